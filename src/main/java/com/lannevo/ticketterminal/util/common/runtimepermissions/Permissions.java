/*
 * Declares three states: granted, denied, and not found.
 */
package com.lannevo.ticketterminal.util.common.runtimepermissions;

enum Permissions
{
    GRANTED, DENIED, NOT_FOUND
}
