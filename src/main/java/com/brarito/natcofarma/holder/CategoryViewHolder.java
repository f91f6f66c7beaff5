/*
 * Holds the two views of one brand or group cell, found once so an adapter can bind a logo and a
 * click target without repeated lookups.
 */
package com.brarito.natcofarma.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brarito.natcofarma.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final ImageView image;

    public CategoryViewHolder(View view) {
        super(view);
        this.container = view.findViewById(R.id.container);
        this.image = view.findViewById(R.id.image);
    }
}
