package com.lannevo.ticketterminal.core.logger;

/**
 * <p>is a class that controls the visibility of logs printed on LogCat for the developer.</p>
 * <p>大体上就是一个控制方法，来决定是否开启打印日志功能</p>
 *
 */
public enum LogLevel {
    /**
     * Only two states exist, so log output is all or nothing.
     */
    FULL, NONE
}
