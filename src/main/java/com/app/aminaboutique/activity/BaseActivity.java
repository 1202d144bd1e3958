package com.app.aminaboutique.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.app.aminaboutique.R;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.interfaces.AlertClicked;

/**
 * Base for all screens. Subclasses supply the three init hooks, which run from setContentView, and
 * receive onAlertClicked callbacks from alert.
 */
public abstract class BaseActivity extends AppCompatActivity implements AppConstants, AlertClicked, View.OnClickListener {

    protected Context context;
    protected Activity currentActivity;
    protected Bundle bundle;
    protected ProgressDialog pdialog;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // The hooks run here, after the layout is inflated, so initViews can find views. Context
        // comes first because initViews uses it, and listeners come last because they may use
        // objects built in initViews.
        initContext();
        initViews();
        initListners();
    }

    /**
     * StartingActivity
     *
     * @param startingActivity Starting activity
     * @param TargetActivity   Target activity
     * @param bundle           Bundle passing data
     * @param HaveResult       Flag to indicate result will come back
     * @param requestCode      Request code
     * @param withAnimation    Flag to indicate with or without animation
     * @param animationType    2 for slide left, 1 for slide up
     */
    public void startActivity(Activity startingActivity, Class TargetActivity, Bundle bundle, boolean HaveResult, int requestCode, boolean withAnimation, int animationType) {

        Intent intent = new Intent(startingActivity, TargetActivity);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // There are four cases from HaveResult and withAnimation. requestCode is used only when
        // HaveResult is true, and an animationType other than 1 or 2 keeps the default transition.
        if (!HaveResult && !withAnimation) {
            startActivity(intent);
        } else if (!HaveResult && withAnimation) {
            startActivity(intent);
            if (animationType == ANIMATION_SLIDE_LEFT) {
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            } else if (animationType == ANIMATION_SLIDE_UP) {
                overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_stopping_exiting_activity);
            }
        } else if (HaveResult && withAnimation) {
            startActivityForResult(intent, requestCode);
            if (animationType == ANIMATION_SLIDE_LEFT) {
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            } else if (animationType == ANIMATION_SLIDE_UP) {
                overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_stopping_exiting_activity);
            }
        } else {
            startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Creating progressdialog
     * @param mContext
     * @param tTitle
     * @param mMessage
     * @param isCancellable
     * @param isTitle
     */
    public void progressDialog(Context mContext, String tTitle, String mMessage, boolean isCancellable, boolean isTitle) {
        // The dialog is reused while it exists, so a second call only updates the title and
        // message of the one already showing.
        if (pdialog == null)
            pdialog = new ProgressDialog(mContext);

        if (isTitle)
            pdialog.setTitle(tTitle);

        pdialog.setMessage(mMessage);

        if (!isCancellable)
            pdialog.setCancelable(false);

        // This guard keeps repeated calls from showing the dialog twice.
        if (!pdialog.isShowing())
            pdialog.show();
    }

    /*
     * Calling for cancel progressdialog
     */
    public void cancelProgressDialog() {
        // Nulled so the next progressDialog builds a new dialog. A dialog that is not showing is
        // left in place and reused.
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.cancel();
            pdialog = null;
        }
    }

    /**
     * Showing toast
     *
     * @param msg
     * @param longTime
     */
    public void toast(String msg, boolean longTime) {
        // Relies on currentActivity, which initContext sets, so call this only after
        // setContentView.
        Toast.makeText(currentActivity, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Calling for log
     * @param tag
     * @param text
     * @param type
     */
    public void logTesting(String tag, String text, int type) {
        // Types are the android.util.Log priority constants; any other value logs nothing.
        if (type == Log.ASSERT)
            Log.wtf(tag, text);
        else if (type == Log.DEBUG)
            Log.d(tag, text);
        else if (type == Log.ERROR)
            Log.e(tag, text);
        else if (type == Log.INFO)
            Log.i(tag, text);
        else if (type == Log.VERBOSE)
            Log.v(tag, text);
        else if (type == Log.WARN)
            Log.w(tag, text);
    }

    /**
     * For hide keyboard
     */
    protected void toHideKeyboard() {
        View view = this.getCurrentFocus();
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Setting title
     *
     * @param title
     */
    public void settingTitle(String title) {
        // Assumes the screen has a support action bar.
        getSupportActionBar().setTitle(title);
    }

    /**
     * Initilization of ContextView
     */
    protected abstract void initContext();

    /**
     * Initilization Of Views
     */
    protected abstract void initViews();

    /**
     * Initilization of Listeners
     */
    protected abstract void initListners();

    /**
     * Calling For MenuButton
     */
    public void settingHomeButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Calling For MenuButton
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes this screen with the slide-right animation, the reverse of the
        // slide-left opening.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switch View To Different Fragment
     *
     * @param fragment    New fragment
     * @param hasBackStack true if client want to add to backstack
     * @param hasAddToMany True if client wants to add to many fragment
     * @param tag          The tag name
     */
    public void switchContent(Fragment fragment, boolean hasBackStack, boolean hasAddToMany, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace removes whatever is in the container; add keeps it and stacks the new fragment
        // on top.
        if (!hasAddToMany) {
            ft.replace(R.id.fragmentContainer, fragment, tag);
        } else {
            ft.add(R.id.fragmentContainer, fragment, tag);
        }
        if (hasBackStack) {
            ft.addToBackStack(tag);
        }
        // Allowing state loss avoids an exception after onSaveInstanceState, but the change can be
        // lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }



    /**
     * To Show System Generated Alert
     *
     * @param mContext        Current context
     * @param title           Alert title
     * @param msg             Message
     * @param pos             Positive button text
     * @param ntv             Negative button text
     * @param Twobutton       flag for whether clients want to show two buttons or one button
     * @param isTitle         flag for whether clients want to show title or not
     * @param identifierCount identifier passed to onAlertClicked when the positive button is pressed
     */
    public void alert(Context mContext, String title, String msg, String pos, String ntv, boolean Twobutton, boolean isTitle, final int identifierCount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (isTitle)
            builder.setTitle(title);
        // The dialog cannot be dismissed without a button. Only the positive button reports to
        // onAlertClicked; the negative one just closes the dialog.
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                onAlertClicked(identifierCount);
            }
        });

        if (Twobutton) {
            builder.setNegativeButton(ntv, null);
        }

        builder.show();
    }


    /**
     * Calling for open play store
     */
    public void toOpenPlayStore(){
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            // The market URI opens the store app; if no app handles it, the store web page opens
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Opens the system chooser to share a store link for this package.
     */
    public void toOpenShareDialog(){
        //Generate sharable text
        String shareableText = "Velvet Closet is an amazing app. To download click  https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareableText);
        startActivity(Intent.createChooser(sharingIntent, "Share Via"));
    }
}
