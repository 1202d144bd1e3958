/*
 * Shows one post handed over in the intent and leads to its comments. initViews reads the post and
 * its comment list, loads the thumbnail with Picasso, formats the date, renders the excerpt as
 * HTML and labels the button with the comment count. The comments button passes the post id and
 * the same comment list on to StatusActivity.
 */
package com.app.aminaboutique.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.aminaboutique.R;
import com.app.aminaboutique.models.CommentModel;
import com.app.aminaboutique.models.PostModel;
import com.app.aminaboutique.utils.DateTimeUtils;
import com.app.aminaboutique.utils.FontUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One post (extra "EXTRA_OBJC"): its image, date and excerpt, and a button to its comments.
 */
public class PostDetailsActivity extends BaseActivity {

    private PostModel postModel;
    /**
     * Taken from the post in initViews and forwarded unchanged. Its size labels the button, so the
     * post must carry a non-null list.
     */
    private ArrayList<CommentModel> commentModelList;
    private ImageView postIV;
    private TextView dateTV;
    private TextView excerptTV;
    private Button commentsBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
    }

    @Override
    protected void initContext() {
        context = this;
        currentActivity = this;
    }

    @Override
    protected void initViews() {
        // Required: every later line reads from this post.
        postModel = getIntent().getParcelableExtra(EXTRA_OBJC);
        commentModelList = postModel.getComments();

        settingTitle(postModel.getPostTitle());
        settingHomeButton();

        postIV = findViewById(R.id.postIV);
        dateTV = findViewById(R.id.dateTV);
        excerptTV = findViewById(R.id.excerptTV);
        commentsBT = findViewById(R.id.commentsBT);

        // The same fallback as PostAdapter, because Picasso rejects an empty path.
        String imagePath = postModel.getThumbnailImages();
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = "https://www.storefront.example/";
        }
        Picasso.with(context).load(imagePath).into(postIV);

        dateTV.setText(DateTimeUtils.getFormatedDateSimple(postModel.getDateTime()));
        // A null excerpt shows as empty text instead of reaching Html.fromHtml.
        excerptTV.setText(postModel.getExcerpt() == null ? "" : Html.fromHtml(postModel.getExcerpt()));
        // The count fills the string's format argument; for example, a post with 3 comments shows
        // comments_count filled with 3.
        commentsBT.setText(getString(R.string.comments_count, commentModelList.size()));

        FontUtils.changeFont(context, dateTV, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, excerptTV, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, commentsBT, FONT_ROBOTO_MEDIUM);
    }

    @Override
    protected void initListners() {
        commentsBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.commentsBT) {
            bundle = new Bundle();
            // StatusActivity gets both the id and the comment list, with the list under
            // EXTRA_OBJC.
            bundle.putInt(POST_ID, postModel.getId());
            bundle.putParcelableArrayList(EXTRA_OBJC, commentModelList);
            startActivity(currentActivity, StatusActivity.class, bundle, false, REQUEST_TAG_NO_RESULT, true, ANIMATION_SLIDE_UP);
        }
    }

    @Override
    public void onAlertClicked(int identifier) {
    }
}
