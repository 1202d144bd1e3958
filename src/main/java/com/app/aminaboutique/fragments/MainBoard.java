/*
 * Shows a paged list of posts fetched as JSON in a RecyclerView, with a banner ad whose container
 * is hidden for one configured email. initViews reads the inherited view and context fields, so
 * onCreateView and initContext must have set them first. initViews then builds the list and
 * adapter and requests page one. getPostList shows a progress dialog and requests a page. On
 * success it maps the posts with Gson, fills each thumbnail URL from the raw JSON, and appends the
 * posts to the list the adapter holds. pageCount is the state shared between the call and its
 * error handler.
 */
package com.app.aminaboutique.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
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
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainBoard extends BaseFragment {
    private RecyclerView postRecyclerView;
    private PostAdapter postAdapter;
    /**
     * The same list instance is handed to PostAdapter and appended to by each response, so
     * replacing it would leave the adapter showing a stale list.
     */
    private ArrayList<PostModel> postModelArrayList;
    private LinearLayout adsLL;
    private AdView mAdView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * One-based page number sent in the request URL; it changes only through getPostList's
     * increment and its rollback on error.
     */
    private int pageCount = 1;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited view field, which initViews uses for every findViewById call.
        view=inflater.inflate(R.layout.fragment_main_board,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    protected void initViews() {

        adsLL=view.findViewById(R.id.adsLL);
        mAdView = view.findViewById(R.id.adView);
        // Created before the adapter so that the adapter and the response handler share one list.
        postModelArrayList=new ArrayList<>();

        postRecyclerView=view.findViewById(R.id.recyclerPost);


        linearLayoutManager=new LinearLayoutManager(context);

        postRecyclerView.setLayoutManager(linearLayoutManager);
        postAdapter=new PostAdapter(currentActivity,postModelArrayList,1);
        postRecyclerView.setAdapter(postAdapter);
        // The first load passes false, so pageCount stays at 1 and page one is requested.
        getPostList(false);




        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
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
        // The listener callbacks above do nothing, so a failed ad load leaves the container as the
        // email check below sets it.
        mAdView.loadAd(adRequest);


        String email=SharedPreferenceUtils.getInstance(context).getString(AppConstants.CHAT_USER_EMAIL);

        // Ads are hidden only when the stored chat email equals ADMIN1, ignoring case; a null or
        // empty email shows them.
        if(!TextUtils.isEmpty(email) && email.equalsIgnoreCase(AppConstants.ADMIN1)){
            adsLL.setVisibility(View.GONE);
        }else{
            adsLL.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        // This repeats the check from initViews so that a change to the stored email is applied
        // when the fragment comes back to the foreground.
        String email=SharedPreferenceUtils.getInstance(context).getString(AppConstants.CHAT_USER_EMAIL);

        if(!TextUtils.isEmpty(email) && email.equalsIgnoreCase(AppConstants.ADMIN1)){
            adsLL.setVisibility(View.GONE);
        }else{
            adsLL.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void initListners() {

    }

    @Override
    protected void initContext() {
        // Both fields point at the host activity; getActivity returns null when the fragment is
        // detached.
        currentActivity = getActivity();
        context = getActivity();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

        }
    }

    @Override
    public void alertOkClicked() {

    }

    ///////API Call/////


    public void getPostList(boolean pageIncrease) {
        progressDialog(context,context.getString(R.string.pdialog_message_loading),
                context.getString(R.string.pdialog_message_loading),
                false,
                false);

        // The page number goes up before the URL is built, and back down if the request fails.
        // With count=10, the third page requests posts 21 to 30.
        if(pageIncrease)pageCount=pageCount+1;
        String url= "https://www.store.example/?json=get_posts&exclude=content,categories,tags,custom_fields&count=10&page="+pageCount;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The dialog is cancelled before any checks, so it closes even when
                            // the status is not ok or parsing throws.
                            cancelProgressDialog();
                            String status=response.getString("status");
                            // A non-ok status drops the response silently: nothing is appended and
                            // no message is shown.
                            if (!status.equalsIgnoreCase("ok")){
                                return;
                            }
                            if(response.has("posts")){
                                JSONArray postArray=response.getJSONArray("posts");
                                Gson gson = new GsonBuilder().create();
                                // Gson keeps the array order, so postModelList.get(i) below is the
                                // model for postArray entry i; Arrays.asList is fixed-size but
                                // allows setting fields on its elements.
                                List<PostModel> postModelList=Arrays.asList(gson.fromJson(postArray.toString(),PostModel[].class));

                                for(int i=0;i<postArray.length();i++){
                                    JSONObject object=postArray.getJSONObject(i);

                                    // Posts without a thumbnail_images key keep the thumbnail
                                    // value that Gson produced.
                                    if(object.has("thumbnail_images")){

                                        Object obj = object.get("thumbnail_images");
                                        String thumbImage="";
                                        // If thumbnail_images is not a JSON object, for example an
                                        // array, thumbImage stays empty and the attachment
                                        // fallback below applies.
                                        if(obj instanceof JSONObject){
                                            // An object without a medium_large entry, such as a
                                            // small upload's, leaves the url to the attachment.
                                            JSONObject objMediumLarge=((JSONObject) obj).optJSONObject("medium_large");
                                            // getString throws when url is missing, which ends the
                                            // whole response in the catch below, so none of that
                                            // page's posts are appended.
                                            if(objMediumLarge!=null)thumbImage=objMediumLarge.getString("url");
                                        }

                                        // fall back to the first attachment when no thumbnail url is present
                                        if(TextUtils.isEmpty(thumbImage) &&object.has("attachments")){
                                            JSONArray jsonArray=object.getJSONArray("attachments");

                                            // With an empty attachments array, the empty string is
                                            // what gets stored.
                                            if(jsonArray.length()>0){
                                                JSONObject urlObject=jsonArray.getJSONObject(0);
                                                thumbImage=urlObject.getString("url");
                                            }

                                        }
                                        // For example, a post with a medium_large url gets that
                                        // url, a post with an empty object and one attachment gets
                                        // the attachment's url, and a post with neither gets "".
                                        postModelList.get(i).setThumbnailImages(thumbImage);
                                    }
                                }

                                // Posts are appended rather than replacing the list, so successive
                                // pages accumulate in the order they arrive.
                                postModelArrayList.addAll(postModelList);
                                postAdapter.notifyDataSetChanged();
                            }

                        }   catch(JSONException e){
                            e.printStackTrace();
                        }
                        catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This rolls back the increment so the same page is requested again. For example,
                // if page 2 fails, pageCount returns to 1 and the next getPostList(true) asks for
                // page 2 again.
                if(pageIncrease)pageCount=pageCount-1;
                // UI work is skipped once the fragment is detached; getString would throw
                // IllegalStateException then, which the catch also absorbs.
                if(getActivity()!=null) {
                    try {
                        cancelProgressDialog();
                        toast(context, getString(R.string.msg_not_connect));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This returns Volley's default headers, so the request carries no extra headers.
                return super.getHeaders();
            }
        };

        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread.
        AminaBoutiqueApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

}
