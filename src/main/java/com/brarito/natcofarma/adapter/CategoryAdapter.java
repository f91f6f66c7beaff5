/*
 * Binds brand records to grid cells. Each cell shows an image named after the brand and is tagged
 * with the catalogue page that the brand maps to. Cells are sized from the parent's measured size,
 * to match the row counts of CategoryActivity's grid. A null list shows as an empty grid.
 */
package com.brarito.natcofarma.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.data.IdName;
import com.brarito.natcofarma.holder.CategoryViewHolder;
import com.brarito.natcofarma.network.ImageLoader;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    private final List<IdName> items;
    private final Context context;

    public CategoryAdapter(List<IdName> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    public void bindCategory(CategoryViewHolder holder, int position) {
        // The label is lowercased and its spaces become underscores, so "Linha Bebe" loads
        // "linha_bebe.png".
        String imageName = this.items.get(position).getLabel().toLowerCase().replace(" ","_")+".png";
        // Rounds code/8 up and subtracts one: codes 1 to 8 give 0, and 9 to 16 give 1. The
        // activities' click handlers read this Integer tag back as text.
        int categoryPage = (items.get(position).getCode()+7)/8 - 1;
        holder.container.setTag(categoryPage);

        try {
            ImageLoader.loadImage(context,imageName,holder.image);
        } catch (Exception e) {
            // A failed load clears the image with resource 0, so a recycled cell does not keep
            // another brand's picture.
            holder.image.setImageResource(0);
            System.out.println(e.getMessage()+" image not found: "+imageName);
        }
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list, parent, false);
        int height;
        int width;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait cells are a quarter of the height and a third of the width, so a parent
            // 1200 tall and 900 wide gives 300 by 300 cells; landscape swaps the divisors.
            height = parent.getMeasuredHeight() / 4;
            width = parent.getMeasuredWidth() / 3;
        } else {
            height = parent.getMeasuredHeight() / 3;
            width = parent.getMeasuredWidth() / 4;
        }

        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new CategoryViewHolder(view);
    }
}
