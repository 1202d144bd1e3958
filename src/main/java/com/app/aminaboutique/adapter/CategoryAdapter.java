/*
 * Shows a list of category names in a RecyclerView, one row per entry, and passes taps on a row's
 * title to a listener. The screen builds the adapter with its list, then must call
 * setOnItemClickListener before any title is tapped, because the view holder hands each click
 * straight to the stored listener. The list is kept by reference, so changes the caller makes to
 * it appear once the RecyclerView is told to refresh.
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

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    /**
     * Used to inflate rows and to load the title font in each holder.
     */
    private Activity context;
    private ArrayList<CategoryModel> categoryModelArrayList;
    /**
     * Each CategoryAdapter has its own listener, set by the screen that shows it.
     */
    private RecyclerClickListner clickListener;

    public CategoryAdapter(Activity context, ArrayList<CategoryModel> categoryModelArrayList) {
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
        // A null list or a position past the end leaves the recycled row as it was, instead of
        // throwing.
        if (categoryModelArrayList == null || categoryModelArrayList.size() <= position) {
            return;
        }

        CategoryModel categoryModel = categoryModelArrayList.get(position);

        // A null entry keeps whatever title the recycled row last showed, but the bottom view
        // below is still set.
        if (categoryModel != null) {
            holder.contentTitle.setText(categoryModel.getCategoryName());
        }

        // Only the last row shows the bottom view, and every other row hides it with GONE, so it
        // takes no space. With 4 categories, position 3 is VISIBLE and positions 0 to 2 are GONE.
        // Both branches are needed because holders are reused across positions.
        if (position == (categoryModelArrayList.size() - 1)) {
            holder.viewBottom.setVisibility(View.VISIBLE);
        } else {
            holder.viewBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list lets the RecyclerView show an empty list without calling
        // onBindViewHolder.
        return categoryModelArrayList == null ? 0 : categoryModelArrayList.size();
    }

    public void setOnItemClickListener(RecyclerClickListner clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Inner, not static, so it can reach the adapter's context and listener.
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
            // getAdapterPosition gives the row's current index in the adapter, which can differ
            // from the index it was bound at if items moved since.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
