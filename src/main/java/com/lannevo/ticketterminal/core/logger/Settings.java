package com.lannevo.ticketterminal.core.logger;

/**
 * How the logger prints; returned by {@link MyLog#init()} to be set up in a chain.
 */
public final class Settings {
    private LogLevel logLevel = LogLevel.FULL;

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
