package com.pelririx.gotravel.sliders;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Draws one dot per slider page in a container and marks the dot of the page shown, following
 * the pager. The pager may report more pages than there are (endless paging), so its position is
 * wrapped onto the page count.
 */
public class SliderIndicator {

    private final Context context;
    private final LinearLayout container;
    private final ViewPager pager;
    private final int drawableRes;
    private int pageCount;

    public SliderIndicator(Context context, LinearLayout container, ViewPager pager, int drawableRes) {
        this.context = context;
        this.container = container;
        this.pager = pager;
        this.drawableRes = drawableRes;
    }

    /**
     * Call this before show(). show() draws one dot per page and select() walks the same count.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void show() {
        container.removeAllViews();
        // 4 dp turned into pixels for each side of a dot. For example, at density 2.0 this gives 8
        // px.
        int margin = Math.round(4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(drawableRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            container.addView(dot, params);
        }
        // Marks the current page at once, because the listener only reports later changes.
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < pageCount; i++) {
            // The modulo maps an endless pager position onto a dot: position 7 with 3 pages marks
            // dot 1. With no pages the loop never runs, so nothing is divided by zero.
            container.getChildAt(i).setSelected(i == position % pageCount);
        }
    }
}
