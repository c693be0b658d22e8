// Stand-in for MPAndroidChart 3.1 AxisBase: range, granularity, grid lines and label formatter of an axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected float mAxisMinimum, mAxisMaximum, mGranularity = 1f;
    protected boolean mDrawGridLines = true;
    protected ValueFormatter mAxisValueFormatter;

    /**
     * Only stores the bound; MPAndroidChart also flags it as custom and recomputes the axis range.
     */
    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setValueFormatter(ValueFormatter f) {
        mAxisValueFormatter = f;
    }
}
