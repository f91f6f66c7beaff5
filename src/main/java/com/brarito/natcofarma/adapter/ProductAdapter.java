/*
 * Binds Product records to catalogue cells. The image comes either from a local file or through
 * ImageLoader.loadImage, depending on the product's image source, and the text fields and button
 * visibility follow the product type. Text, tag and visibility are set in a finally block, so they
 * are applied even when the image fails. Cells are sized from the parent's measured size;
 * ProductSearchAdapter reuses this binding with another layout.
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
import com.brarito.natcofarma.network.ImageLoader;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter {
    private final List<Product> items;
    private final Context context;

    public ProductAdapter(List<Product> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    public void bindProduct(ProductViewHolder holder, int position) {
        String type = this.items.get(position).getType();

        try {
            // An image source of exactly "x" reads the image from a file through
            // loadImageFromFile; any other value goes through loadImage.
            if (this.items.get(position).getImageSource().equals("x")) {
                ImageLoader.loadImageFromFile(context, this.items.get(position).getImage(), holder.image);
            } else {
                ImageLoader.loadImage(context, this.items.get(position).getImage(), holder.image);
            }
        } catch (Exception e) {
            // Clearing to resource 0 keeps a recycled holder from showing the previous product's
            // image.
            holder.image.setImageResource(0);
            System.out.println(e.getMessage() + " image not found.");
        } finally {
            // Types containing MARCA, AREA-CONTEUDO or AREA-VIDEO hide the details button with
            // GONE, which frees its space; all other types show it. Setting the state both ways
            // resets recycled holders.
            if (!(type.contains("MARCA") || type.contains("AREA-CONTEUDO") || type.contains("AREA-VIDEO"))) {
                holder.detailsButton.setVisibility(View.VISIBLE);
            } else {
                holder.detailsButton.setVisibility(View.GONE);
            }

            holder.detailsButton.setTag(this.items.get(position).getId());
            holder.title.setText(this.items.get(position).getTitle());
            // Literal "<br>" markers in the description become line breaks; any other markup is
            // shown as plain text.
            holder.description.setText(this.items.get(position).getDescription().replace("<br>", "\n"));
            holder.subtitle.setText(this.items.get(position).getSubtitle());

            // Set both ways, so a recycled holder does not keep a hidden subtitle.
            if (type.isEmpty() || type.contains("MARCA")) {
                holder.subtitle.setVisibility(View.INVISIBLE);
            } else {
                holder.subtitle.setVisibility(View.VISIBLE);
            }
        }
    }

    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list, parent, false);
        int height;
        int width;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait cells take a quarter of the height and half the width; landscape cells take
            // half the height and a quarter of the width. An 800-pixel-tall portrait parent gives
            // 200-pixel-tall cells.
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
