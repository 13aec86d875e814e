/*
 * Declares one logging sink method per level, each taking a tag and a message.
 */
package com.lannevo.ticketterminal.core.logger;

interface LogAdapter {

    void d(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void wtf(String tag, String message);

    void v(String tag, String message);

    void i(String tag, String message);
}
