package com.renneza.antivirus.utility.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * Every callback is empty; only onPageSelected is non-final, so subclasses can override just that one.
 */
public class PagerChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
