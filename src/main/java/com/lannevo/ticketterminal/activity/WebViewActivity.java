/*
 * Drives a handheld ticket terminal's printer, barcode scanner and NFC reader for the web page in
 * mWebView, by implementing the hooks that BaseActivity declares. Orders arrive as JSON lists
 * through addToList and are appended on a main-looper handler. They are printed one at a time from
 * the head of mOrderList. Each PrintQueue listener callback reports its outcome to the page
 * through the JavaScript printError call. On success the finished order is removed and the next
 * one is scheduled; on failure the whole list is cleared. Additions, removals and clears of orders
 * go through printHandler messages, and initPrinterQueue must run before addToList accepts
 * anything.
 */
package com.lannevo.ticketterminal.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.posapi.PosApi;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import android.zyapi.PrintQueue;

import com.example.miniprinter.util.BarcodeCreater;
import com.example.miniprinter.util.BitmapTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevo.ticketterminal.ActionResult;
import com.lannevo.ticketterminal.App;
import com.lannevo.ticketterminal.BuildConfig;
import com.lannevo.ticketterminal.OrderBean;
import com.lannevo.ticketterminal.R;
import com.lannevo.ticketterminal.core.BaseActivity;
import com.lannevo.ticketterminal.core.EventTag;
import com.lannevo.ticketterminal.core.MyEvent;
import com.lannevo.ticketterminal.core.logger.MyLog;
import com.lannevo.ticketterminal.database.tablebeans.LogoUrlBean;
import com.lannevo.ticketterminal.model.LogoModel;
import com.lannevo.ticketterminal.network.RetrofitHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class WebViewActivity extends BaseActivity {
    private PosApi mApi = null;
    private Handler printHandler = null;
    /**
     * True from printOrder until the next printError call; while it is set, PRINTNEXT messages are
     * dropped, so a second order is never started on top of a running job.
     */
    private volatile boolean isPrinting = false;
    /**
     * The order handed to the printer, whose orderId tags every status sent to the page;
     * printError resets it to null.
     */
    private volatile OrderBean printingOrder = null;
    /**
     * Message codes for printHandler; because all of them are handled on the main looper,
     * additions, clears and removals on mOrderList never run at the same time.
     */
    private static final int PRINTNEXT = 1;
    private static final int ADDORDERDATA = 2;
    private static final int CLEARALL = 3;
    private static final int REMOVE_FIRST = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPrinter();
        // Bound to the main looper, so each case below runs on the UI thread whichever thread
        // posted the message.
        printHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PRINTNEXT:
                        // Only peeks at the head; the order stays in the list until REMOVE_FIRST
                        // after onFinish, so getWaitForPrintIds still reports it while it prints.
                        if (!isPrinting && mOrderList != null && mOrderList.size() > 0) {
                            OrderBean o = mOrderList.getFirst();
                            printOrder(o);
                        }
                        break;
                    case ADDORDERDATA:
                        String data = (String) msg.obj;
                        Gson gson = RetrofitHolder.getGsonInstance();

                        Type type = new TypeToken<List<OrderBean>>() {
                        }.getType();
                        // The same string is parsed a second time here; addToList posted it only
                        // after that parse gave a non-null list.
                        List<OrderBean> beans = gson.fromJson(data, type);

                        if (mOrderList == null) {
                            mOrderList = new LinkedList<>();
                        }

                        // Orders are appended in the order received and print first-in first-out;
                        // nothing removes duplicates, so an orderId sent twice prints twice.
                        mOrderList.addAll(beans);

                        break;
                    case CLEARALL:
                        if (mOrderList != null && mOrderList.size() > 0) {
                            // Only the waiting list is emptied; the job already in the printer
                            // keeps printingOrder and still reports through the listener.
                            mOrderList.clear();
                        }
                        break;
                    case REMOVE_FIRST:
                        // Removes the finished order itself; it is gone already if the page
                        // cleared the list while it printed.
                        mOrderList.remove(msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Powers the module through the gpio proc file, then takes the shared PosApi and sets the
     * listener before initDeviceEx, so the listener is already in place when the device is opened.
     */
    private void initPrinter() {
        // Powers on the printer module
        try {
            FileWriter writer = new FileWriter(new File("/proc/gpiocontrol/set_sam"));
            writer.write("1");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mApi = App.getInstance().getPosApi();
        mApi.setOnComEventListener(mCommEventListener);
        mApi.initDeviceEx("/dev/ttyMT2");
    }

    /**
     * Only cmdFlag 0 is handled: state 1 shows the success toast, any other state shows the
     * failure toast, and all other flags are ignored.
     */
    PosApi.OnCommEventListener mCommEventListener = new PosApi.OnCommEventListener() {

        @Override
        public void onCommState(int cmdFlag, int state, byte[] resp, int respLen) {
            switch (cmdFlag) {
                case 0:
                    if (state == 1) {
                        Toast.makeText(getApplicationContext(), "初始化成功",
                                Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(getApplicationContext(), "初始化失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }

    };

    @Override
    protected void onDestroy() {
        // Closes the device and the print queue first, then writes "0" to the same gpio file that
        // initPrinter set to "1".
        super.onDestroy();
        if (mApi != null) {
            mApi.closeDev();
        }

        if (mPrintQueue != null) {
            mPrintQueue.close();
        }

        // Powers off the printer module
        try {
            FileWriter writer = new FileWriter(new File("/proc/gpiocontrol/set_sam"));
            writer.write("0");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For queued ids A, B and C the loop builds "A,B,C," and deleteCharAt drops the trailing
     * comma, giving "A,B,C". A null or empty list gives "", and the order being printed is
     * included because it stays at the head.
     */
    @Override
    protected String getWaitForPrintIds() {
        StringBuffer result = new StringBuffer();
        if (mOrderList != null) {
            for (OrderBean b : mOrderList) {
                result.append(b.orderId).append(",");
            }
        }

        return result.length() > 0 ? result.deleteCharAt(result.length() - 1).toString() : "";
    }


    /**
     * Both version values come straight from BuildConfig of this build.
     */
    @Override
    protected String getVersionCode() {
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    @Override
    protected String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Used for every status sent to the page, not only for errors: code 1 means printing, 0 means
     * done and negative codes mean failures. It clears isPrinting and printingOrder so that the
     * next PRINTNEXT can start a job. The Gson JSON is placed inside a single-quoted JavaScript
     * string, and the WebView is called on the UI thread.
     */
    private void printError(final int code, final String des, String orderId) {
        ActionResult actionResult=new ActionResult();
        actionResult.code=code;
        actionResult.des=des;
        actionResult.orderId=orderId;
        isPrinting = false;
        printingOrder = null;
        final String out=RetrofitHolder.getGsonInstance().toJson(actionResult);
        Log.e("PRINT",out);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:printError('" + out + "')");
            }
        });
    }

    @Override
    protected boolean printNext() {
        // Removing any pending PRINTNEXT first collapses a burst of calls into one attempt, 200 ms
        // after the last call. It returns true even when nothing is queued or a job is running.
        printHandler.removeMessages(PRINTNEXT);
        printHandler.sendEmptyMessageDelayed(PRINTNEXT, 200);
        return true;
    }

    @Override
    protected boolean clearAllPrint() {
        // Collapsed the same way as PRINTNEXT, but sent with no delay.
        printHandler.removeMessages(CLEARALL);
        printHandler.sendEmptyMessage(CLEARALL);
        return true;
    }

    @Override
    protected boolean addToList(String data) {
        // Stays false when mPrintQueue is null (initPrinterQueue not called yet), when parsing
        // throws, or when the data parses to null.
        boolean result = false;

        MyLog.d(data);
            if (mPrintQueue != null) {
                if (mOrderList == null) {
                    mOrderList = new LinkedList<>();
                }
                try{
                    // Parsed here only so that malformed data is rejected before it is queued
                    Gson gson = RetrofitHolder.getGsonInstance();
                    Type type = new TypeToken<List<OrderBean>>() {
                    }.getType();
                    List<OrderBean> beans = gson.fromJson(data, type);
                    // Empty or "null" data parses to null and is refused too.
                    if (beans != null) {
                        Message message = Message.obtain();
                        message.what = ADDORDERDATA;
                        // The raw string is posted rather than the parsed list, and the handler
                        // parses it again on the main thread.
                        message.obj = data;
                        printHandler.sendMessage(message);
                        result = true;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        return result;
    }

    /**
     * Called only from the PRINTNEXT case, so it runs on the main thread. It marks the printer
     * busy, tells the page the order is printing with code 1, and then queues the title, the
     * content, a blank line, an optional barcode and a final feed before starting.
     */
    private void printOrder(OrderBean o) {
        isPrinting = true;
        printingOrder = o;
        ActionResult actionResult=new ActionResult();
        actionResult.code=1;
        actionResult.des="正在打印";
        actionResult.orderId=printingOrder!=null?printingOrder.orderId:null;
        final String out=RetrofitHolder.getGsonInstance().toJson(actionResult);
        Log.e("PRINT",out);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:printError('" + out + "')");
            }
        });
        try {
            byte[] data = (o.title + "\n\n").getBytes("GBK");
            // The first argument 1 selects the 1x size prefix; the printSize value goes into the
            // concentration parameter that PrintQueue.addText receives.
            addPrintTextWithSize(1, printSize, data);

            data = (o.content + "\n").getBytes("GBK");
            addPrintTextWithSize(1, printSize, data);

            data = ("\n").getBytes("GBK");
            addPrintTextWithSize(1, printSize, data);

            // The barcode is drawn only for a non-empty orderId, as a 360 by 240 bitmap converted
            // to printer bytes. mBitmap keeps it after the job.
            if(!TextUtils.isEmpty(o.orderId))
            {
                int w = 360;
                int h = 240;
                mBitmap = BarcodeCreater.creatBarcode(getHostActivity(), o.orderId, w, h, true, 2);
                byte[] printData = BitmapTools.bitmap2PrinterBytes(mBitmap);
                mPrintQueue.addBmp(printSize, 15, mBitmap.getWidth(), mBitmap.getHeight(), printData);
            }


            data = ("\n\n\n\n").getBytes("GBK");
            addPrintTextWithSize(1, printSize, data);

            // The outcome of the job arrives through the OnPrintListener set in initPrinterQueue.
            mPrintQueue.printStart();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Prefixes the text with the printer's size command (1x or 2x) and queues it.
     *
     * @param printSize 1 or 2; other values queue nothing
     * @param data      GBK encoded text
     */
    private void addPrintTextWithSize(int printSize, int concentration, byte[] data) {
        // A null data array queues nothing. Example: printSize 1 with 5 data bytes builds an
        // 8-byte array, with the 3-byte prefix at offsets 0 to 2 and the text from offset 3.
        if (data != null) {
            byte[] _2X = {0x1b, 0x57, 0x02};
            byte[] _1X = {0x1b, 0x57, 0x01};

            byte[] mData;
            if (printSize == 1) {
                mData = new byte[data.length + _1X.length];
                System.arraycopy(_1X, 0, mData, 0, _1X.length);
                System.arraycopy(data, 0, mData, _1X.length, data.length);
                mPrintQueue.addText(concentration, mData);
            } else if (printSize == 2) {
                mData = new byte[data.length + _2X.length];
                System.arraycopy(_2X, 0, mData, 0, _2X.length);
                System.arraycopy(data, 0, mData, _2X.length, data.length);
                mPrintQueue.addText(concentration, mData);
            }
        }
    }

    /**
     * Set from the most recent successful logo download on each LogoDownloadSuccess event.
     */
    private Bitmap logoBitmap;

    @Override
    public void onMainThreadEvent(MyEvent event) {
        super.onMainThreadEvent(event);

        if (event.getTag().equals(EventTag.LogoDownloadSuccess)) {
            LogoUrlBean bean = LogoModel.getLastOneThatDownloadSuccess();
            MyLog.d(LogoModel.getLastOneThatDownloadSuccess());
            try {
                // A null bean or any exception is caught. If decodeFile succeeds and gray2Binary
                // throws, logoBitmap is left holding the undecoded, non-binary bitmap.
                logoBitmap = BitmapFactory.decodeFile(bean.getPath());
                logoBitmap = BitmapTools.gray2Binary(logoBitmap);
                MyLog.d("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private PrintQueue mPrintQueue = null;

    private Bitmap mBitmap = null;          // last generated barcode
    private final static String SCAN_ACTION = "scan.rcv.message";
    /**
     * Its head is the order being printed or the next one to print; it is created lazily by
     * addToList or the ADDORDERDATA case.
     */
    private LinkedList<OrderBean> mOrderList = null;

    @Override
    protected boolean initPrinterQueue() {
        // Only the first call builds and wires the queue; later calls return true and keep the
        // existing one.
        if (mPrintQueue == null) {
            mPrintQueue = new PrintQueue(this, mApi);
            mPrintQueue.init();

            mPrintQueue.setOnPrintListener(new PrintQueue.OnPrintListener() {
                @Override
                public void onGetState(int state) {
                    switch (state) {
                        case 0:
                            MyLog.d("有纸");
                            break;
                        case 1:
                            toast("缺纸");
                            printError(-1, "缺纸", printingOrder != null ? printingOrder.orderId : null);
                            break;
                    }
                }

                @Override
                public void onPrinterSetting(int state)
                {
                    switch (state) {
                        case 0:
                            MyLog.d("持续有纸");
                            break;
                        case 1:
                            toast("缺纸");
                            printError(-1, "缺纸", printingOrder != null ? printingOrder.orderId : null);
                            break;
                    }
                }

                @Override
                public void onFinish() {
                    toast("打印完成");
                    // Captured before printError, because printError sets printingOrder to null.
                    OrderBean finished = printingOrder;
                    printError(0, "打印完成", printingOrder != null ? printingOrder.orderId : null);

                    // REMOVE_FIRST is sent with no delay, while printNext() posts PRINTNEXT 200 ms
                    // later. The finished order is therefore gone before the next head is read.
                    printHandler.removeMessages(REMOVE_FIRST);
                    printHandler.sendMessage(printHandler.obtainMessage(REMOVE_FIRST, finished));
                    printNext();

                }

                @Override
                public void onFailed(int state) {
                    switch (state) {
                        case 1:
                            toast(getString(R.string.print_no_paper));
                            printError(-1, "缺纸", printingOrder != null ? printingOrder.orderId : null);
                            break;
                        case 2:
                        default:
                            printError(-2, "打印失败", printingOrder != null ? printingOrder.orderId : null);
                            toast(getString(R.string.print_failed));
                            break;
                        case 3:
                            printError(-3, "电压过低", printingOrder != null ? printingOrder.orderId : null);
                            toast(getString(R.string.print_voltate_low));
                            break;
                        case 4:
                            printError(-3, "电压过高", printingOrder != null ? printingOrder.orderId : null);
                            toast(getString(R.string.print_voltate_high));
                            break;
                    }

                    // This runs for every failure state; states not listed above are reported as
                    // -2. The whole queue is dropped, not just the failed order.
                    toast("打印失败  错误码:" + state);
                    printHandler.removeMessages(CLEARALL);
                    printHandler.sendEmptyMessage(CLEARALL);
                }
            });
        }
        return true;
    }

    private IntentFilter codeFilter;
    private ScanDevice sm;

    @Override
    protected boolean initCodeScan() {
        // The scanner and its filter are created once; the filter matches only SCAN_ACTION
        // broadcasts.
        if (sm == null) {
            sm = new ScanDevice();
            sm.setOutScanMode(0);

            codeFilter = new IntentFilter();
            codeFilter.addAction(SCAN_ACTION);
        }
        return true;
    }

    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra keys are read exactly as the scanner broadcast names them; a missing
            // length becomes 0, which gives an empty string.
            byte[] barocode = intent.getByteArrayExtra("barocode");
            int barocodelen = intent.getIntExtra("length", 0);
            byte barcodeType = intent.getByteExtra("barcodeType", (byte) 0);
            Log.i("debug", "----codetype--" + barcodeType);
            final String barcodeStr = new String(barocode, 0, barocodelen);

            // Results reach the page only between startCodeScan and stopCodeScan; otherwise they
            // are only logged.
            if (scaning) {
                // Escaped so that the scanned text stays inside the JavaScript string literal
                String safeCode = barcodeStr.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                mWebView.loadUrl("javascript:codeScanResult('" + safeCode + "')");
            }
            MyLog.d(barcodeStr);
        }
    };

    /**
     * Volatile because the receiver reads it while the start and stop methods change it.
     */
    private volatile boolean scaning = false;

    @Override
    protected boolean startCodeScan() {
        boolean result = false;
        if (sm != null)
        {
            try {
                sm.openScan();
                getHostActivity().registerReceiver(mScanReceiver, codeFilter);
                scaning = true;
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected boolean stopCodeScan() {
        // True unless unregistering fails while no scanner was ever created.
        boolean result = true;
        if (sm != null) {
            sm.stopScan();
            scaning = false;
        }
        try {
            getHostActivity().unregisterReceiver(mScanReceiver);
            scaning = false;
        } catch (Exception e) {
            // Not registered: a stop fails only when there was no scanner to stop either.
            result = sm != null;
        }
        return result;
    }

    @Override
    protected boolean initIdScan() {
        return false;
    }

    @Override
    protected boolean startIdScan() {
        return false;
    }

    @Override
    protected boolean stopIdScan() {
        return false;
    }

    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;

    /**
     * Returns true once an enabled adapter is kept; a later call then returns true without
     * rebuilding anything.
     */
    @Override
    protected boolean initIcScan() {
        boolean result = false;
        if (mAdapter == null) {
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            if (mAdapter != null) {// device has NFC hardware
                if (!mAdapter.isEnabled()) {// NFC is switched off in the system settings
                    Toast.makeText(this, "请在系统设置中先启用NFC功能！", Toast.LENGTH_LONG).show();
                    // Not kept, so a later call sets it up once NFC is on.
                    mAdapter = null;
                } else {
                    // Delivers discovered tags back to this activity
                    mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                            getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
                    // Each inner tech array must fully match and the outer array is an either-or,
                    // so a tag offering IsoDep or NfcA is dispatched to this activity.
                    IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

                    try {
                        ndef.addDataType("*/*");
                    } catch (IntentFilter.MalformedMimeTypeException e) {
                        throw new RuntimeException("fail", e);
                    }
                    mFilters = new IntentFilter[]{ndef};
                    mTechLists = new String[][]{new String[]{IsoDep.class.getName()}, new String[]{NfcA.class.getName()}};
                    result = true;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected boolean startIcScan() {
        boolean result = false;
        if (mAdapter != null) {
            // Sends discovered tags to this activity through mPendingIntent; returns false until
            // initIcScan has kept an adapter.
            mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
            result = true;
        }
        return result;
    }

    @Override
    protected boolean stopIcScan() {
        boolean result = false;
        if (mAdapter != null) {
            // Returns false when no adapter was kept, so stopping before a successful init is
            // reported as a failure.
            mAdapter.disableForegroundDispatch(this);
            result = true;
        }
        return result;
    }

    @Override
    protected String getDeviceType() {
        return "zjy_mobile_client";
    }
}
