/*
 * Signs a user in to Firebase with e-mail and password and, on success, opens the chat user list
 * and closes itself. A login tap checks connectivity, then validates the fields, and only then
 * starts the request under a progress dialog. Success stores a logged-in flag and the trimmed
 * e-mail in shared preferences. Registration runs in RegisterActivity, which is started for a
 * result, and an OK result takes the same exit to the chat list.
 */
package com.app.aminaboutique.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.aminaboutique.R;
import com.app.aminaboutique.utils.FontUtils;
import com.app.aminaboutique.utils.SharedPreferenceUtils;
import com.app.aminaboutique.utils.Validator;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Chat sign-in. A signed-in user, or one who has just registered, goes on to the chat list.
 */
public class LoginActivity extends BaseActivity {

    private EditText emailET, passwordET;
    private Button loginBT;
    private TextView registerTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initContext() {
        context = this;
        currentActivity = this;
    }

    @Override
    protected void initViews() {
        emailET = findViewById(R.id.et_login_email);
        passwordET = findViewById(R.id.et_login_password);
        loginBT = findViewById(R.id.btn_login);
        registerTV = findViewById(R.id.tv_register);

        settingTitle(getString(R.string.title_login));
        settingHomeButton();

        FontUtils.changeFont(context, emailET, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, passwordET, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, loginBT, FONT_ROBOTO_MEDIUM);
        FontUtils.changeFont(context, registerTV, FONT_ROBOTO_REGULAR);
    }

    @Override
    protected void initListners() {
        loginBT.setOnClickListener(this);
        registerTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The keyboard is hidden whether or not the network check passes.
                toHideKeyboard();
                if (Validator.getInstance().isNetworkAvailable(currentActivity)) {
                    if (isValidData()) {
                        performLogin();
                    }
                } else {
                    // The same string serves as both the title and the message.
                    alert(currentActivity, getString(R.string.alert_message_no_network), getString(R.string.alert_message_no_network),
                            getString(R.string.alert_ok_button), getString(R.string.alert_cancel_button), false, false, ALERT_TYPE_NO_NETWORK);
                }
                break;
            case R.id.tv_register:
                // Started for a result with REQUEST_TAG_SIGNUP, which onActivityResult reads back.
                startActivity(currentActivity, RegisterActivity.class, null, true, REQUEST_TAG_SIGNUP, true, ANIMATION_SLIDE_UP);
                break;
        }
    }

    private boolean isValidData() {
        // Errors from an earlier attempt are cleared first.
        emailET.setError(null);
        passwordET.setError(null);

        // isValidEmail returns an empty string for a valid address and the error text otherwise;
        // the comparison below relies on that.
        String emailError = Validator.getInstance().isValidEmail(context, emailET.getText().toString());
        if (!emailError.equals("")) {
            emailET.setError(emailError);
            emailET.requestFocus();
            return false;
        } else if (passwordET.getText().toString().isEmpty()) {
            passwordET.setError(getString(R.string.error_password_empty));
            passwordET.requestFocus();
            return false;
        }
        return true;
    }

    private void performLogin() {
        // Not cancellable, so the user waits for onComplete, which dismisses the dialog on both
        // outcomes.
        progressDialog(context, getString(R.string.pdialog_message_loading), getString(R.string.pdialog_message_loading), false, false);
        // Only the e-mail is trimmed; the password is sent exactly as typed.
        final String email = emailET.getText().toString().trim();

        // Makes sure a default Firebase app exists before FirebaseAuth.getInstance is called.
        FirebaseApp.initializeApp(this);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, passwordET.getText().toString())
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        cancelProgressDialog();
                        if (!task.isSuccessful()) {
                            toast(task.getException().getMessage(), false);
                            return;
                        }
                        // These values are written only after a successful sign-in.
                        SharedPreferenceUtils.getInstance(context).putBoolean(LOGIN_KEY, true);
                        SharedPreferenceUtils.getInstance(context).putString(CHAT_USER_EMAIL, email);
                        openChatList();
                    }
                });
    }

    private void openChatList() {
        startActivity(currentActivity, UserListActivity.class, null, false, REQUEST_TAG_NO_RESULT, true, ANIMATION_SLIDE_UP);
        // Finished so that going back from the chat list does not return to sign-in.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed registration leaves the user on this screen.
        if (requestCode == REQUEST_TAG_SIGNUP && resultCode == RESULT_OK) {
            openChatList();
        }
    }

    @Override
    public void onAlertClicked(int identifier) {
    }
}
