/*
 * Checks phone numbers and email addresses with Android's Patterns matchers, and reports whether a
 * connected network is up. It does this through one lazily made shared instance that keeps no
 * state.
 */
package com.app.aminaboutique.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.app.aminaboutique.R;

/**
 * Form and network checks. Each field check returns "" when the value is valid, else the message
 * to show.
 */
public class Validator {

    private static Validator mValidator;

    public static synchronized Validator getInstance() {
        if (mValidator == null) {
            mValidator = new Validator();
        }
        return mValidator;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network, as does having no active network or
        // one that isn't connected.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public String validateNumber(Context context, String number) {
        // Null, empty and whitespace-only input all give the empty-number message. Only the
        // trimmed value is matched, so surrounding spaces don't fail the format check. A word like
        // "phone" fails and gives the invalid-number message.
        if (number == null || number.trim().isEmpty()) {
            return context.getString(R.string.error_number_empty);
        }
        if (!Patterns.PHONE.matcher(number.trim()).matches()) {
            return context.getString(R.string.error_number_invalid);
        }
        return "";
    }

    public String isValidEmail(Context context, String email) {
        // Same order as validateNumber: emptiness first, then the match on the trimmed text. For
        // example, "a@mail" has no dot after the @, so Patterns.EMAIL_ADDRESS rejects it and the
        // invalid-email message comes back.
        if (email == null || email.trim().isEmpty()) {
            return context.getString(R.string.error_email_empty);
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            return context.getString(R.string.error_email_invalid);
        }
        return "";
    }
}
