package com.app.aminaboutique.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * Base for the dashboard's fragments. Subclasses inflate `view` in onCreateView; the three init
 * hooks then run once the activity is created, in the order BaseActivity.setContentView uses.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View view;
    protected Context context;
    protected Activity currentActivity;
    protected Bundle bundle;
    protected ProgressDialog pdialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initContext();
        initViews();
        initListners();
    }

    protected abstract void initContext();

    protected abstract void initViews();

    protected abstract void initListners();

    public abstract void alertOkClicked();

    /**
     * Shows the loading dialog, reusing the one already showing, as BaseActivity.progressDialog.
     */
    public void progressDialog(Context mContext, String tTitle, String mMessage, boolean isCancellable, boolean isTitle) {
        if (pdialog == null)
            pdialog = new ProgressDialog(mContext);

        if (isTitle)
            pdialog.setTitle(tTitle);

        pdialog.setMessage(mMessage);

        if (!isCancellable)
            pdialog.setCancelable(false);

        if (!pdialog.isShowing())
            pdialog.show();
    }

    public void cancelProgressDialog() {
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.cancel();
            pdialog = null;
        }
    }

    public void toast(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
