/*
 * Builds an HTML span with the title in darker gray, a full-width colon, then the content.
 */
package com.lannevo.ticketterminal.util.common;

/**
 * html工具类
 */

public class HtmlUtil {
    /**
     * 传title 和 content格式化成html
     */
    public static String formartHtml(String title, String content) {
        return "<span><font color=#333333>" + title + "：</font> <font color=#666666>"
                + content + "</font></span>";
    }

}
