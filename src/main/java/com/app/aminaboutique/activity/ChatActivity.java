/*
 * Shows and sends the chat between the signed-in user and one other user over Firebase Realtime
 * Database. initViews reads the other user from the intent and calls findRoom with no message,
 * which attaches a child listener only when a room already exists. A send calls findRoom with the
 * message, which writes it and attaches the listener if none is attached yet. roomKey is the
 * shared state: once it is set, later findRoom calls only write. Between onStart and onStop the
 * screen is flagged open in the application and registered on EventBus, so a push from the peer
 * can start a fresh lookup while no room is known.
 */
package com.app.aminaboutique.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.aminaboutique.R;
import com.app.aminaboutique.adapter.ChatRecyclerAdapter;
import com.app.aminaboutique.application.AminaBoutiqueApplication;
import com.app.aminaboutique.events.PushNotificationEvent;
import com.app.aminaboutique.models.ChatModel;
import com.app.aminaboutique.models.UserModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The conversation of the signed-in user with the user of the extra "User". Messages live in
 * chat_rooms/<uid>_<uid> (either order of the two uids) under their timestamps.
 */
public class ChatActivity extends BaseActivity {

    /**
     * The peer, from the "User" extra. It is required because initViews dereferences it at once,
     * and every peer uid and e-mail is read from it.
     */
    private UserModel user;
    private RecyclerView chatRecyclerView;
    private ChatRecyclerAdapter chatRecyclerAdapter;
    private EditText messageET;
    private Button sendBT;
    /**
     * The room this screen listens to; null until one exists.
     */
    private String roomKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, and the init hooks that fill user, the views and the adapter
        // follow from it.
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void initContext() {
        context = this;
        currentActivity = this;
    }

    @Override
    protected void initViews() {
        user = getIntent().getParcelableExtra("User");
        settingTitle(user.getName());
        settingHomeButton();

        chatRecyclerView = findViewById(R.id.recycler_view_chat);
        messageET = findViewById(R.id.edit_text_message);
        sendBT = findViewById(R.id.btn_send);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        chatRecyclerAdapter = new ChatRecyclerAdapter(new ArrayList<ChatModel>(), context);
        chatRecyclerView.setAdapter(chatRecyclerAdapter);

        // This is a lookup only. With createRoom false and no message, nothing is written, and a
        // listener is attached only if a room is found.
        findRoom(false, null);
    }

    @Override
    protected void initListners() {
        sendBT.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The application reports the chat screen open from here until onStop clears the flag.
        AminaBoutiqueApplication.setChatActivityOpen(true);
        // Registration is paired with unregister in onStop, so onPushNotificationEvent only fires
        // while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        AminaBoutiqueApplication.setChatActivityOpen(false);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.btn_send) {
            return;
        }
        // The text is trimmed, so whitespace-only input sends nothing.
        String message = messageET.getText().toString().trim();
        if (message.isEmpty()) {
            return;
        }
        FirebaseUser me = FirebaseAuth.getInstance().getCurrentUser();
        // The send time also becomes the message's child key under the room when findRoom writes
        // it.
        ChatModel chat = new ChatModel(me.getEmail(), user.getEmailId(), me.getUid(), user.getUid(), message,
                System.currentTimeMillis());
        // The field is cleared at once; the write itself happens later, after findRoom's
        // asynchronous lookup.
        messageET.setText("");
        findRoom(true, chat);
    }

    /**
     * Looks up the room of the two users and listens to it when this screen does not yet. With a
     * message, stores it there, in a new room <myUid>_<otherUid> when neither exists.
     */
    private void findRoom(final boolean createRoom, final ChatModel chat) {
        String myUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Both orders of the two uids are tried because either user may have created the room. For
        // example, uids a and b give the keys a_b and b_a.
        final String room1 = myUid + "_" + user.getUid();
        final String room2 = user.getUid() + "_" + myUid;

        // A single read of the whole chat_rooms node, used only to test which room key exists.
        FirebaseDatabase.getInstance().getReference().child(ARG_CHAT_ROOMS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The order of preference is my-first key, then the other order, then, only when
                // creating, the my-first key as a new room; otherwise null. For example, if only
                // b_a exists, user a writes to b_a.
                String room = dataSnapshot.hasChild(room1) ? room1 : dataSnapshot.hasChild(room2) ? room2 : createRoom ? room1 : null;
                if (room == null) {
                    return;
                }
                if (chat != null) {
                    // If a listener is attached, it receives this write through onChildAdded,
                    // which is how the sender's own message appears.
                    FirebaseDatabase.getInstance().getReference().child(ARG_CHAT_ROOMS).child(room)
                            .child(String.valueOf(chat.getTimestamp())).setValue(chat);
                }
                // At most one listener is attached per screen; later sends reuse it.
                if (roomKey == null) {
                    roomKey = room;
                    listenToRoom();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                toast(databaseError.getMessage(), false);
            }
        });
    }

    private void listenToRoom() {
        // Firebase delivers every existing child through onChildAdded first and then each new one,
        // so this loads the history and live messages alike.
        FirebaseDatabase.getInstance().getReference().child(ARG_CHAT_ROOMS).child(roomKey).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                ChatModel chat = dataSnapshot.getValue(ChatModel.class);
                // Children that do not map to a message are skipped.
                if (chat == null) {
                    return;
                }
                chatRecyclerAdapter.add(chat);
                // Keeps the newest message in view.
                chatRecyclerView.scrollToPosition(chatRecyclerAdapter.getItemCount() - 1);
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

    /**
     * A push from the other user while this screen has no room means they have just opened one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushNotificationEvent(PushNotificationEvent event) {
        // Only a push from the peer's uid counts, and only while no room is known; any other push
        // is ignored.
        if (roomKey == null && user.getUid() != null && user.getUid().equals(event.getUid())) {
            findRoom(false, null);
        }
    }

    @Override
    public void onAlertClicked(int identifier) {
    }
}
