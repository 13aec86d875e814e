/*
 * Stand-in for the terminal's printer queue (android.zyapi.PrintQueue). There is no printer here:
 * printStart appends the queued bytes, as the printer would receive them, to the file printer.out
 * in the app's files directory, then reports through the OnPrintListener on the main thread.
 * The printer's paper and faults are the two static fields, for a run to change.
 */
package android.zyapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.posapi.PosApi;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintQueue {
    public static final String OUT_FILE = "printer.out";
    /**
     * Without paper, printStart prints nothing and reports onGetState(1).
     */
    public static volatile boolean paper = true;
    /**
     * A fault as onFailed numbers it (1 no paper, 2 failed, 3 low, 4 high voltage); 0 for none.
     */
    public static volatile int fault = 0;

    private final Context context;
    private final ByteArrayOutputStream job = new ByteArrayOutputStream();
    private OnPrintListener listener;

    public interface OnPrintListener {
        void onGetState(int state);

        void onPrinterSetting(int state);

        void onFinish();

        void onFailed(int state);
    }

    public PrintQueue(Context context, PosApi api) {
        this.context = context;
    }

    public void init() {
    }

    public void setOnPrintListener(OnPrintListener listener) {
        this.listener = listener;
    }

    public synchronized void addText(int concentration, byte[] data) {
        job.write(data, 0, data.length);
    }

    public synchronized void addBmp(int concentration, int left, int width, int height, byte[] data) {
        job.write(data, 0, data.length);
    }

    public synchronized void printStart() {
        final boolean hasPaper = paper;
        int state = fault;
        if (hasPaper && state == 0) {
            try (FileOutputStream out = context.openFileOutput(OUT_FILE, Context.MODE_APPEND)) {
                job.writeTo(out);
            } catch (IOException e) {
                state = 2;
            }
        }
        job.reset();
        final int failure = state;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!hasPaper) {
                    listener.onGetState(1);
                } else if (failure != 0) {
                    listener.onFailed(failure);
                } else {
                    listener.onFinish();
                }
            }
        });
    }

    public void close() {
    }
}
