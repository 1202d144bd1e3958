/*
 * Registers a new account from the sign-up form. A click on the register button checks for a
 * network, validates the five fields in a fixed order, and then creates a Firebase Authentication
 * user from the e-mail and password. If that succeeds, a UserModel profile without the password is
 * written under the users node, keyed by the new uid. Only after that write succeeds are the login
 * flag and the e-mail saved to shared preferences and the screen closed with RESULT_OK. The fields
 * are looked up in initViews, so initListners and onClick need it to have run first.
 */
package com.app.aminaboutique.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.aminaboutique.R;
import com.app.aminaboutique.models.UserModel;
import com.app.aminaboutique.utils.FontUtils;
import com.app.aminaboutique.utils.SharedPreferenceUtils;
import com.app.aminaboutique.utils.Validator;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

public class RegisterActivity extends BaseActivity {

    private static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText confirmPasswordET, nameET, emailET, mobileET, passwordET;
    private Button registerBT;

    /**
     * A new dialog is created on each registration attempt, and it is closed only from the
     * asynchronous Firebase callbacks.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
    }

    @Override
    protected void initViews() {

        emailET = findViewById(R.id.et_register_email);
        mobileET = findViewById(R.id.et_register_number);
        passwordET = findViewById(R.id.et_register_password);
        nameET = findViewById(R.id.et_register_name);
        confirmPasswordET = findViewById(R.id.et_register_confirm_password);
        registerBT = findViewById(R.id.btn_register);

        settingTitle(getString(R.string.title_registration));
        settingHomeButton();

        FontUtils.changeFont(context, emailET, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, passwordET, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, confirmPasswordET, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, mobileET, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, nameET, FONT_ROBOTO_REGULAR);
        FontUtils.changeFont(context, registerBT, FONT_ROBOTO_MEDIUM);
    }

    @Override
    protected void initContext() {
        context = this;
        currentActivity = this;
    }

    @Override
    protected void initListners() {
        registerBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                // With no network the form is not validated at all; the user gets a no-network
                // alert instead.
                toHideKeyboard();
                if (Validator.getInstance().isNetworkAvailable(currentActivity)) {
                    if (isValidData()) {
                        // isValidData has already cleared every field's error, so this only
                        // repeats that for four of them before the request starts.
                        clearError();
                        performRegistration();
                    }
                } else {
                    alert(currentActivity,
                            getResources().getString(R.string.alert_message_no_network),
                            getResources().getString(R.string.alert_message_no_network),
                            getResources().getString(R.string.alert_ok_button),
                            getResources().getString(R.string.alert_cancel_button), false, false, ALERT_TYPE_NO_NETWORK);
                }
                break;
        }
    }

    @Override
    public void onAlertClicked(int alertId) {

    }

    private void performRegistration() {
        // The dialog is dismissed on an auth failure, or later when the database write finishes
        // either way. After a successful auth it stays up through the write. Neither listener is
        // tied to this screen, so the profile is stored even if the user leaves it meanwhile.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();

        // The model is filled with the raw field text, untrimmed; the password is needed only for
        // the auth call and is blanked before the profile is stored.
        final UserModel user = new UserModel();
        user.setPassword(passwordET.getText().toString());
        user.setEmailId(emailET.getText().toString());
        user.setName(nameET.getText().toString());
        user.setMobileNumber(mobileET.getText().toString());
        // The FCM token is read from shared preferences under ARG_FIREBASE_TOKEN, so whatever was
        // last saved there goes into the profile.
        user.setFcm(SharedPreferenceUtils.getInstance(this).getString(ARG_FIREBASE_TOKEN));

        // Initialises the default Firebase app so the FirebaseAuth and FirebaseDatabase
        // getInstance calls below have an app to bind to.
        FirebaseApp.initializeApp(this);
        FirebaseAuth.getInstance()
                .createUserWithEmailAndPassword(user.getEmailId(), user.getPassword())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.e(TAG, "performFirebaseRegistration:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            mProgressDialog.dismiss();
                            // A failed sign-up, such as an e-mail already in use, shows the
                            // exception's message and leaves the form filled in for another try.
                            Toast.makeText(RegisterActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            FirebaseUser firebaseUser = task.getResult().getUser();
                            user.setUid(firebaseUser.getUid());
                            // Nulling the password keeps it out of the database record; it was
                            // used only by createUserWithEmailAndPassword.
                            user.setPassword(null);
                            // The token is read again at write time, so the stored profile carries
                            // the value present in preferences when auth finished.
                            user.setFcm(SharedPreferenceUtils.getInstance(RegisterActivity.this).getString(ARG_FIREBASE_TOKEN));

                            // The path is users/<uid>, so each account has exactly one profile
                            // node, and writing again for the same uid replaces it.
                            FirebaseDatabase.getInstance().getReference().child(ARG_USERS).child(firebaseUser.getUid())
                                    .setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    mProgressDialog.dismiss();
                                    if (task.isSuccessful()) {
                                        // The login flag and chat e-mail are saved only here,
                                        // after both the auth and the database steps have
                                        // succeeded.
                                        SharedPreferenceUtils.getInstance(context).putBoolean(LOGIN_KEY, true);
                                        SharedPreferenceUtils.getInstance(RegisterActivity.this).putString(CHAT_USER_EMAIL, emailET.getText().toString());
                                        // RESULT_OK tells the starting screen that registration
                                        // completed; finish closes the form.
                                        setResult(RESULT_OK);
                                        finish();
                                        Toast.makeText(RegisterActivity.this, "You have registered successfully.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // An account without its profile is of no use, and would
                                        // keep a retry from using the same e-mail.
                                        firebaseUser.delete();
                                        Toast.makeText(RegisterActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                });
    }
    /**
     * Checks the fields top to bottom and stops at the first failure, showing its error on that
     * field and focusing it. For example, name "Ana", a valid mobile and e-mail, and password
     * "abc12" fail at the length check because 5 < 6, so the confirm field is never examined.
     */
    private boolean isValidData() {


        // Errors from an earlier attempt are cleared first, so only the current first failure is
        // shown.
        nameET.setError(null);
        mobileET.setError(null);
        emailET.setError(null);
        passwordET.setError(null);
        confirmPasswordET.setError(null);

        if (nameET.getText().toString().isEmpty()) {
            nameET.setError(getResources().getString(R.string.error_firstname_empty));
            nameET.requestFocus();
            return false;
        } else if (!Validator.getInstance().validateNumber(context, mobileET.getText().toString()).equals("")) {
            String error = Validator.getInstance().validateNumber(context, mobileET.getText().toString());
            mobileET.setError(error);
            mobileET.requestFocus();
            return false;
        } else if (!Validator.getInstance().isValidEmail(context, emailET.getText().toString()).equals("")) {
            String error = Validator.getInstance().isValidEmail(context, emailET.getText().toString());
            emailET.setError(error);
            emailET.requestFocus();
            return false;
        } else if (passwordET.getText().toString().isEmpty()) {
            passwordET.setError(getResources().getString(R.string.error_password_empty));
            passwordET.requestFocus();
            return false;
        } else if (passwordET.getText().length() < 6) {
            passwordET.setError(getResources().getString(R.string.error_minlength_password));
            passwordET.requestFocus();
            return false;
        } else if (confirmPasswordET.getText().toString().isEmpty()) {
            confirmPasswordET.setError(getResources().getString(R.string.error_conf_password_notmatch));
            confirmPasswordET.requestFocus();
            return false;
        } else if (!passwordET.getText().toString().equals(confirmPasswordET.getText().toString())) {
            confirmPasswordET.setError(getResources().getString(R.string.error_conf_password_notmatch));
            confirmPasswordET.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void clearError() {
        nameET.setError(null);
        passwordET.setError(null);
        mobileET.setError(null);
        emailET.setError(null);
    }
}
