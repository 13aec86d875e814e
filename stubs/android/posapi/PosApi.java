/*
 * Stand-in for the POS terminal's device SDK (android.posapi.PosApi), which opens the printer
 * module's serial port. There is no such device here: initDeviceEx always opens it, and says so
 * as the SDK does, through onCommState(0, 1, ...) on the main thread.
 */
package android.posapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PosApi {
    private static PosApi instance;
    private OnCommEventListener listener;

    public interface OnCommEventListener {
        void onCommState(int cmdFlag, int state, byte[] resp, int respLen);
    }

    public static synchronized PosApi getInstance(Context context) {
        if (instance == null) {
            instance = new PosApi();
        }
        return instance;
    }

    public void setOnComEventListener(OnCommEventListener listener) {
        this.listener = listener;
    }

    public void initDeviceEx(String path) {
        final OnCommEventListener answerTo = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answerTo.onCommState(0, 1, null, 0);
            }
        });
    }

    public void closeDev() {
    }
}
