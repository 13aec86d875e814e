/*
 * Checks the text helpers: unit choice and rounding in CalculateUtil.getSmartDistance, and the
 * colored title and content HTML from HtmlUtil.formartHtml.
 */
package com.lannevo.ticketterminal.util.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextHelpersTest {
    @Test
    public void distancesGetTheirUnit() {
        assertEquals("850米", CalculateUtil.getSmartDistance("850"));
        assertEquals("1.5千米", CalculateUtil.getSmartDistance("1500"));
        assertEquals("1.23万米", CalculateUtil.getSmartDistance("12345"));
        // Input that is not a number yields zero meters instead of an error.
        assertEquals("0米", CalculateUtil.getSmartDistance("far"));
    }

    @Test
    public void titleAndContentBecomeHtml() {
        // A full-width colon is appended to the title, and title and content get their own colors.
        assertEquals("<span><font color=#333333>票型：</font> <font color=#666666>成人票</font></span>",
                HtmlUtil.formartHtml("票型", "成人票"));
    }
}
