package com.lannevo.ticketterminal.core.logger;

interface Printer {
    Settings init(String tag);

    Settings getSettings();

    /**
     * Returns a Printer so a tag and method count can be chained before a log call.
     */
    Printer t(String tag, int methodCount);

    void d(String message, Object... args);

    void d(Object object);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    /**
     * Formats the json content and print it
     *
     * @param json the json content
     */
    void json(String json);

    /**
     * Formats the xml content and print it
     *
     * @param xml the xml content
     */
    void xml(String xml);

    void resetSettings();

    /**
     * Takes an explicit priority instead of one chosen by method name, as d, e and w do.
     */
    void log(int priority, String tag, String message, Throwable throwable);
}
