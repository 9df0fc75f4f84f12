package com.renneza.antivirus.utility.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * Every callback is empty; only d is non-final, so subclasses can override just that one.
 */
public class PagerChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public final void b(float offset, int position, int offsetPixels) {

    }

    @Override
    public final void c(int position) {

    }

    @Override
    public void d(int state) {

    }
}
