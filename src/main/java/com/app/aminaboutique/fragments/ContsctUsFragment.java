/*
 * Shows contact labels and values with Roboto fonts and turns the chat row into an entry point.
 * The fragment is its own click listener: onClick matches chatusLL by id, reads the saved login
 * flag, and opens LoginActivity when it is false or UserListActivity otherwise. initListners uses
 * chatusLL, which initViews looks up, so initViews must run first.
 */
package com.app.aminaboutique.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.aminaboutique.R;
import com.app.aminaboutique.activity.BaseActivity;
import com.app.aminaboutique.activity.LoginActivity;
import com.app.aminaboutique.activity.UserListActivity;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.utils.FontUtils;
import com.app.aminaboutique.utils.SharedPreferenceUtils;

public class ContsctUsFragment extends BaseFragment {

    private TextView textPhoneTV;
    private TextView textMailTV;

    private TextView textMail2TV;
    private TextView lblMail2TV;
    private TextView lblMailTV;
    private TextView lblPhoneTV;
    private LinearLayout chatusLL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the host that this fragment takes part in the options menu; this class overrides
        // no menu callbacks itself.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        return view;
    }

    @Override
    protected void initViews() {

        chatusLL = view.findViewById(R.id.chatusLL);
        lblMailTV = view.findViewById(R.id.lblMailTV);
        textMailTV = view.findViewById(R.id.textMailTV);

        lblMail2TV = view.findViewById(R.id.lblMail2TV);
        textMail2TV = view.findViewById(R.id.textMail2TV);
        lblPhoneTV = view.findViewById(R.id.lblPhoneTV);
        textPhoneTV = view.findViewById(R.id.textPhoneTV);

        // Labels use the medium weight and values the regular weight, pair by pair for mail,
        // second mail and phone.
        FontUtils.changeFont(context, lblMailTV, AppConstants.FONT_ROBOTO_MEDIUM);
        FontUtils.changeFont(context, textMailTV, AppConstants.FONT_ROBOTO_REGULAR);

        FontUtils.changeFont(context, lblMail2TV, AppConstants.FONT_ROBOTO_MEDIUM);
        FontUtils.changeFont(context, textMail2TV, AppConstants.FONT_ROBOTO_REGULAR);

        FontUtils.changeFont(context, lblPhoneTV, AppConstants.FONT_ROBOTO_MEDIUM);
        FontUtils.changeFont(context, textPhoneTV, AppConstants.FONT_ROBOTO_REGULAR);
    }

    @Override
    protected void initContext() {
        currentActivity = getActivity();
        context = getActivity();
    }

    @Override
    protected void initListners() {
        chatusLL.setOnClickListener(this);
    }

    @Override
    public void alertOkClicked() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.chatusLL:

                // Reads the flag stored under LOGIN_KEY, not the constant ISLOGIN, so it reflects
                // the saved login state.
                boolean isLogin = SharedPreferenceUtils.getInstance(currentActivity).getBoolean(AppConstants.LOGIN_KEY);

                // Both branches pass the inherited bundle field unchanged; this class never
                // assigns it.
                if (isLogin == false) {

                    ((BaseActivity) currentActivity)
                            .startActivity(currentActivity, LoginActivity.class, bundle, false, AppConstants.REQUEST_TAG_NO_RESULT, true,
                                    AppConstants.ANIMATION_SLIDE_UP);

                } else {

                    ((BaseActivity) currentActivity)
                            .startActivity(currentActivity, UserListActivity.class, bundle, false, AppConstants.REQUEST_TAG_NO_RESULT, true,
                                    AppConstants.ANIMATION_SLIDE_UP);
                }

                // Any other clicked view falls through the switch without action.
                break;

        }
    }
}
