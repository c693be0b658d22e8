// Stand-in for MPAndroidChart 3.1 BarData: the bar data sets of a chart and their bar width.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Collections;

public class BarData extends ChartData<IBarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        Collections.addAll(mDataSets, dataSets);
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }
}
