/*
 * Shows search results with the same binding as ProductAdapter, but inflates the
 * product_search_list layout for each cell, sized from the parent as in ProductAdapter.
 */
package com.brarito.natcofarma.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.data.Product;
import com.brarito.natcofarma.holder.ProductViewHolder;

import java.util.List;

public class ProductSearchAdapter extends ProductAdapter {

    /**
     * A separate context reference, since ProductAdapter's field is private; it gives the
     * orientation used when sizing cells.
     */
    private final Context context;

    public ProductSearchAdapter(List<Product> items, Context context) {
        super(items, context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    @Override
    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_search_list, parent, false);
        int height;
        int width;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = parent.getMeasuredHeight() / 4;
            width = parent.getMeasuredWidth() / 2;
        } else {
            height = parent.getMeasuredHeight() / 2;
            width = parent.getMeasuredWidth() / 4;
        }

        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new ProductViewHolder(view);
    }
}
