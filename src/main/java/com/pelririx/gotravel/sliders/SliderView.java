/*
 * Gives the pager's page change animation a fixed length by swapping ViewPager's private scroller,
 * through reflection, for a Scroller that ignores the duration it is handed.
 */
package com.pelririx.gotravel.sliders;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page change animation lasts a set time.
 */
public class SliderView extends ViewPager {

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces ViewPager's private scroller with one that always scrolls over the given number of
     * milliseconds.
     */
    public void setDurationScroll(int millis) {
        try {
            // The lookup uses ViewPager.class because getDeclaredField sees only fields declared
            // by that exact class, not by its subclasses.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(getContext(), millis));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class FixedDurationScroller extends Scroller {
        private final int duration;

        FixedDurationScroller(Context context, int duration) {
            super(context);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
            // Every scroll uses the stored duration, so after setDurationScroll(600) a page change
            // takes 600 ms however the pager asked.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
