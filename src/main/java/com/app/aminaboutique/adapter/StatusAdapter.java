/*
 * Lists comments, with each row showing its HTML content as styled text, the author's name, a
 * formatted date and a share icon. Tapping the icon sends the comment's plain text to the system
 * share chooser through toOpenShareDialog. The last row also shows a bottom layout. The list and
 * Activity passed in are stored as given and read on each bind.
 */
package com.app.aminaboutique.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.aminaboutique.R;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.models.CommentModel;
import com.app.aminaboutique.utils.DateTimeUtils;
import com.app.aminaboutique.utils.FontUtils;

import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {
    List<CommentModel> statusModelList;
    Activity currentActivity;

    public StatusAdapter(Activity context, List<CommentModel> statusModelList) {
        this.statusModelList = statusModelList;
        this.currentActivity = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.items_status, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the last row shows the bottom layout. Both branches are needed because holders are
        // reused across positions.
        if (position == (statusModelList.size() - 1)) {
            holder.bottomViewLL.setVisibility(View.VISIBLE);
        } else {
            holder.bottomViewLL.setVisibility(View.GONE);
        }

        CommentModel statusModel = null;
        if (statusModelList != null && statusModelList.size() > position) {
            statusModel = statusModelList.get(position);

            if (statusModel == null) {
                return;
            }
        }

        // Html.fromHtml turns the stored markup into styled text, so tags appear as formatting
        // rather than as raw characters.
        holder.statusTV.setText(Html.fromHtml(statusModel.getContent()));
        holder.nameTV.setText(statusModel.getName());

        // The date goes through the same DateTimeUtils formatter used for posts, so both lists
        // show dates alike.
        String dateTime = DateTimeUtils.getFormatedDateSimple(statusModel.getDate());
        holder.dateTimeTV.setText(dateTime);

        // Read back from the view so the shared text is the rendered plain text without tags,
        // trimmed of outer whitespace. It is taken at bind time and captured by the listener.
        final String shareText = holder.statusTV.getText().toString().trim();
        holder.shareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOpenShareDialog(shareText);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return statusModelList == null ? 0 : statusModelList.size();
    }

    /**
     * Inner class so the constructor can load fonts through currentActivity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView statusTV;
        TextView nameTV;
        TextView dateTimeTV;
        ImageView shareIV;
        LinearLayout bottomViewLL;


        public ViewHolder(View view) {
            super(view);
            statusTV = view.findViewById(R.id.statusTV);
            nameTV = view.findViewById(R.id.nameTV);
            dateTimeTV = view.findViewById(R.id.dateTimeTV);
            shareIV = view.findViewById(R.id.shareIV);
            bottomViewLL = view.findViewById(R.id.bottomViewLL);

            FontUtils.changeFont(currentActivity, statusTV, AppConstants.FONT_ROBOTO_REGULAR);
            FontUtils.changeFont(currentActivity, nameTV, AppConstants.FONT_ROBOTO_REGULAR);
            FontUtils.changeFont(currentActivity, dateTimeTV, AppConstants.FONT_ROBOTO_REGULAR);

        }
    }

    /**
     * Builds an ACTION_SEND intent of type text/plain with the text as EXTRA_TEXT. It wraps the
     * intent in a chooser titled "Share Via", so the user picks the target app each time. Returns
     * without doing anything when there is no Activity or no text.
     */
    public void toOpenShareDialog(String link) {
        if (currentActivity == null || link == null)
            return;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        currentActivity.startActivity(Intent.createChooser(sendIntent, "Share Via"));
    }

}
