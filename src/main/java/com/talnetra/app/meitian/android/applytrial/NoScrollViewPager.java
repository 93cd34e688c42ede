/*
 * A ViewPager that passes touches to the paging code only while SwipeDisabled is true. Otherwise
 * both touch methods return false, so the pager neither intercepts nor consumes touches. The flag
 * starts false and nothing here changes it.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    private boolean SwipeDisabled = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the child views and leaves the parent free to
        // handle it.
        return SwipeDisabled ? super.onInterceptTouchEvent(event) : SwipeDisabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return SwipeDisabled ? super.onTouchEvent(event) : SwipeDisabled;
    }
}
