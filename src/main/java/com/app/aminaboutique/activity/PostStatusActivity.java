/*
 * Collects a name, e-mail and comment, validates them, and sends them as one GET request through
 * the application's Volley queue. A submit tap validates first and checks connectivity only
 * afterwards; with no network it shows an alert instead. The JSON reply's status decides the
 * outcome. ok or pending shows a confirmation alert whose click closes the screen through
 * onAlertClicked, and anything else toasts the reply's error field.
 */
package com.app.aminaboutique.activity;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.aminaboutique.R;
import com.app.aminaboutique.application.AminaBoutiqueApplication;
import com.app.aminaboutique.utils.FontUtils;
import com.app.aminaboutique.utils.Validator;
import com.app.aminaboutique.widgets.DrawableTopLeftEditTextView;

import org.json.JSONObject;

/**
 * Posts a comment on the post "postId" through the shop's JSON API.
 */
public class PostStatusActivity extends BaseActivity {

    private EditText nameET, emailET, commentET;
    private Button submitBT;
    /**
     * The post to comment on, from the POST_ID extra; it is 0 when the extra is absent.
     */
    private int postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_status);
    }

    @Override
    protected void initContext() {
        context = this;
        currentActivity = this;
    }

    @Override
    protected void initViews() {
        postId = getIntent().getIntExtra(POST_ID, 0);
        settingTitle(getString(R.string.title_post_comment));
        settingHomeButton();

        nameET = findViewById(R.id.et_comment_name);
        emailET = findViewById(R.id.et_comment_email);
        commentET = findViewById(R.id.et_comment);
        submitBT = findViewById(R.id.btn_submit);

        // The multi-line field keeps its icon at the top instead of the vertical centre.
        commentET.setCompoundDrawablesWithIntrinsicBounds(new DrawableTopLeftEditTextView(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_comment)), null, null, null);

        FontUtils.changeFont(context, nameET, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, emailET, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, commentET, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, submitBT, FONT_ROBOTO_MEDIUM);
    }

    @Override
    protected void initListners() {
        submitBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Validation runs before the keyboard is hidden, so invalid fields keep the keyboard up
        // for correction.
        if (view.getId() != R.id.btn_submit || !isValidData()) {
            return;
        }
        toHideKeyboard();
        if (Validator.getInstance().isNetworkAvailable(currentActivity)) {
            postComment();
        } else {
            alert(currentActivity, getString(R.string.alert_message_no_network), getString(R.string.alert_message_no_network),
                    getString(R.string.alert_ok_button), getString(R.string.alert_cancel_button), false, false, ALERT_TYPE_NO_NETWORK);
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure, which gets the error.
     */
    private boolean isValidData() {
        nameET.setError(null);
        emailET.setError(null);
        commentET.setError(null);

        // An empty result means a valid address; any other text is the error to show.
        String emailError = Validator.getInstance().isValidEmail(context, emailET.getText().toString());
        // The name and comment are trimmed, so input of only spaces fails.
        if (nameET.getText().toString().trim().isEmpty()) {
            nameET.setError(getString(R.string.error_firstname_empty));
            nameET.requestFocus();
            return false;
        } else if (!emailError.equals("")) {
            emailET.setError(emailError);
            emailET.requestFocus();
            return false;
        } else if (commentET.getText().toString().trim().isEmpty()) {
            commentET.setError(getString(R.string.error_comment_empty));
            commentET.requestFocus();
            return false;
        }
        return true;
    }

    private void postComment() {
        progressDialog(context, getString(R.string.pdialog_message_loading), getString(R.string.pdialog_message_loading), false, false);

        // The post id is appended straight after URL_POST_STATUS. Each value is trimmed and
        // percent-encoded so spaces, & and = cannot break the query; for example, Ann & Bo becomes
        // Ann%20%26%20Bo.
        String url = URL_POST_STATUS + postId
                + "&name=" + Uri.encode(nameET.getText().toString().trim())
                + "&email=" + Uri.encode(emailET.getText().toString().trim())
                + "&content=" + Uri.encode(commentET.getText().toString().trim());

        // A GET with a null body, so every field travels in the query string.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed first on both outcomes.
                        cancelProgressDialog();
                        // "pending" means the comment is held for moderation: it was received too.
                        String status = response.optString("status");
                        if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("pending")) {
                            alert(currentActivity, "", getString(R.string.msg_comment_posted), getString(R.string.alert_ok_button),
                                    getString(R.string.alert_cancel_button), false, false, ALERT_TYPE_POST_STATUS);
                        } else {
                            // optString gives an empty string when the error field is absent.
                            toast(response.optString(RESPONCE_ERROR), true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgressDialog();
                        // Any transport or HTTP failure shows this same message.
                        toast(getString(R.string.msg_not_connect), true);
                    }
                });
        AminaBoutiqueApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onAlertClicked(int identifier) {
        // Only the success alert closes the screen; the no-network alert leaves it open.
        if (identifier == ALERT_TYPE_POST_STATUS) {
            finish();
        }
    }
}
