// Stand-in for MPAndroidChart 3.1 DataSet: a labelled list of entries with its colours and axis side.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> mEntries;
    private final String label;
    private int color, valueTextColor;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
    }

    @Override public int getEntryCount() {
        return mEntries.size();
    }

    @Override public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    /**
     * Rescanned on each call, unlike MPAndroidChart's value cached at construction or the last
     * notify, so edits to the list show at once.
     */
    @Override public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mEntries) max = Math.max(max, e.getX());
        return max;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }
}
