/*
 * Stand-in for the terminal's barcode scanner (android.device.ScanDevice). There is no scanner
 * here: the real one sends each scan as the broadcast "scan.rcv.message" with the extras
 * "barocode" (the bytes), "length" and "barcodeType"; a run sends that broadcast itself.
 */
package android.device;

public class ScanDevice {
    public void setOutScanMode(int mode) {
    }

    public void openScan() {
    }

    public void stopScan() {
    }
}
