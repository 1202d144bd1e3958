/*
 * Shows sub-category names in a RecyclerView, using the same row layout as the category list with
 * one row per entry. Taps on a row's title go to a listener, which must be set through
 * setOnItemClickListener before any tap, because the holder calls it directly. The list is kept by
 * reference, and getItemCount and onBindViewHolder read it afresh on each call.
 */
package com.app.aminaboutique.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.aminaboutique.R;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.interfaces.RecyclerClickListner;
import com.app.aminaboutique.models.CategoryModel;
import com.app.aminaboutique.utils.FontUtils;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {
    /**
     * Used to inflate rows and to load the title font in each holder.
     */
    private Activity context;
    private ArrayList<CategoryModel> categoryModelArrayList;
    /**
     * Each SubCategoryAdapter has its own listener, set by the screen that shows it.
     */
    private RecyclerClickListner clickListener;

    public SubCategoryAdapter(Activity context, ArrayList<CategoryModel> categoryModelArrayList) {
        this.context = context;
        this.categoryModelArrayList = categoryModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_item_category, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null list or a position past the end leaves the recycled row as it was.
        if (categoryModelArrayList == null || categoryModelArrayList.size() <= position) {
            return;
        }

        CategoryModel categoryModel = categoryModelArrayList.get(position);

        // A null entry keeps the recycled row's old title, but the bottom view below is still set.
        if (categoryModel != null) {
            holder.contentTitle.setText(categoryModel.getCategoryName());
        }

        // Only the last row shows the bottom view. With 3 entries, position 2 is VISIBLE and
        // positions 0 and 1 are GONE. Both branches are needed because holders are reused.
        if (position == (categoryModelArrayList.size() - 1)) {
            holder.viewBottom.setVisibility(View.VISIBLE);
        } else {
            holder.viewBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means no rows are bound.
        return categoryModelArrayList == null ? 0 : categoryModelArrayList.size();
    }

    public void setOnItemClickListener(RecyclerClickListner clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Inner class so it can reach the adapter's context and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView contentTitle;
        View viewBottom;

        public ViewHolder(View view) {
            super(view);
            contentTitle = view.findViewById(R.id.txt_title);
            viewBottom = view.findViewById(R.id.viewBottom);
            FontUtils.changeFont(context, contentTitle, AppConstants.FONT_ROBOTO_MEDIUM);
            // Only the title text takes clicks, not the whole row.
            contentTitle.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index, which can differ from the bound
            // index if items moved.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
