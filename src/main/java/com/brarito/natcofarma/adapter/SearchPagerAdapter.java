/*
 * Supplies one SearchResultFragment per results page, each built from its position and the query
 * fixed at construction. Neither the page count nor the query can change, so SearchActivity
 * installs a new adapter for every query.
 */
package com.brarito.natcofarma.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.brarito.natcofarma.fragment.SearchResultFragment;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    private final int pageCount;
    private final String query;

    public SearchPagerAdapter(FragmentManager fm, int pageCount, String query) {
        super(fm);
        this.pageCount = pageCount;
        this.query = query;
    }

    @Override
    public Fragment getItem(int position) {
        return SearchResultFragment.newInstance(position, this.query);
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }
}
