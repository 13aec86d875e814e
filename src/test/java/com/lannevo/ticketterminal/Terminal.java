/*
 * Starts the app the way a launcher would and keeps the handles the tests need: the application,
 * the activity controller, the activity, a shadow of its WebView and the bridge object the page
 * sees.
 */
package com.lannevo.ticketterminal;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lannevo.ticketterminal.core.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app as Android's launcher does: Robolectric has created App from the manifest, and the
 * manifest's launcher activity is launched. Holds what the page sees of it.
 */
public class Terminal {
    public final App app = (App) RuntimeEnvironment.getApplication();
    public final ActivityController<? extends Activity> controller;
    public final BaseActivity activity;
    public final ShadowWebView page;
    public final BaseActivity.Bridge bridge;

    public Terminal() throws ClassNotFoundException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Looked up by name from the launch intent, so the tests follow whatever activity the
        // manifest marks as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, launch).setup();
        // Runs work posted to the main looper during start-up, such as toasts and runOnUiThread
        // tasks, before anything is read.
        shadowOf(getMainLooper()).idle();
        activity = (BaseActivity) controller.get();
        // The WebView is the content view's first child because BaseActivity passes it to
        // setContentView.
        page = shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        bridge = (BaseActivity.Bridge) page.getJavascriptInterface(BaseActivity.BRIDGE_NAME);
    }
}
