/*
 * Checks how MyLog filters by log level and what it writes under the "MyLog" tag, reading the
 * output through Robolectric's ShadowLog, and checks that LoggerPrinter pretty-prints JSON under
 * its own tag.
 */
package com.lannevo.ticketterminal.core.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevo.ticketterminal.core.EventTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLogTest {
    @Test
    public void fullLevelWritesStringsAndObjectsUnderTheTag() {
        // init() returns a builder whose logLevel call sets the level for the static MyLog calls
        // that follow.
        MyLog.init().logLevel(LogLevel.FULL);
        MyLog.d("printed");
        // A non-string argument is logged as its toString() text, which is the second entry
        // asserted below.
        MyLog.d(EventTag.LogoDownloadSuccess);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyLog");
        assertEquals(2, logs.size());
        assertEquals("printed", logs.get(0).msg);
        assertEquals("EventTag{value=106}", logs.get(1).msg);
    }

    @Test
    public void noneLevelWritesNothing() {
        MyLog.init().logLevel(LogLevel.NONE);
        MyLog.d("hidden");
        // With NONE, nothing at all is written under the tag.
        assertTrue(ShadowLog.getLogsForTag("MyLog").isEmpty());
    }

    @Test
    public void jsonIsPrintedIndented() {
        // A separate LoggerPrinter is set up with its own tag "json", so its output is read under
        // that tag and not "MyLog".
        LoggerPrinter printer = new LoggerPrinter();
        printer.init("json");
        printer.json("{\"code\":1,\"orderId\":\"12\"}");
        // The compact input comes back with two-space indentation, a space after each colon and
        // one field per line.
        assertEquals("{\n  \"code\": 1,\n  \"orderId\": \"12\"\n}", ShadowLog.getLogsForTag("json").get(0).msg);
    }
}
