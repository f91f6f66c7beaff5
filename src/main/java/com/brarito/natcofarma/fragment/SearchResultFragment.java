/*
 * Keeps ProductFragment's grid and page handling but changes where the rows come from. The page
 * number and the query travel in the arguments, and createAdapter asks ProductDao for that page of
 * matches to the query.
 */
package com.brarito.natcofarma.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.brarito.natcofarma.adapter.ProductSearchAdapter;
import com.brarito.natcofarma.dao.ProductDao;

/**
 * One page of search results, in the same grid as the catalogue pages.
 */
public class SearchResultFragment extends ProductFragment {

    public static SearchResultFragment newInstance(int page, String query) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter(int page) {
        // The query is kept in the arguments bundle, which the framework restores when it
        // recreates the fragment.
        String query = getArguments().getString("query");
        return new ProductSearchAdapter(new ProductDao(getActivity()).searchProducts(query, page), getActivity());
    }
}
