/*
 * Hosts a WebView that loads the ticket page and gives its script a Bridge object, through which
 * the page reaches the printer, scanner and device methods that a subclass supplies. Each Bridge
 * method forwards to the activity method of the same name on the thread the WebView calls it on.
 * Only the card-scan start and stop are moved to the main thread, and the caller waits for their
 * answer. Results go back to the page as javascript: URLs, as onNewIntent does with a card id. The
 * activity is registered on EventBus from onCreate until onDestroy.
 */
package com.lannevo.ticketterminal.core;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lannevo.ticketterminal.R;
import com.lannevo.ticketterminal.model.LogoModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Shows the ticket system's page and lets it drive the terminal through the bridge, which the page
 * calls as {@code window.android}.
 */
public abstract class BaseActivity extends Activity {
    public static final String BRIDGE_NAME = "android";

    protected WebView mWebView;
    /**
     * The print format, passed on to the printer
     */
    protected int printSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the page loads, so bridge calls see it; falls back to 1 when the setting was
        // never stored, and needs SPUtils.init to have run first.
        printSize = SPUtils.getInt(SpConstant.printSize, 1);
        mWebView = new WebView(this);
        // Script must be enabled both for the page to reach the bridge and for the javascript:
        // URLs this class loads to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a client set, links the page follows open inside this WebView instead of leaving
        // the app.
        mWebView.setWebViewClient(new WebViewClient());
        // Added before loadUrl so that window.android already exists on the first page load.
        mWebView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        setContentView(mWebView);
        mWebView.loadUrl(getString(R.string.web_url));
        // EventBus refuses to register a class that has no @Subscribe method; onMainThreadEvent
        // provides one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A card found while foreground dispatch is on arrives here; the page receives its id in hex.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            StringBuilder id = new StringBuilder();
            // %02X pads each byte to two upper-case digits and reads it as unsigned, so the id
            // bytes 0x04, 0xA1 become 04A1.
            for (byte b : tag.getId()) {
                id.append(String.format("%02X", b));
            }
            // The id holds only hex digits, so it can sit inside the quotes of the script call
            // without escaping.
            mWebView.loadUrl("javascript:icScanResult('" + id + "')");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreadEvent(MyEvent event) {
    }

    protected void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected Activity getHostActivity() {
        return this;
    }

    /**
     * Runs the call on the main thread and waits for its answer; false when it throws.
     */
    private boolean onMainThread(Callable<Boolean> call) {
        // get blocks the bridge thread until the main thread has run the call. Called on the main
        // thread itself, runOnUiThread runs the task at once, so get returns without waiting. An
        // interrupt while waiting also yields false.
        FutureTask<Boolean> task = new FutureTask<>(call);
        runOnUiThread(task);
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Subclasses supply the terminal's work; apart from the card-scan start and stop, the bridge
     * calls these on the WebView's script thread rather than the main thread.
     */
    protected abstract boolean initPrinterQueue();

    protected abstract boolean addToList(String data);

    protected abstract boolean printNext();

    protected abstract boolean clearAllPrint();

    protected abstract String getWaitForPrintIds();

    protected abstract String getVersionCode();

    protected abstract String getVersionName();

    protected abstract String getDeviceType();

    protected abstract boolean initCodeScan();

    protected abstract boolean startCodeScan();

    protected abstract boolean stopCodeScan();

    protected abstract boolean initIdScan();

    protected abstract boolean startIdScan();

    protected abstract boolean stopIdScan();

    protected abstract boolean initIcScan();

    protected abstract boolean startIcScan();

    protected abstract boolean stopIcScan();

    /**
     * What the page calls; each method answers with the activity's result.
     */
    public class Bridge {
        @JavascriptInterface
        public boolean initPrinterQueue() {
            return BaseActivity.this.initPrinterQueue();
        }

        @JavascriptInterface
        public boolean addToList(String data) {
            return BaseActivity.this.addToList(data);
        }

        @JavascriptInterface
        public boolean printNext() {
            return BaseActivity.this.printNext();
        }

        @JavascriptInterface
        public boolean clearAllPrint() {
            return BaseActivity.this.clearAllPrint();
        }

        @JavascriptInterface
        public String getWaitForPrintIds() {
            return BaseActivity.this.getWaitForPrintIds();
        }

        @JavascriptInterface
        public String getVersionCode() {
            return BaseActivity.this.getVersionCode();
        }

        @JavascriptInterface
        public String getVersionName() {
            return BaseActivity.this.getVersionName();
        }

        @JavascriptInterface
        public String getDeviceType() {
            return BaseActivity.this.getDeviceType();
        }

        @JavascriptInterface
        public boolean initCodeScan() {
            return BaseActivity.this.initCodeScan();
        }

        @JavascriptInterface
        public boolean startCodeScan() {
            return BaseActivity.this.startCodeScan();
        }

        @JavascriptInterface
        public boolean stopCodeScan() {
            return BaseActivity.this.stopCodeScan();
        }

        @JavascriptInterface
        public boolean initIdScan() {
            return BaseActivity.this.initIdScan();
        }

        @JavascriptInterface
        public boolean startIdScan() {
            return BaseActivity.this.startIdScan();
        }

        @JavascriptInterface
        public boolean stopIdScan() {
            return BaseActivity.this.stopIdScan();
        }

        @JavascriptInterface
        public boolean initIcScan() {
            return BaseActivity.this.initIcScan();
        }

        /**
         * Foreground dispatch is switched on and off from the main thread only.
         */
        @JavascriptInterface
        public boolean startIcScan() {
            return onMainThread(BaseActivity.this::startIcScan);
        }

        @JavascriptInterface
        public boolean stopIcScan() {
            return onMainThread(BaseActivity.this::stopIcScan);
        }

        @JavascriptInterface
        public void setLogoUrl(String url) {
            LogoModel.setLogourl(url);
        }
    }
}
