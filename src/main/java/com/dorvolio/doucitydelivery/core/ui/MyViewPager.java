/*
 * A ViewPager whose swipe paging can be switched off: while the flag is false, it neither
 * intercepts nor handles touch events.
 */
package com.dorvolio.doucitydelivery.core.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be turned off.
 */
public class MyViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false turns swipe paging off; setCurrentItem still works.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches to the children, so taps inside the pages still work when
        // paging is off.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming the event here means a drag never moves the pages.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
