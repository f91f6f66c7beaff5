/*
 * Shows one page of catalogue rows as a horizontally scrolling grid. newInstance stores the page
 * number in the arguments, and onCreateView reads it back and passes it to createAdapter.
 * Subclasses override createAdapter to change where the rows come from while keeping the same
 * grid. The page number must be in the arguments before the view is created, because onCreateView
 * reads it without a check.
 */
package com.brarito.natcofarma.fragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.adapter.ProductAdapter;
import com.brarito.natcofarma.dao.ProductDao;

/**
 * One page of the catalogue: its eight rows in a grid.
 */
public class ProductFragment extends Fragment {

    /**
     * The "page" key is shared with SearchResultFragment and read by onCreateView. Tests also find
     * the visible fragment by comparing this key with the pager's current item.
     */
    public static ProductFragment newInstance(int page) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the rows for one page through ProductDao, which the tests show returns up to eight
     * rows per page, and binds them to the hosting activity through a ProductAdapter.
     */
    protected RecyclerView.Adapter createAdapter(int page) {
        return new ProductAdapter(new ProductDao(getActivity()).getProductPage(page), getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView productList = (RecyclerView) inflater.inflate(R.layout.fragment_products, container, false);

        // Portrait shows 4 rows of 2 and landscape 2 rows of 4, as the adapters size their cells.
        int rows = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 4 : 2;
        // HORIZONTAL makes the span count the number of rows rather than columns, so the columns
        // follow from how many items the adapter holds.
        productList.setLayoutManager(new GridLayoutManager(getActivity(), rows, RecyclerView.HORIZONTAL, false));
        productList.setAdapter(createAdapter(getArguments().getInt("page")));
        return productList;
    }
}
