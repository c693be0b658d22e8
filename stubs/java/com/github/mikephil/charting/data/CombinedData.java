// Stand-in for MPAndroidChart 3.1 CombinedData: the line and bar data shown together in a CombinedChart.
package com.github.mikephil.charting.data;

public class CombinedData {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) {
        lineData = data;
    }

    public void setData(BarData data) {
        barData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    /** Largest x over the line and bar entries, -Float.MAX_VALUE when there are none. */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        if (lineData != null) max = Math.max(max, lineData.getXMax());
        if (barData != null) max = Math.max(max, barData.getXMax());
        return max;
    }
}
