/*
 * Loads the posts of one category from a JSON endpoint and shows them through PostAdapter, with a
 * banner ad and an interstitial ad. getPostList sends a Volley GET and parses the posts array with
 * Gson. It then rewrites each post's thumbnail from the raw JSON and refills the list the adapter
 * already holds. When a post is chosen through onItemClicked, the post is kept in the postModel
 * field. If the interstitial is loaded, it is shown, and the details screen opens only from
 * onAdClosed. Otherwise the details screen opens at once.
 */
package com.app.aminaboutique.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.aminaboutique.R;
import com.app.aminaboutique.adapter.PostAdapter;
import com.app.aminaboutique.application.AminaBoutiqueApplication;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.models.PostModel;
import com.app.aminaboutique.utils.SharedPreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPostActivity extends BaseActivity {

    private RecyclerView postRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<PostModel> postModelArrayList;
    /**
     * Defaults to 0 when the intent lacks CATEGORY_ID, and that 0 is still sent as the id
     * parameter.
     */
    private int categoryId;
    private PostAdapter postAdapter;
    /**
     * Written by onItemClicked and read by moveToNextActivity, possibly later once the
     * interstitial is closed.
     */
    private PostModel postModel;
    private LinearLayout adsLL;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_post);
    }


    @Override
    protected void initViews() {

        if (getIntent() != null) {
            categoryId = getIntent().getIntExtra(CATEGORY_ID, 0);
            settingTitle(getIntent().getStringExtra(CATEGORY_NAME));
        }

        settingHomeButton();
        // The adapter keeps this same list instance. getPostList clears and refills it in place,
        // so a notifyDataSetChanged call is enough to refresh the view.
        postModelArrayList = new ArrayList<>();

        postRecyclerView = findViewById(R.id.recyclerPost);
        linearLayoutManager = new LinearLayoutManager(context);
        postRecyclerView.setLayoutManager(linearLayoutManager);
        postAdapter = new PostAdapter(currentActivity, postModelArrayList, 0);
        postRecyclerView.setAdapter(postAdapter);


        adsLL = findViewById(R.id.adsLL);
        // The request is asynchronous. The ad setup below runs before the response arrives, and
        // the progress dialog stays up until a callback cancels it.
        getPostList();

        View adViewContainer = findViewById(R.id.adMobView);
        final AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.banner_home_footer));
        ((RelativeLayout) adViewContainer).addView(mAdView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        mAdView.loadAd(adRequestBanner);




        // Interstitial ad
        mInterstitialAd = new InterstitialAd(currentActivity);
        mInterstitialAd.setAdUnitId(getString(R.string.full_scren_ad));
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Empty when no email is stored, and the empty case takes the load branch below.
        String chatUserEmail = SharedPreferenceUtils.getInstance(context).getString(CHAT_USER_EMAIL);

        // The interstitial is not loaded for this one account
        if (TextUtils.isEmpty(chatUserEmail) || !chatUserEmail.equalsIgnoreCase(AppConstants.ADMIN1)) {
            // The comparison ignores case. When no load is requested, isLoaded stays false, so
            // onItemClicked always goes straight to the details screen.
            mInterstitialAd.loadAd(adRequest);
        }

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            // Shows the raw error code to the user as a short toast. No retry is made, so later
            // clicks skip the ad.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Toast.makeText(context, "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT).show();
            }

            // This is the only route to the details screen when the interstitial was shown. If
            // moveToNextActivity is removed from here, clicks after an ad show lead nowhere.
            @Override
            public void onAdClosed() {
                // Open the post details once the ad is dismissed.
                moveToNextActivity();
            }
        });
    }

    @Override
    protected void initContext() {
        context = this;
        currentActivity = this;
    }

    @Override
    protected void initListners() {

    }

    @Override
    public void onAlertClicked(int identifier) {

    }

    @Override
    public void onClick(View view) {

    }

    public void onItemClicked(PostModel postModel) {
        this.postModel = postModel;

        // isLoaded is false while the ad is still loading, after a failed load, or when no load
        // was requested. In each of those cases the details screen opens directly.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            moveToNextActivity();
        }
    }

    private void moveToNextActivity() {
        Bundle bundle = new Bundle();
        // Sends the post stored by the last onItemClicked call, as a Parcelable under EXTRA_OBJC.
        bundle.putParcelable(EXTRA_OBJC, postModel);
        startActivity(CategoryPostActivity.this, PostDetailsActivity.class, bundle, false, REQUEST_TAG_NO_RESULT, true, ANIMATION_SLIDE_UP);
    }



    private void getPostList() {
        // The same string is passed as title and message, but isTitle is false, so only the
        // message appears. The dialog is not cancellable, and every callback path below calls
        // cancelProgressDialog.
        progressDialog(context, context.getString(R.string.pdialog_message_loading),
                context.getString(R.string.pdialog_message_loading),
                false, false);

        // Requests at most 100 posts and excludes the named fields. For example, categoryId 12
        // produces a URL ending in "&id=12".
        String postUrl = "https://www.velvetcloset.example/?json=get_category_posts&exclude=content,categories,tags,custom_fields&count=100&id="+categoryId;

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, postUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            // A missing status key throws a JSONException, which is handled by the
                            // catch below. Any status other than "ok" leaves the current list
                            // unchanged.
                            if (!response.getString("status").equalsIgnoreCase("ok")) {
                                cancelProgressDialog();
                                return;
                            }

                            // Without a posts key, the list is left as it was and only the dialog
                            // is closed.
                            if (response.has("posts")) {
                                JSONArray postArray = response.getJSONArray("posts");
                                //Convert json to postModel
                                Gson gson = new GsonBuilder().create();

                                // Gson keeps array order, so index i in postModels and index i in
                                // postArray refer to the same post. The loop below depends on
                                // that.
                                PostModel[] postModels = gson.fromJson(postArray.toString(), PostModel[].class);
                                // Arrays.asList returns a fixed-size view over the array. Setting
                                // fields on its elements is fine, but adding or removing items
                                // would throw.
                                List<PostModel> postModelList = Arrays.asList(postModels);

                                for (int i = 0; i < postArray.length(); i++) {
                                    JSONObject objPost = postArray.getJSONObject(i);

                                    // The thumbnail comes from medium_large when thumbnail_images
                                    // is an object that has it, otherwise from the first attachment
                                    // url. Posts without thumbnail_images keep what Gson parsed.
                                    if (objPost.has("thumbnail_images")) {
                                        Object objThumb = objPost.get("thumbnail_images");
                                        // Starting empty lets the attachment fallback run whenever
                                        // no medium_large url was found.
                                        String thumbImage = "";

                                        // The instanceof check guards getJSONObject, which would
                                        // throw if thumbnail_images were an array or another
                                        // non-object value. For example,
                                        // {"medium_large":{"url":"a.jpg"}} yields "a.jpg".
                                        if (objThumb instanceof JSONObject) {
                                            JSONObject objThumbImage = objPost.getJSONObject("thumbnail_images");
                                            JSONObject objMediumLarge = objThumbImage.optJSONObject("medium_large");
                                            // A medium_large object without a url key throws. That
                                            // abandons the whole response and leaves the list
                                            // unrefreshed.
                                            if (objMediumLarge != null) thumbImage = objMediumLarge.getString("url");
                                        }

                                        if (TextUtils.isEmpty(thumbImage) && objPost.has("attachments")) {
                                            JSONArray attachArray = objPost.getJSONArray("attachments");

                                            if (attachArray.length() > 0) {
                                                JSONObject objFirstAttach = attachArray.getJSONObject(0);
                                                // Only the first attachment is used, and its url key
                                                // must exist or the response is abandoned.
                                                thumbImage = objFirstAttach.getString("url");
                                            }
                                        }

                                        // When neither source yields a url, the empty string
                                        // overwrites whatever Gson had parsed for this post.
                                        postModelList.get(i).setThumbnailImages(thumbImage);
                                    }
                                }

                                // Clearing and adding into the same list the adapter holds keeps
                                // the adapter's reference valid.
                                postModelArrayList.clear();
                                postModelArrayList.addAll(postModelList);
                                postAdapter.notifyDataSetChanged();
                            }

                            cancelProgressDialog();
                        } catch (JSONException ex) {
                            // An exception partway through the loop skips the refill. The old list
                            // contents stay on screen.
                            ex.printStackTrace();
                            cancelProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs on network or HTTP failure. The dialog is closed and a long toast
                        // reports the connection problem.
                        cancelProgressDialog();
                        toast(getString(R.string.msg_not_connect), true);
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns the default headers unchanged, so no extra headers are sent.
                return super.getHeaders();
            }
        };

        // The request is queued on the application-wide queue, and Volley delivers both callbacks
        // on the main thread, where touching the adapter and dialogs is allowed.
        AminaBoutiqueApplication.getInstance().addToRequestQueue(jsonRequest);
    }

}
