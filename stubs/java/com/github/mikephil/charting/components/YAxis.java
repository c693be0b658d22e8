// Stand-in for MPAndroidChart 3.1 YAxis: a value axis; AxisDependency says which side a data set uses.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
