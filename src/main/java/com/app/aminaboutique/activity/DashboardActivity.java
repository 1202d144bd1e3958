/*
 * Hosts the app's main screens in one container and switches between them from a navigation
 * drawer. onCreate sets the layout and then opens the home item. A launch flagged as a chat
 * notification also forwards the "User" extra to ChatActivity. openNavItem maps a drawer position
 * to a new fragment, keeps it in frag and titles the bar from the same string array. The rate and
 * share entries run an action instead and leave the current fragment in place.
 */
package com.app.aminaboutique.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.aminaboutique.R;
import com.app.aminaboutique.fragments.AboutUsFragment;
import com.app.aminaboutique.fragments.CategoryFragment;
import com.app.aminaboutique.fragments.ContsctUsFragment;
import com.app.aminaboutique.fragments.MainBoard;
import com.app.aminaboutique.models.PostModel;

/**
 * The launcher: a drawer of screens over R.id.fragmentContainer, opening on the home feed. Started
 * from a chat notification, it goes on to that chat.
 */
public class DashboardActivity extends BaseActivity {

    /**
     * The fragment shown now. PostAdapter's Load More reaches the home feed through it.
     */
    public Fragment frag;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The drawer labels, indexed by the same positions openNavItem switches on, so their order
     * must match those constants.
     */
    private String[] navItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // This runs after setContentView because openNavItem reads navItems, which must be filled
        // by then.
        openNavItem(HOME);

        // The home feed is opened either way; the chat is started after it.
        if (getIntent().getBooleanExtra("isChatNotification", false)) {
            bundle = new Bundle();
            bundle.putParcelable("User", getIntent().getParcelableExtra("User"));
            startActivity(currentActivity, ChatActivity.class, bundle, false, REQUEST_TAG_NO_RESULT, true, ANIMATION_SLIDE_UP);
        }
    }

    @Override
    protected void initContext() {
        context = this;
        currentActivity = this;
    }

    @Override
    protected void initViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerList = findViewById(R.id.drawerList);
        navItems = getResources().getStringArray(R.array.nav_items);
        drawerList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, navItems));

        // The toggle is registered as a drawer listener so its indicator follows the drawer
        // opening and closing.
        drawerToggle = new ActionBarDrawerToggle(currentActivity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        settingHomeButton();
    }

    @Override
    protected void initListners() {
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                openNavItem(position);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Run after state is restored so the indicator matches whether the drawer is open.
        drawerToggle.syncState();
    }

    /**
     * The home button opens and closes the drawer here instead of closing the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * @param position one of HOME, CATEGORY, ABOUT_US, CONTACT_US, RATE_APP, SHARE_APP
     */
    public void openNavItem(int position) {
        switch (position) {
            case HOME:
                // A new fragment is created each time, so reselecting an item starts it fresh.
                frag = new MainBoard();
                break;
            case CATEGORY:
                frag = new CategoryFragment();
                break;
            case ABOUT_US:
                frag = new AboutUsFragment();
                break;
            case CONTACT_US:
                frag = new ContsctUsFragment();
                break;
            case RATE_APP:
                // Returns before the title and the switch, so the shown fragment and frag stay as
                // they are.
                toOpenPlayStore();
                return;
            case SHARE_APP:
                toOpenShareDialog();
                return;
            // An unknown position changes nothing.
            default:
                return;
        }
        settingTitle(navItems[position]);
        // The fragment class's simple name serves as its tag.
        switchContent(frag, false, false, frag.getClass().getSimpleName());
    }

    /**
     * Opens a post's details, passing the post under EXTRA_OBJC, which PostDetailsActivity reads.
     */
    public void onItemClicked(PostModel postModel) {
        bundle = new Bundle();
        bundle.putParcelable(EXTRA_OBJC, postModel);
        startActivity(currentActivity, PostDetailsActivity.class, bundle, false, REQUEST_TAG_NO_RESULT, true, ANIMATION_SLIDE_UP);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onAlertClicked(int identifier) {
    }
}
