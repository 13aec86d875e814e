/*
 * Feeds the terminal the inputs its scanners produce and checks what reaches the page. Two inputs
 * are tested: a barcode broadcast while code scanning runs, and an NFC card delivered through
 * onNewIntent. Each test sets up the NFC adapter through Robolectric shadows, switched on or off.
 */
package com.lannevo.ticketterminal.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.lannevo.ticketterminal.Terminal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private Terminal terminal;

    @Before
    public void launch() throws Exception {
        terminal = new Terminal();
    }

    /** What the scanner sends for a scan. */
    private void scan(String code) {
        byte[] bytes = code.getBytes(StandardCharsets.UTF_8);
        // Uses the action and extra names the scanner sends; the code goes as UTF-8 bytes, with
        // its byte count in length.
        terminal.app.sendBroadcast(new Intent("scan.rcv.message").putExtra("barocode", bytes)
                .putExtra("length", bytes.length).putExtra("barcodeType", (byte) 1));
        shadowOf(getMainLooper()).idle();
    }

    private NfcAdapter nfc(boolean enabled) {
        // Declaring the NFC feature makes getDefaultAdapter return an adapter instead of null.
        shadowOf(terminal.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(terminal.app);
        shadowOf(adapter).setEnabled(enabled);
        return adapter;
    }

    @Test
    public void aScanReachesThePageEscapedUntilScanningStops() {
        assertTrue(terminal.bridge.initCodeScan());
        assertTrue(terminal.bridge.startCodeScan());
        scan("it's a\\b");
        // Quotes and backslashes are escaped for the single-quoted script string: the text it's
        // a\b arrives as 'it\'s a\\b', with each ' gaining a backslash and each \ doubled.
        assertEquals("javascript:codeScanResult('it\\'s a\\\\b')", terminal.page.getLastLoadedUrl());

        assertTrue(terminal.bridge.stopCodeScan());
        // Stopping unregisters the receiver, so the later scan leaves the last URL unchanged.
        assertTrue(shadowOf(terminal.app).getReceiversForIntent(new Intent("scan.rcv.message")).isEmpty());
        scan("later");
        assertEquals("javascript:codeScanResult('it\\'s a\\\\b')", terminal.page.getLastLoadedUrl());
    }

    @Test
    public void aCardTappedAfterStartReachesThePage() {
        nfc(true);
        assertTrue(terminal.bridge.initIcScan());
        assertTrue(terminal.bridge.startIcScan());
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        Tag card = Tag.createMockTag(new byte[]{0x04, (byte) 0xa1, 0x3f, 0x7e},
                new int[]{TagTechnology.NFC_A}, new Bundle[]{nfcA}, 0L);

        // Delivered to the running activity as a new intent, as foreground dispatch does; the id
        // bytes 04 A1 3F 7E become the upper-case hex 04A13F7E.
        terminal.controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, card));

        assertEquals("javascript:icScanResult('04A13F7E')", terminal.page.getLastLoadedUrl());
        assertTrue(terminal.bridge.stopIcScan());
    }

    @Test
    public void nfcSwitchedOffRefusesTheCardScan() {
        nfc(false);
        assertFalse(terminal.bridge.initIcScan());
        // A refusal shows this toast, and asking again is refused the same way, as is starting the
        // scan.
        assertEquals("请在系统设置中先启用NFC功能！", ShadowToast.getTextOfLatestToast());
        assertFalse(terminal.bridge.initIcScan());
        assertFalse(terminal.bridge.startIcScan());
    }
}
