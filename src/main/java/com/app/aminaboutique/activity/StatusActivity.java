/*
 * Shows the comments of one post. The post id and the comment list arrive in the starting intent's
 * extras and are displayed in a RecyclerView through StatusAdapter, with a placeholder text shown
 * instead when the list is empty. The floating button opens PostStatusActivity for the same post
 * id. getStatusList can refill that same list from a Volley POST whose response holds the comments
 * as a JSON array string in its message field, parsed with Gson.
 */
package com.app.aminaboutique.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.aminaboutique.R;
import com.app.aminaboutique.adapter.StatusAdapter;
import com.app.aminaboutique.application.AminaBoutiqueApplication;
import com.app.aminaboutique.models.CommentModel;
import com.app.aminaboutique.utils.FontUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusActivity extends BaseActivity {

    private FloatingActionButton fab;
    private RecyclerView recyclerStatus;
    private StatusAdapter statusAdapter;
    private LinearLayoutManager linearLayoutManager;
    private List<CommentModel> commentModelList;
    private TextView noCommentTV;
    /**
     * The id of the post whose comments are shown. Bundle.getInt gives 0 when the extra is absent.
     */
    private int postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        settingTitle("Comments");
        noCommentTV = findViewById(R.id.noCommentTV);
        fab = findViewById(R.id.fab);
        recyclerStatus = findViewById(R.id.recyclerStatus);

        linearLayoutManager = new LinearLayoutManager(currentActivity);

        settingHomeButton();

        bundle = getIntent().getExtras();
        if (bundle != null) {
            postId = bundle.getInt(POST_ID);
            // This yields null when the extra is missing, and the check below turns that into an
            // empty list.
            commentModelList = getIntent().getParcelableArrayListExtra(EXTRA_OBJC);
        }
        if (commentModelList == null) {
            commentModelList = new ArrayList<>();
        }
        // The visibility is set once here from the list received; an empty list shows only the
        // no-comment text.
        if (commentModelList.isEmpty()) {
            noCommentTV.setVisibility(View.VISIBLE);
            recyclerStatus.setVisibility(View.GONE);
        } else {
            noCommentTV.setVisibility(View.GONE);
            recyclerStatus.setVisibility(View.VISIBLE);
        }
        statusAdapter = new StatusAdapter(currentActivity, commentModelList);
        recyclerStatus.setLayoutManager(linearLayoutManager);
        recyclerStatus.setAdapter(statusAdapter);
        FontUtils.changeFont(context, noCommentTV, FONT_ROBOTO_MEDIUM);
    }

    @Override
    protected void initContext() {
        currentActivity = this;
        context = this;
    }

    @Override
    protected void initListners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle from the intent extras is reused, so other extras received, such as
                // the comment list, are forwarded along with POST_ID.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt(POST_ID, postId);
                startActivity(currentActivity, PostStatusActivity.class, bundle, false, REQUEST_TAG_NO_RESULT, true, ANIMATION_SLIDE_UP);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onAlertClicked(int alertId) {

    }

    private void getStatusList() {
        progressDialog(context, context.getString(R.string.pdialog_message_loading),
                context.getString(R.string.pdialog_message_loading), false, false);
        JSONObject jsonGetStatusListRequest = null;
        try {
            jsonGetStatusListRequest = new JSONObject();
            // The request body is {"list_count":0}.
            jsonGetStatusListRequest.put("list_count", 0);
            Log.e("jsonGetStatusListRequest", jsonGetStatusListRequest.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.shop-portal.example//", jsonGetStatusListRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                cancelProgressDialog();
                try {
                    String message = response.getString(RESPONCE_MESSAGE);
                    // A false error flag means success, and message then holds the comments as a
                    // JSON array string, e.g. "[{...},{...}]".
                    if (!response.getBoolean(RESPONCE_ERROR)) {

                        Gson gson = new GsonBuilder().create();
                        List<CommentModel> commentModels = Arrays.asList(gson.fromJson(message, CommentModel[].class));
                        // The contents are replaced in place rather than by reassigning the field,
                        // which keeps the same object that was passed to StatusAdapter before
                        // notifyDataSetChanged.
                        commentModelList.clear();
                        commentModelList.addAll(commentModels);
                        statusAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or HTTP error the dialog is closed and a not-connected toast is
                // shown, leaving the current list unchanged.
                cancelProgressDialog();
                toast(getString(R.string.msg_not_connect), true);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();

            }
        };
        // The request is only queued here; the listeners above run when Volley delivers the
        // response.
        AminaBoutiqueApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
