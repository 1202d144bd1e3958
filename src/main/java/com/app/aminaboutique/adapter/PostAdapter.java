/*
 * Shows posts as rows with a title, a formatted date and a thumbnail loaded by Picasso, and passes
 * a tap on a row to the host screen's onItemClicked. The host Activity's type is checked at click
 * time, so the adapter works inside either DashboardActivity or CategoryPostActivity. The last row
 * carries a bottom button. When the adapter is built with type 1, that button is labelled "Load
 * More" and calls getPostList(true) on the dashboard's MainBoard fragment; otherwise it is blank
 * and transparent.
 */
package com.app.aminaboutique.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.aminaboutique.R;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.activity.CategoryPostActivity;
import com.app.aminaboutique.activity.DashboardActivity;
import com.app.aminaboutique.fragments.MainBoard;
import com.app.aminaboutique.models.PostModel;
import com.app.aminaboutique.utils.DateTimeUtils;
import com.app.aminaboutique.utils.FontUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {
    private Activity context;
    private ArrayList<PostModel> postModelArrayList;
    /**
     * Decides the bottom button's role, and only the value 1 turns on the load-more behaviour. The
     * value is fixed per adapter, so every row takes the same branch.
     */
    private int type;

    public PostAdapter(Activity context, ArrayList<PostModel> postModelArrayList, int type) {
        this.context = context;
        this.postModelArrayList = postModelArrayList;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_item_post, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null list or a position past the end leaves the recycled row unchanged.
        if (postModelArrayList == null || postModelArrayList.size() <= position) {
            return;
        }

        // Final so the click listener created below can capture it.
        final PostModel finalPostModel = postModelArrayList.get(position);

        if (finalPostModel != null) {
            holder.contentTitle.setText(finalPostModel.getPostTitle());

            holder.contentDescription.setText(DateTimeUtils.getFormatedDateSimple(finalPostModel.getDateTime()));

            String imagePath = finalPostModel.getThumbnailImages();

            // A post with no thumbnail path gets a fixed fallback URL, so Picasso always receives
            // a path.
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = "https://www.storefront.example/";
            }

            // Picasso loads the image asynchronously, so the image can appear after this method
            // returns.
            Picasso.with(context).load(imagePath).into(holder.contentImage);
        }

        // Only the last row shows the button. With 10 posts, position 9 shows it and positions 0
        // to 8 hide it.
        if (position == (postModelArrayList.size() - 1)) {
            holder.viewBottom.setVisibility(View.VISIBLE);
        } else {
            holder.viewBottom.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled row always opens the post that is
        // bound to it now.
        holder.containerLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The host type is checked before each cast, and any other Activity makes the
                    // tap do nothing. An exception from onItemClicked is printed and caught, so
                    // the tap does not crash the list.
                    if (context instanceof DashboardActivity) {
                        ((DashboardActivity) context).onItemClicked(finalPostModel);
                    } else if (context instanceof CategoryPostActivity) {
                        ((CategoryPostActivity) context).onItemClicked(finalPostModel);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        if (type == 1) {
            // The label and colour are set in both branches because holders are reused and would
            // otherwise keep an earlier row's look.
            holder.viewBottom.setText("Load More");
            holder.viewBottom.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            holder.viewBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (context == null) {
                        return;
                    }

                    // Reads the dashboard's current fragment at click time, and does nothing if
                    // none is set.
                    if (((DashboardActivity) context).frag == null) {
                        return;
                    }

                    MainBoard frag = (MainBoard) ((DashboardActivity) context).frag;

                    if (frag != null) {
                        frag.getPostList(true);
                    }
                }
            });

        } else {
            holder.viewBottom.setText("");
            holder.viewBottom.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return postModelArrayList == null ? 0 : postModelArrayList.size();
    }

    /**
     * Inner class so the constructor can use the adapter's context to load fonts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView contentImage;
        TextView contentTitle;
        TextView contentDescription;
        LinearLayout containerLL;

        Button viewBottom;

        public ViewHolder(View view) {
            super(view);
            containerLL = view.findViewById(R.id.containerLL);
            contentImage = view.findViewById(R.id.content_image);
            contentTitle = view.findViewById(R.id.txt_title);
            contentDescription = view.findViewById(R.id.txt_description);
            viewBottom = view.findViewById(R.id.viewBottom);
            FontUtils.changeFont(context, contentTitle, AppConstants.FONT_ROBOTO_MEDIUM);
            FontUtils.changeFont(context, contentDescription, AppConstants.FONT_ROBOTO_REGULAR);
            FontUtils.changeFont(context, viewBottom, AppConstants.FONT_ROBOTO_REGULAR);
        }
    }
}
