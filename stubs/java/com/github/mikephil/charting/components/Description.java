// Stand-in for MPAndroidChart 3.1 Description: the chart's description label (only its enabled flag).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
