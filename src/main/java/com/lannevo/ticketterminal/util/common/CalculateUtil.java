/*
 * Formats a distance given in meters as text in meters, kilometers or tens of kilometers.
 */
package com.lannevo.ticketterminal.util.common;

public class CalculateUtil {
    private final static  String[] units = {"米", "千米", "万米"};

    /**
     * 根据距离的长短格式化为米、千米或万米
     * @param meters 以米为单位的距离
     * @return 带单位的距离文字
     */
    public static String getSmartDistance(String meters){
        long unit = 1000, mMeter = 0;
        final long tenunit = unit * 10;
        try{
            mMeter = Long.parseLong(meters);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Example: 25000 gives 2.50万米, 1500 gives 1.5千米, 999 gives 999米; negative values fall
        // through to the meter branch.
        if (mMeter >= tenunit) {
            return String.format("%.2f" + units[2], (float)mMeter/tenunit);
        } else if (mMeter >= unit) {
            return String.format("%.1f" + units[1], (float)mMeter/unit);
        } else {
            return String.format("%d" + units[0], mMeter);
        }
    }
}
