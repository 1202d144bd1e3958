/*
 * Builds a chat list screen from Firebase Realtime Database. initViews sets up the recycler and
 * its adapter over two parallel lists, chatUserModelList for rows and chatReadList for a per-row
 * flag kept at the same index, then loads the users node once. When the signed-in email is not
 * ADMIN1, the list gets at most the one user whose email is ADMIN1. Otherwise, a DoChatTask per
 * other user looks for a chat room keyed by both uids in either order. It attaches a child
 * listener that lists the user on a matching message, keeps their last message and timestamp,
 * re-sorts newest first and realigns the flags. The room listeners are kept in roomListeners and
 * detached on refresh and in onDestroy.
 */
package com.app.aminaboutique.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.app.aminaboutique.R;
import com.app.aminaboutique.adapter.UserListingRecyclerAdapter;
import com.app.aminaboutique.interfaces.RecyclerClickListner;
import com.app.aminaboutique.models.ChatModel;
import com.app.aminaboutique.models.UserModel;
import com.app.aminaboutique.utils.SharedPreferenceUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * User List Activity
 */
public class UserListActivity extends BaseActivity {

    // Fields
    private RecyclerView mRecyclerViewAllUserListing;
    public static final String ARG_TYPE = "type";
    public static final String TYPE_ALL = "type_all";
    public static final String TYPE_CHATS = "type_chats";
    private UserListingRecyclerAdapter mUserListingRecyclerAdapter;
    private RecyclerView.LayoutManager linearLayoutManager;
    private String TAG = getClass().getSimpleName();
    /**
     * Name of the signed-in user, taken from their own record during the load and copied onto a
     * tapped user as sender name; null until the load has run.
     */
    private String currrentUserName;
    /**
     * Every loaded user except the signed-in one, refilled on each load and only read to pick
     * rows.
     */
    private List<UserModel> userModelArrayList = new ArrayList<>();
    /**
     * Rows shown by the adapter; every add, clear or sort here must be followed by
     * notifyDataSetChanged and matched in chatReadList.
     */
    private List<UserModel> chatUserModelList = new ArrayList<>();
    /**
     * One flag per row at the same index as chatUserModelList: 0 when a row is added, 1 once it is
     * tapped.
     */
    private List<Integer> chatReadList = new ArrayList<>();
    /** Each chat room listener with its room, removed before a reload and when the screen closes. */
    private Map<ChildEventListener, DatabaseReference> roomListeners = new HashMap<>();

    //##############################################################################################
    // Inherited Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initContext() {
        currentActivity = this;
        context = this;
    }

    @Override
    protected void initViews() {
        settingTitle("Chat List");
        settingHomeButton();

        // Recycler View Related
        mRecyclerViewAllUserListing = findViewById(R.id.recycler_view_all_user_listing);
        // The wrapper turns off predictive item animations; rows change only through bulk clears,
        // sorts and notifyDataSetChanged.
        linearLayoutManager = new LinearLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewAllUserListing.setLayoutManager(linearLayoutManager);
        // The adapter is built over the row and flag lists themselves, so later changes to them
        // are signalled with notifyDataSetChanged rather than handed over again.
        mUserListingRecyclerAdapter = new UserListingRecyclerAdapter(context, chatUserModelList, chatReadList);
        mRecyclerViewAllUserListing.setAdapter(mUserListingRecyclerAdapter);

        // Started only after the adapter exists, because the load callbacks notify it.
        getAllUsersFromFirebase();
    }

    @Override
    protected void initListners() {
        // Dereferences the adapter, so initViews must have created it before this runs.
        mUserListingRecyclerAdapter.setOnItemClickListener(new RecyclerClickListner() {
            @Override
            public void onItemClick(int position, View v) {
                if (mUserListingRecyclerAdapter == null) return;
                UserModel user = mUserListingRecyclerAdapter.getUser(position);
                if (user == null) {
                    return;
                }
                // Passes the signed-in user's name on to ChatActivity through the same object.
                user.setSenderName(currrentUserName);
                // Remove then insert at the same index swaps the flag without changing list
                // length, so flags stay aligned with rows; for flags [0,0,0] a tap on row 1 gives
                // [0,1,0].
                chatReadList.remove(position);
                chatReadList.add(position, 1);
                mUserListingRecyclerAdapter.notifyDataSetChanged();
                bundle = new Bundle();
                bundle.putParcelable("User", user);
                // ChatActivity receives the tapped user as a Parcelable under the key "User".
                startActivity(currentActivity, ChatActivity.class, bundle, false, REQUEST_TAG_NO_RESULT, true, ANIMATION_SLIDE_UP);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Detached before the activity goes away; otherwise room callbacks would keep changing
        // this activity's lists and adapter.
        removeRoomListeners();
        super.onDestroy();
    }

    @Override
    public void onAlertClicked(int alertId) {
    }

    @Override
    public void onClick(View v) {

    }

    public class LinearLayoutManagerWrapper extends LinearLayoutManager {

        public LinearLayoutManagerWrapper(Context context) {
            super(context);
        }

        public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public LinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Returning false is the only change this wrapper makes to LinearLayoutManager.
            return false;
        }
    }

    // Menu Realted //

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_logout) {
            // Logging out here clears the stored login flag and chat email, then closes the screen
            // with a slide-out animation.
            SharedPreferenceUtils.getInstance(context).putBoolean(LOGIN_KEY, false);
            SharedPreferenceUtils.getInstance(context).putString(CHAT_USER_EMAIL, "");
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            return true;
        } else if (id == R.id.action_refresh) {
            // Order matters: rows are emptied and the adapter told first, then old room listeners
            // are detached so they cannot re-add users, then a fresh load clears and rebuilds both
            // lists.
            chatUserModelList.clear();
            mUserListingRecyclerAdapter.notifyDataSetChanged();
            removeRoomListeners();
            getAllUsersFromFirebase();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void getAllUsersFromFirebase() {
        // The dialog is closed on every path below: on cancel, on a missing email, after the
        // single-admin search, or after a fixed delay for the admin.
        progressDialog(context, context.getString(R.string.pdialog_message_loading), context.getString(R.string.pdialog_message_loading), false, false);
        // One read of the whole users node; later changes to users are not followed.
        FirebaseDatabase.getInstance().getReference().child(ARG_USERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                // All three lists are emptied together so rows and flags start the load equal in
                // length.
                userModelArrayList.clear();
                chatUserModelList.clear();
                chatReadList.clear();

                while (iterator.hasNext()) {
                    UserModel user = iterator.next().getValue(UserModel.class);

                    // Entries that do not map to a user or lack a uid are skipped.
                    if (user != null && user.getUid() != null) {

                        // Needs a signed-in Firebase user: getCurrentUser returns null otherwise
                        // and this call would throw.
                        if (!TextUtils.equals(user.getUid(), FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                            userModelArrayList.add(user);
                        } else {
                            currrentUserName = user.getName();
                        }
                    }
                }

                String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
                // Without an email the admin check cannot be made, so the list stays empty and
                // only the dialog is closed.
                if (email == null) {
                    cancelProgressDialog();
                    return;
                }

                // Regular users only see the admin account; the admin sees everyone with a chat room
                if (!email.equalsIgnoreCase(ADMIN1)) {
                    // The first user whose email equals ADMIN1 ignoring case becomes the only row,
                    // with flag 0; the break stops at one row even if several match.
                    for (int i = 0; i < userModelArrayList.size(); i++) {
                        UserModel user = userModelArrayList.get(i);

                        if (user != null && user.getEmailId() != null && user.getEmailId().equalsIgnoreCase(ADMIN1)) {
                            chatUserModelList.add(user);
                            chatReadList.add(0);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mUserListingRecyclerAdapter.notifyDataSetChanged();
                                }
                            });

                            break;
                        }
                    }

                    cancelProgressDialog();
                } else {
                    // The admin path starts one background task per other user; each may add that
                    // user later from its room listener.
                    for (int i = 0; i < userModelArrayList.size(); i++) {
                        UserModel user = userModelArrayList.get(i);

                        if (user != null) {
                            Log.d("UserEmail = ", user.getEmailId() + " " + user.getName());
                            new DoChatTask().execute(user);
                        }
                    }

                    // The dialog closes after a fixed 3000 ms, not when the rooms answer, so rows
                    // can still arrive after it disappears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelProgressDialog();
                        }
                    }, 3000);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read is shown as a toast and the list stays as cleared.
                Toast.makeText(UserListActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                cancelProgressDialog();
            }
        });
    }

    /**
     * Runs getMessageFromFirebaseUser off the main thread; that call only registers a one-time
     * read and returns, so results come later through Firebase callbacks and onPostExecute has
     * nothing to do.
     */
    class DoChatTask extends AsyncTask<UserModel, Void, UserModel> {

        @Override
        protected UserModel doInBackground(UserModel... params) {
            if (params == null) {
                return null;
            }

            // Only the first argument is used; each task is started with exactly one user.
            UserModel user = params[0];

            if (user == null) {
                return null;
            }

            getMessageFromFirebaseUser(user, user.getUid());

            return user;
        }

        @Override
        protected void onPostExecute(UserModel userModel) {

        }
    }

    public void getMessageFromFirebaseUser(final UserModel userModel, String chatUID) {
        if (userModel == null) {
            return;
        }


        // A room key joins both uids with "_" in either order: for signed-in uid "a" and other uid
        // "b" this checks "a_b" and then "b_a".
        String commonUID_1 = FirebaseAuth.getInstance().getCurrentUser().getUid() + "_" + chatUID;
        String commonUID_2 = chatUID + "_" + FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Reads the whole chat rooms node once just to learn which of the two keys exists.
        FirebaseDatabase.getInstance().getReference().child(ARG_CHAT_ROOMS).getRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The "me_other" key wins if both exist; if neither exists no listener is attached
                // and this user never appears.
                if (dataSnapshot.hasChild(commonUID_1)) {
                    listenToRoom(FirebaseDatabase.getInstance().getReference().child(ARG_CHAT_ROOMS).child(commonUID_1), new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                            // onChildAdded fires for every message already in the room and then
                            // for each new one, so on attach the user's timestamp and last message
                            // step through all messages and end on the last one delivered.
                            ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                            if (chatModel == null || userModel == null) {
                                return;
                            }

                            // The user object is updated in place; if it is already a row, that
                            // row shows the new text after the next notify.
                            userModel.setCurrentTimestamp(chatModel.getTimestamp());
                            userModel.setLastMessage(chatModel.getMessage());

                            if (!TextUtils.isEmpty(userModel.getEmailId())) {
                                if (userModel.getEmailId().equalsIgnoreCase(chatModel.getReceiver()) || userModel.getEmailId().equalsIgnoreCase(chatModel.getSender())) {
                                    // Adds the user once, on the first message that names their
                                    // email as sender or receiver; later messages only update and
                                    // re-sort.
                                    if (!isUserExists(userModel)) {
                                        chatUserModelList.add(userModel);
                                        chatReadList.add(0);

                                    }
                                }

                                // The list is re-sorted after every message, so row order follows
                                // the latest timestamp seen per user; the read flags move with it.
                                List<UserModel> unsorted = new ArrayList<>(chatUserModelList);
                                Collections.sort(chatUserModelList, new Comparator<UserModel>() {
                                    @Override
                                    public int compare(UserModel o1, UserModel o2) {
                                        // Comparing o2 to o1 puts newer timestamps first: for 100
                                        // and 250 the 250 row comes first.
                                        return Long.valueOf(o2.getCurrentTimestamp()).compareTo(o1.getCurrentTimestamp());
                                    }
                                });
                                // Uses the copy taken before the sort to find each user's old
                                // index and carry their flag along.
                                keepReadFlags(unsorted);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUserListingRecyclerAdapter.notifyDataSetChanged();
                                    }
                                });

                            }
                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {

                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                } else if (dataSnapshot.hasChild(commonUID_2)) {
                    // Same handling as above for a room stored under the "other_me" key.
                    listenToRoom(FirebaseDatabase.getInstance().getReference().child(ARG_CHAT_ROOMS).child(commonUID_2), new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                            ChatModel chatModel = dataSnapshot.getValue(ChatModel.class);
                            if (chatModel == null || userModel == null) {
                                return;
                            }

                            userModel.setCurrentTimestamp(chatModel.getTimestamp());
                            userModel.setLastMessage(chatModel.getMessage());

                            if (!TextUtils.isEmpty(userModel.getEmailId())) {
                                if (userModel.getEmailId().equalsIgnoreCase(chatModel.getReceiver()) || userModel.getEmailId().equalsIgnoreCase(chatModel.getSender())) {
                                    if (!isUserExists(userModel)) {
                                        chatUserModelList.add(userModel);
                                        chatReadList.add(0);


                                    }
                                }
                                // Snapshot must be taken before sorting, because keepReadFlags
                                // looks up each user's position in it.
                                List<UserModel> unsorted = new ArrayList<>(chatUserModelList);
                                Collections.sort(chatUserModelList, new Comparator<UserModel>() {
                                    @Override
                                    public int compare(UserModel o1, UserModel o2) {
                                        return Long.valueOf(o2.getCurrentTimestamp()).compareTo(o1.getCurrentTimestamp());
                                    }
                                });
                                // Realigns flags to the new row order; without it a tapped flag
                                // would stay on a row that has moved.
                                keepReadFlags(unsorted);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUserListingRecyclerAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {

                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void listenToRoom(DatabaseReference room, ChildEventListener listener) {
        // addChildEventListener returns the listener it was given, which becomes the key and maps
        // to its room so it can later be detached from the right reference.
        roomListeners.put(room.addChildEventListener(listener), room);
    }

    private void removeRoomListeners() {
        for (Map.Entry<ChildEventListener, DatabaseReference> entry : roomListeners.entrySet()) {
            // Each listener is removed from the same reference it was added to, then the map is
            // emptied so a reload starts with none.
            entry.getValue().removeEventListener(entry.getKey());
        }
        roomListeners.clear();
    }

    /**
     * Puts each read flag back beside its user after chatUserModelList is re-sorted, as
     * chatReadList is matched to it by position.
     */
    private void keepReadFlags(List<UserModel> unsorted) {
        // Flags are copied before clearing because they are read by pre-sort index. For rows [A,B]
        // with flags [1,0] sorted to [B,A], the result is [0,1].
        List<Integer> flags = new ArrayList<>(chatReadList);
        chatReadList.clear();
        for (UserModel user : chatUserModelList) {
            // Each row is in the snapshot, as it is a copy of the same list, so indexOf finds it
            // and its old flag is appended in the new order.
            chatReadList.add(flags.get(unsorted.indexOf(user)));
        }
    }

    /**
     * Matches rows by email ignoring case with a linear scan; a user with no email is reported as
     * absent.
     */
    private boolean isUserExists(UserModel userModel) {
        if (chatUserModelList == null) {
            return false;
        }
        if (userModel.getEmailId() == null) {
            return false;
        }

        boolean isExists = false;

        for (int i = 0; i < chatUserModelList.size(); i++) {
            UserModel user = chatUserModelList.get(i);

            if (user != null && user.getEmailId() != null && user.getEmailId().equalsIgnoreCase(userModel.getEmailId())) {
                isExists = true;
                break;
            }
        }

        return isExists;
    }
}
