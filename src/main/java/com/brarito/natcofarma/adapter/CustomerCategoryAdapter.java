/*
 * Binds group records to grid cells for GroupActivity. Each cell loads an image built from the
 * group label and the customer_name string resource, and is tagged with the label itself. That tag
 * is what GroupActivity passes to BrandDao.findBrandsByGroup when a cell is tapped. Cells are
 * sized from the parent's measured size, as in CategoryAdapter, and a null list counts as empty.
 */
package com.brarito.natcofarma.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.data.IdLabel;
import com.brarito.natcofarma.holder.CategoryViewHolder;
import com.brarito.natcofarma.network.ImageLoader;

import java.util.List;

public class CustomerCategoryAdapter extends RecyclerView.Adapter {
    private final List<IdLabel> items;
    private final Context context;

    public CustomerCategoryAdapter(List<IdLabel> items, Context context) {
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
        bindCustomerCategory((CategoryViewHolder) holder, position);
    }

    public void bindCustomerCategory(CategoryViewHolder holder, int position) {
        // The name is the lowercased label with spaces as underscores, a hyphen, the customer_name
        // resource text, then ".png"; label "Linha Bebe" with resource text "abc" gives
        // "linha_bebe-abc.png".
        String imageName = this.items.get(position).getLabel().toLowerCase().replace(" ","_")+"-"+ this.context.getString(R.string.customer_name) +".png";
        System.out.println("IMAGEM CARREGAR: "+imageName);
        holder.container.setTag(items.get(position).getLabel());

        try {
            ImageLoader.loadImage(context,imageName,holder.image);
        } catch (Exception e) {
            // Clearing to resource 0 on failure stops a recycled cell from showing the previous
            // group's image.
            holder.image.setImageResource(0);
            System.out.println(e.getMessage()+" image not found: "+imageName);
        }
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list, parent, false);
        int height;
        int width;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, four cells fit the height and three the width; landscape reverses this.
            // Integer division drops any remainder pixels.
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
