/*
 * Drives the printer queue through the bridge the way the page does and checks the statuses read
 * back from the PRINT log. The tests expect each printed order to report 1 and then 0. The static
 * PrintQueue fields paper and fault set the printer's condition for a test.
 */
package com.lannevo.ticketterminal.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.zyapi.PrintQueue;

import com.lannevo.ticketterminal.ActionResult;
import com.lannevo.ticketterminal.Terminal;
import com.lannevo.ticketterminal.network.RetrofitHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    /**
     * Two orders in one JSON array; their ids 12 and 34 show up in getWaitForPrintIds and in the
     * statuses.
     */
    private static final String TWO_ORDERS = "[{\"orderId\":\"12\",\"title\":\"成人票\",\"content\":\"A区\"},"
            + "{\"orderId\":\"34\",\"title\":\"儿童票\",\"content\":\"B区\"}]";

    private Terminal terminal;

    @Before
    public void launch() throws Exception {
        terminal = new Terminal();
    }

    @After
    public void paperBackIn() {
        // These fields are static, so a test that turns paper off or sets a fault would otherwise
        // carry that into the next test.
        PrintQueue.paper = true;
        PrintQueue.fault = 0;
    }

    /** Runs printNext's delayed message and what the printer reports. */
    private void print() {
        // Moves the main looper clock 200 ms ahead, running each message that is due by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The statuses sent to the page's printError, in order, as "code/orderId". */
    private List<String> statuses() {
        List<String> statuses = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PRINT")) {
            // Each PRINT message is parsed as one JSON ActionResult; for example, code 0 with
            // orderId 12 becomes 0/12.
            ActionResult result = RetrofitHolder.getGsonInstance().fromJson(item.msg, ActionResult.class);
            statuses.add(result.code + "/" + result.orderId);
        }
        return statuses;
    }

    @Test
    public void ordersPrintOneAfterTheOtherAndReportEachStatus() throws Exception {
        assertTrue(terminal.bridge.initPrinterQueue());
        assertTrue(terminal.bridge.addToList(TWO_ORDERS));
        assertTrue(terminal.bridge.printNext());
        shadowOf(getMainLooper()).idle();
        // Waiting ids are joined with commas in the order they were added.
        assertEquals("12,34", terminal.bridge.getWaitForPrintIds());

        print();
        print();

        assertEquals(Arrays.asList("1/12", "0/12", "1/34", "0/34"), statuses());
        assertTrue(terminal.page.getLastLoadedUrl().startsWith("javascript:printError('{\"code\":0,"));
        assertEquals("", terminal.bridge.getWaitForPrintIds());
        String printed = new String(Files.readAllBytes(
                new File(terminal.activity.getFilesDir(), PrintQueue.OUT_FILE).toPath()), Charset.forName("GBK"));
        // The output file is read as GBK, and the first order's title must come before the
        // second's.
        assertTrue(printed, printed.indexOf("成人票") < printed.indexOf("儿童票"));
    }

    @Test
    public void ordersAreRefusedBeforeTheQueueAndWhenMalformed() {
        assertFalse(terminal.bridge.addToList(TWO_ORDERS));
        terminal.bridge.initPrinterQueue();
        // Truncated JSON and the literal null are both refused, and nothing from them is queued.
        assertFalse(terminal.bridge.addToList("[{\"orderId\":"));
        assertFalse(terminal.bridge.addToList("null"));
        shadowOf(getMainLooper()).idle();
        assertEquals("", terminal.bridge.getWaitForPrintIds());
    }

    @Test
    public void anOrderAddedAfterAClearDuringPrintingIsPrinted() {
        terminal.bridge.initPrinterQueue();
        terminal.bridge.addToList("[{\"orderId\":\"12\",\"title\":\"成人票\",\"content\":\"A区\"}]");
        terminal.bridge.printNext();
        shadowOf(getMainLooper()).idle();
        // runOneTask runs only the first pending task, so the clear lands while order 12 is still
        // being printed.
        shadowOf(getMainLooper()).runOneTask();
        terminal.bridge.clearAllPrint();
        terminal.bridge.addToList("[{\"orderId\":\"34\",\"title\":\"儿童票\",\"content\":\"B区\"}]");
        print();

        assertEquals(Arrays.asList("1/12", "0/12", "1/34", "0/34"), statuses());
        assertEquals("", terminal.bridge.getWaitForPrintIds());
    }

    @Test
    public void aPrinterFailureReportsItsCodeAndDropsTheList() {
        terminal.bridge.initPrinterQueue();
        terminal.bridge.addToList(TWO_ORDERS);
        PrintQueue.fault = 3;
        terminal.bridge.printNext();
        print();

        // Fault 3 is reported as code -3 for the current order, and order 34 is dropped rather
        // than printed.
        assertEquals(Arrays.asList("1/12", "-3/12"), statuses());
        assertEquals("", terminal.bridge.getWaitForPrintIds());
    }

    @Test
    public void outOfPaperKeepsTheOrderForTheNextPrint() {
        terminal.bridge.initPrinterQueue();
        terminal.bridge.addToList("[{\"orderId\":\"12\",\"title\":\"成人票\",\"content\":\"A区\"}]");
        PrintQueue.paper = false;
        terminal.bridge.printNext();
        print();
        assertEquals(Arrays.asList("1/12", "-1/12"), statuses());
        // Unlike a fault, the out-of-paper status -1 leaves the order waiting, so the next
        // printNext prints it.
        assertEquals("12", terminal.bridge.getWaitForPrintIds());

        PrintQueue.paper = true;
        terminal.bridge.printNext();
        print();
        assertEquals(Arrays.asList("1/12", "-1/12", "1/12", "0/12"), statuses());
        assertEquals("", terminal.bridge.getWaitForPrintIds());
    }
}
