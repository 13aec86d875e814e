/*
 * Mutable holder for an action's numeric code, description and order id.
 */
package com.lannevo.ticketterminal;

public class ActionResult {
    public int code;
    public String des;
    public String orderId;
}
