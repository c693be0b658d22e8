// Stand-in for MPAndroidChart 3.1 ChartData: the data sets of one chart type and their x maximum.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> mDataSets = new ArrayList<>();

    public void addDataSet(T d) {
        mDataSets.add(d);
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /** Largest x of all entries, -Float.MAX_VALUE when there are none. */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T d : mDataSets) max = Math.max(max, d.getXMax());
        return max;
    }
}
