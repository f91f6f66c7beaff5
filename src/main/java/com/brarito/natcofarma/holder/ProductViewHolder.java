/*
 * Caches the views of one catalogue grid cell. They are found once, so the adapter can bind a
 * different row into them each time.
 */
package com.brarito.natcofarma.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarito.natcofarma.R;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    /**
     * The adapter sets this button to GONE for brand and area rows and to VISIBLE for products, as
     * BrowseTest checks.
     */
    public final Button detailsButton;
    public final TextView title;
    public final TextView description;
    public final TextView subtitle;

    public ProductViewHolder(View view) {
        super(view);
        this.image = view.findViewById(R.id.image);
        this.detailsButton = view.findViewById(R.id.detailsButton);
        this.title = view.findViewById(R.id.title);
        this.description = view.findViewById(R.id.description);
        this.subtitle = view.findViewById(R.id.subtitle);
    }
}
