// Stand-in for MPAndroidChart 3.1 ComponentBase: the enabled flag shared by chart components.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
