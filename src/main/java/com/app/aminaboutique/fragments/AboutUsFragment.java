/*
 * Shows a static about-us text: onCreateView inflates the layout into the inherited view field,
 * and initViews finds the one text view and applies the regular Roboto font. initViews uses both
 * view and context, so it depends on onCreateView and initContext having run first; the click and
 * alert callbacks do nothing.
 */
package com.app.aminaboutique.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.aminaboutique.R;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.utils.FontUtils;

public class AboutUsFragment extends BaseFragment {

    private TextView textAboutUsTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about_us, container, false);

        return view;
    }

    @Override
    protected void initViews() {
        textAboutUsTV = view.findViewById(R.id.textAboutUsTV);

        FontUtils.changeFont(context, textAboutUsTV ,AppConstants.FONT_ROBOTO_REGULAR);
    }

    @Override
    protected void initContext() {
        // Both inherited fields point at the host activity; getActivity returns null while the
        // fragment is detached.
        context = getActivity();
        currentActivity = getActivity();
    }

    @Override
    protected void initListners() {

    }

    @Override
    public void alertOkClicked() {

    }

    @Override
    public void onClick(View v) {

    }
}
