package com.lannevo.ticketterminal.core.logger;

/**
 * The app's logger: {@code MyLog.init().logLevel(...)} once, then {@code MyLog.d(...)}.
 */
public final class MyLog {
    private static final String DEFAULT_TAG = "MyLog";

    private static final Printer printer = new LoggerPrinter();

    private MyLog() {
    }

    public static Settings init() {
        return printer.init(DEFAULT_TAG);
    }

    public static void d(Object object) {
        printer.d(object);
    }
}
