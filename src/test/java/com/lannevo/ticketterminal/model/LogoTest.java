/*
 * Drives the logo download end to end: a local MockWebServer serves a generated PNG, the
 * terminal's bridge is given its address, and the tests poll until the download finishes. They
 * then check the LogoUrlBean rows through LogoModel and the DAO, and check the activity's loaded
 * bitmap. Downloads run on OkHttp's thread and report through events on the main looper, so each
 * test must go through await, which idles that looper.
 */
package com.lannevo.ticketterminal.model;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lannevo.ticketterminal.Terminal;
import com.lannevo.ticketterminal.database.GreenDaoUtils;
import com.lannevo.ticketterminal.database.greendao.LogoUrlBeanDao;
import com.lannevo.ticketterminal.database.tablebeans.LogoUrlBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class LogoTest {
    /**
     * One server per test instance; each enqueued response answers a single request.
     */
    private final MockWebServer server = new MockWebServer();
    private Terminal terminal;
    private LogoUrlBeanDao dao;

    @Before
    public void launch() throws Exception {
        // Each test's app gets its own database.
        ReflectionHelpers.setField(GreenDaoUtils.getSingleTon(), "mDaoSession", null);
        // Port 0 binds any free port on the loopback address, so tests never clash over a fixed
        // port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        terminal = new Terminal();
        // The DAO is fetched after the session is cleared and the terminal is created, so it
        // belongs to this test's database.
        dao = GreenDaoUtils.getSingleTon().getmDaoSession().getLogoUrlBeanDao();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String servedLogo(String path) {
        // An 8 by 4 solid red bitmap, compressed losslessly, gives a small valid PNG body.
        Bitmap image = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        Buffer png = new Buffer();
        image.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        // Only one response is queued, so only the first request for this URL gets the image.
        server.enqueue(new MockResponse().setBody(png));
        return server.url(path).toString();
    }

    /** Waits for the download on OkHttp's thread, delivering its event on the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, each one running whatever the download
        // posted to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    private static boolean downloaded() {
        LogoUrlBean last = LogoModel.getLastOne();
        // True only once the newest row exists and is marked as downloaded.
        return last != null && last.getDownload();
    }

    @Test
    public void theLogoSetByThePageIsDownloadedKeptAndLoaded() throws Exception {
        String url = servedLogo("/logo.png");
        terminal.bridge.setLogoUrl(url);
        // Waits for the activity's private logoBitmap field, which is filled only after the file
        // is saved and decoded.
        await(() -> ReflectionHelpers.getField(terminal.activity, "logoBitmap") != null);

        LogoUrlBean logo = LogoModel.getLastOneThatDownloadSuccess();
        assertEquals(url, logo.getUrl());
        // The stored path must point at a real file on disk, not just at a recorded value.
        assertTrue(new File(logo.getPath()).isFile());
    }

    @Test
    public void theSameAddressTwiceKeepsOneRow() throws Exception {
        String url = servedLogo("/logo.png");
        terminal.bridge.setLogoUrl(url);
        terminal.bridge.setLogoUrl(url);
        await(LogoTest::downloaded);
        // Setting the same address again must not add a second row.
        assertEquals(1, dao.count());
    }

    @Test
    public void aFailedDownloadLeavesThePreviousLogoNewest() throws Exception {
        String first = servedLogo("/first.png");
        terminal.bridge.setLogoUrl(first);
        await(LogoTest::downloaded);

        // Starting and then shutting down a second server yields a loopback URL where nothing
        // listens, so the connection fails.
        MockWebServer gone = new MockWebServer();
        gone.start(InetAddress.getByName("127.0.0.1"), 0);
        String nothingListens = gone.url("/second.png").toString();
        gone.shutdown();
        terminal.bridge.setLogoUrl(nothingListens);
        // The failed address must not leave a second row behind.
        await(() -> dao.count() == 1);

        assertEquals(first, LogoModel.getLastOne().getUrl());
        // After the failure, both the newest row and the newest successful row still point at the
        // first logo.
        assertEquals(first, LogoModel.getLastOneThatDownloadSuccess().getUrl());
    }
}
