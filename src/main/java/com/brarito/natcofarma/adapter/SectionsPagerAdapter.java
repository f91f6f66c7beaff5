/*
 * Supplies the main catalogue pages as ProductFragment instances keyed by position. The page count
 * is fixed at construction, from ProductDao.countAllPages in MainActivity.
 */
package com.brarito.natcofarma.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.brarito.natcofarma.fragment.ProductFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final int pageCount;

    public SectionsPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override

    public Fragment getItem(int position) {
        // The position is passed unchanged, so pager item 2 is built as ProductFragment page 2.
        return ProductFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }
}
