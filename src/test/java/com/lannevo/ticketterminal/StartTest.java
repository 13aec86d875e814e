/*
 * Launches the app through Terminal and checks the start-up path: the application is created, the
 * manifest's launcher activity opens, and the page URL, bridge and start-up toast are in place.
 * The second test reads the terminal information through the bridge, as the page would.
 */
package com.lannevo.ticketterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lannevo.ticketterminal.activity.WebViewActivity;
import com.lannevo.ticketterminal.core.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start; run alone ({@code mvn test -Dtest=StartTest}) it prints what the page sees.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsAndShowsThePageWithItsBridge() throws Exception {
        Terminal terminal = new Terminal();
        // Printed only for a person reading the test output; the assertions below do the checking.
        System.out.println("process: " + terminal.app.getPackageName()
                + "\nactivity: " + terminal.activity.getClass().getName()
                + "\npage: " + terminal.page.getLastLoadedUrl()
                + "\nbridge: window." + BaseActivity.BRIDGE_NAME
                + "\ntoast: " + ShadowToast.getTextOfLatestToast());

        assertNotNull("init() ran in the process named after the application id", terminal.app.getPosApi());
        assertEquals(WebViewActivity.class, terminal.activity.getClass());
        assertEquals(terminal.app.getString(R.string.web_url), terminal.page.getLastLoadedUrl());
        assertNotNull(terminal.bridge);
        // The latest toast must be the text the activity shows when start-up succeeds.
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageReadsTheTerminalInformation() throws Exception {
        Terminal terminal = new Terminal();
        assertEquals("1", terminal.bridge.getVersionCode());
        assertEquals("1.69", terminal.bridge.getVersionName());
        assertEquals("zjy_mobile_client", terminal.bridge.getDeviceType());
    }
}
