/*
 * Makes the slider appear endless by reporting Integer.MAX_VALUE pages and cycling through a fixed
 * list of slider fragments.
 */
package com.pelririx.gotravel.sliders;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SliderPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "SliderPagerAdapter";
    List<Fragment> mFrags = new ArrayList<>();

    public SliderPagerAdapter(FragmentManager fragmentManager, List<Fragment> aFrags) {
        super(fragmentManager);
        mFrags = aFrags;
    }

    @Override
    public Fragment getItem(int aPosition) {
        // With 4 fragments, position 9 maps to 9 % 4 = 1; an empty list would divide by zero.
        int currentPos = aPosition % mFrags.size();
        // A fresh page is built from the stored fragment's "params" argument.
        return FragmentSlider.newInstance(mFrags.get(currentPos).getArguments().getString("params"));
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
