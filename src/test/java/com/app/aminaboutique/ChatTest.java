/*
 * Drives the chat feature under Robolectric: the dashboard's contact entry, registration and login
 * with their field checks, the chat list as a plain user and as the admin, messages sent both
 * ways, and logout. Before each test, reset empties the whole database and sets the login
 * preferences to logged out. Accounts come from account(), which leaves each new account as the
 * signed-in user, so the last one made is the current user unless signIn switches. Waits go
 * through TestSupport.waitFor, and database reads go through read(), which waits for a non-null
 * value.
 */
package com.app.aminaboutique;

import static com.app.aminaboutique.TestSupport.rowAt;
import static com.app.aminaboutique.TestSupport.textOf;
import static com.app.aminaboutique.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.aminaboutique.activity.ChatActivity;
import com.app.aminaboutique.activity.DashboardActivity;
import com.app.aminaboutique.activity.LoginActivity;
import com.app.aminaboutique.activity.RegisterActivity;
import com.app.aminaboutique.activity.UserListActivity;
import com.app.aminaboutique.adapter.UserListingRecyclerAdapter;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.models.ChatModel;
import com.app.aminaboutique.models.UserModel;
import com.app.aminaboutique.utils.SharedPreferenceUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Every account made here shares this password. It has six characters, so it passes the
     * register length check that "12345" fails.
     */
    private static final String PASSWORD = "secret1";
    /**
     * Static and never reset, so each generated email address is new across all tests in the run.
     */
    private static int accounts;
    private SharedPreferenceUtils preferences;

    @Before
    public void reset() {
        // Wipes the database root so users and rooms left by an earlier test can't show up in a
        // list count.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        preferences = SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        // These two keys decide where the contact entry leads and which email counts as the chat
        // user, and the tests assert on both.
        preferences.putBoolean(AppConstants.LOGIN_KEY, false);
        preferences.putString(AppConstants.CHAT_USER_EMAIL, "");
    }

    @Test
    public void contactUsChatOpensLoginOrTheChatList() throws Exception {
        // Picks the drawer entry at the CONTACT_US position, then waits for the contact layout
        // that holds the chat row.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((ListView) dashboard.findViewById(R.id.drawerList)).performItemClick(null, AppConstants.CONTACT_US, 0);
        waitFor("Contact Us", () -> dashboard.findViewById(R.id.chatusLL) != null);
        dashboard.findViewById(R.id.chatusLL).performClick();
        // With LOGIN_KEY false from reset, the chat row leads to login. Setting it true makes the
        // same row open the chat list instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        preferences.putBoolean(AppConstants.LOGIN_KEY, true);
        dashboard.findViewById(R.id.chatusLL).performClick();
        assertEquals(UserListActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeringStoresTheProfileAndTheLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // Register is opened for a result; its RESULT_OK is handed back to the login screen
        // further down.
        Intent registerIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        ActivityController<RegisterActivity> registerScreen = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup();
        RegisterActivity register = registerScreen.get();
        // The counter makes the address new every time, so account creation can't clash with an
        // earlier account.
        String email = "nadia" + (++accounts) + "@mail.example";
        fillRegister(register, "Nadia", "5550123", email, PASSWORD, PASSWORD);
        register.findViewById(R.id.btn_register).performClick();
        // The user leaves the screen while the account is made.
        registerScreen.pause().stop();
        // Pausing and stopping first shows that the account is still made and the screen still
        // finishes while it is in the background.
        waitFor("the registration", register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        UserModel stored = read(FirebaseDatabase.getInstance().getReference().child("users").child(uid), UserModel.class);
        assertEquals("Nadia", stored.getName());
        assertEquals(email, stored.getEmailId());
        assertEquals("5550123", stored.getMobileNumber());
        // The stored profile carries no password, although the form asked for one.
        assertEquals(null, stored.getPassword());
        assertTrue(preferences.getBoolean(AppConstants.LOGIN_KEY));
        assertEquals(email, preferences.getString(AppConstants.CHAT_USER_EMAIL));

        // Delivers register's RESULT_OK to the login screen, which must then open the chat list
        // and finish itself.
        shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, null);
        assertEquals(UserListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void eachRegisterAndLoginCheckStopsWithItsError() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row gives name, number, email, password and confirmation, then the index into
        // fields of the box that should show the error, then that error. For example, the "phone"
        // row expects error_number_invalid on fields[1], the number box. Only one value is bad in
        // each row.
        String[][] cases = {
                {"", "5550123", "a@mail.example", PASSWORD, PASSWORD, "0", register.getString(R.string.error_firstname_empty)},
                {"Ana", "", "a@mail.example", PASSWORD, PASSWORD, "1", register.getString(R.string.error_number_empty)},
                {"Ana", "phone", "a@mail.example", PASSWORD, PASSWORD, "1", register.getString(R.string.error_number_invalid)},
                {"Ana", "5550123", "a@mail", PASSWORD, PASSWORD, "2", register.getString(R.string.error_email_invalid)},
                {"Ana", "5550123", "a@mail.example", "", "", "3", register.getString(R.string.error_password_empty)},
                {"Ana", "5550123", "a@mail.example", "12345", "12345", "3", register.getString(R.string.error_minlength_password)},
                {"Ana", "5550123", "a@mail.example", PASSWORD, "", "4", register.getString(R.string.error_conf_password_notmatch)},
                {"Ana", "5550123", "a@mail.example", PASSWORD, "secret2", "4", register.getString(R.string.error_conf_password_notmatch)},
        };
        int[] fields = {R.id.et_register_name, R.id.et_register_number, R.id.et_register_email, R.id.et_register_password,
                R.id.et_register_confirm_password};
        // One register screen is reused for every row. The assertion reads only the box expected
        // to fail, so errors left on other boxes by earlier rows don't matter.
        for (String[] c : cases) {
            fillRegister(register, c[0], c[1], c[2], c[3], c[4]);
            register.findViewById(R.id.btn_register).performClick();
            assertEquals(c[6], String.valueOf(((EditText) register.findViewById(fields[Integer.parseInt(c[5])])).getError()));
        }

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // fillLogin also clicks login. "a@" fails the email check before the password is looked
        // at.
        fillLogin(login, "a@", PASSWORD);
        assertEquals(login.getString(R.string.error_email_invalid), String.valueOf(((EditText) login.findViewById(R.id.et_login_email)).getError()));
        fillLogin(login, "a@mail.example", "");
        assertEquals(login.getString(R.string.error_password_empty), String.valueOf(((EditText) login.findViewById(R.id.et_login_password)).getError()));
        // The condition is already true; the wait stands before the checks that nothing finished
        // and nobody got logged in.
        waitFor("any sign-in", () -> true);
        assertFalse(register.isFinishing() || login.isFinishing());
        assertFalse(preferences.getBoolean(AppConstants.LOGIN_KEY));
    }

    @Test
    public void loginFailsWithAWrongPasswordAndSucceedsWithTheRightOne() throws Exception {
        // account() signs the user in through Firebase only. The login screen still has to set the
        // preferences through its own form.
        UserModel user = account("Sara");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fillLogin(login, user.getEmailId(), "wrong-password");
        // A wrong password must end in Firebase's error text as a toast, with LOGIN_KEY left
        // false.
        waitFor("the failure", () -> "The password is invalid or the user does not have a password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(preferences.getBoolean(AppConstants.LOGIN_KEY));

        fillLogin(login, user.getEmailId(), PASSWORD);
        waitFor("the sign-in", login::isFinishing);
        assertTrue(preferences.getBoolean(AppConstants.LOGIN_KEY));
        assertEquals(user.getEmailId(), preferences.getString(AppConstants.CHAT_USER_EMAIL));
        assertEquals(UserListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUsersChatListShowsOnlyTheAdmin() throws Exception {
        // The admin is identified by the email AppConstants.ADMIN1. The last account made stays
        // signed in when the list opens, so the list is seen as a plain user.
        account("Shop Admin", AppConstants.ADMIN1);
        account("Other");
        account("Sara");
        final RecyclerView list = openChatList();
        waitFor("the list", () -> list.getAdapter().getItemCount() > 0);
        waitFor("any more rows", () -> true);
        // Three users exist, yet a plain user's list must hold exactly one row: the admin.
        assertEquals(1, list.getAdapter().getItemCount());
        View adminRow = rowAt(list, 0);
        assertEquals("Shop Admin", textOf(adminRow, R.id.text_view_username));
        // The admin row has no letter, shows the logo as its background, and hides the line that
        // otherwise carries the last message.
        assertEquals("", textOf(adminRow, R.id.text_view_user_alphabet));
        assertEquals(R.drawable.logo_icon, shadowOf(adminRow.findViewById(R.id.text_view_user_alphabet).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, adminRow.findViewById(R.id.text_view_userphone).getVisibility());

        adminRow.performClick();
        Intent chat = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the admin's profile under the extra "User", its senderName set to
        // the signed-in user's name.
        UserModel other = chat.getParcelableExtra("User");
        assertEquals(AppConstants.ADMIN1, other.getEmailId());
        assertEquals("Sara", other.getSenderName());
    }

    @Test
    public void theAdminsChatListShowsWhoWroteNewestFirst() throws Exception {
        UserModel admin = account("Shop Admin", AppConstants.ADMIN1);
        UserModel early = account("Early");
        UserModel late = account("Late");
        // This user has no room until later, so the first list leaves them out.
        UserModel silent = account("Silent");
        DatabaseReference rooms = FirebaseDatabase.getInstance().getReference().child(AppConstants.ARG_CHAT_ROOMS);
        // A room key is two uids joined by "_", and the two rooms here put them in opposite
        // orders. The admin's list must find the admin on either side. Each message sits under its
        // timestamp as key.
        rooms.child(early.getUid() + "_" + admin.getUid()).child("1000").setValue(message(early, admin, "Hello", 1000));
        rooms.child(admin.getUid() + "_" + late.getUid()).child("2000").setValue(message(admin, late, "Welcome", 2000));

        // Switches to the admin before the list opens, because the list's contents depend on who
        // is signed in.
        signIn(admin);
        final RecyclerView list = openChatList();
        waitFor("both writers", () -> list.getAdapter().getItemCount() == 2);
        waitFor("any more rows", () -> true);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows sort by newest message: 2000 beats 1000, so Late is first, and each row shows its
        // room's newest text.
        assertEquals("Late", textOf(rowAt(list, 0), R.id.text_view_username));
        assertEquals("Welcome", textOf(rowAt(list, 0), R.id.text_view_userphone));
        assertEquals("Early", textOf(rowAt(list, 1), R.id.text_view_username));
        // The row read last stays grey when another user's new message moves it down.
        rowAt(list, 0).performClick();
        // A message at 2500 from Early now outranks Late's 2000, so Early moves to row 0 and the
        // just-opened Late row drops to row 1.
        rooms.child(early.getUid() + "_" + admin.getUid()).child("2500").setValue(message(early, admin, "Still there?", 2500));
        waitFor("Early on top", () -> "Still there?".equals(textOf(rowAt(list, 0), R.id.text_view_userphone)));
        int grey = ContextCompat.getColor(list.getContext(), R.color.grey_500);
        // The row that was opened keeps grey text after moving, while the row with the fresh
        // message does not.
        assertEquals(grey, ((TextView) rowAt(list, 1).findViewById(R.id.text_view_userphone)).getCurrentTextColor());
        assertNotEquals(grey, ((TextView) rowAt(list, 0).findViewById(R.id.text_view_userphone)).getCurrentTextColor());

        // After the refresh menu item reloads the list, the new room at 3000 is the newest and
        // takes row 0.
        rooms.child(silent.getUid() + "_" + admin.getUid()).child("3000").setValue(message(silent, admin, "Hi", 3000));
        shadowOf((Activity) list.getContext()).clickMenuItem(R.id.action_refresh);
        waitFor("the refreshed list", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("Silent", textOf(rowAt(list, 0), R.id.text_view_username));
    }

    /**
     * Native graphics mode measures text for real, and the check that a long bubble stays inside
     * its row depends on that.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSentMessageShowsInBothChatsAndInTheAdminsList() throws Exception {
        UserModel admin = account("Shop Admin", AppConstants.ADMIN1);
        UserModel sara = account("Sara");
        // The last account made is signed in, so this is that user's chat with the admin.
        ChatActivity saraChat = openChat(admin);
        assertEquals("Shop Admin", saraChat.getSupportActionBar().getTitle());
        final RecyclerView saraMessages = saraChat.findViewById(R.id.recycler_view_chat);
        // A message of spaces only must not be sent; the count of 1 below proves it.
        send(saraChat, "   ");
        send(saraChat, "Hello! Is the embroidered kaftan available in size M?");
        waitFor("Sara's message", () -> saraMessages.getAdapter().getItemCount() == 1);
        View mine = rowAt(saraMessages, 0);
        View bubble = mine.findViewById(R.id.text_view_chat_message);
        assertTrue("a long message of mine wraps within its row", bubble.getLeft() >= 0 && bubble.getRight() <= mine.getWidth());

        signIn(admin);
        // Signed in as the admin, the same conversation is opened from the other side.
        ChatActivity adminChat = openChat(sara);
        final RecyclerView adminMessages = adminChat.findViewById(R.id.recycler_view_chat);
        waitFor("the message at the admin", () -> adminMessages.getAdapter().getItemCount() == 1);
        assertEquals("Hello! Is the embroidered kaftan available in size M?", textOf(rowAt(adminMessages, 0), R.id.text_view_chat_message));
        send(adminChat, "Yes, in all sizes.");
        // saraMessages belongs to the first chat screen, so the reply reaching it shows that
        // screen keeps following the room.
        waitFor("the reply at Sara", () -> saraMessages.getAdapter().getItemCount() == 2);
        assertEquals("Yes, in all sizes.", textOf(rowAt(saraMessages, 1), R.id.text_view_chat_message));
        // Messages in both directions share one room, so the rooms node holds a single key.
        assertEquals("one room for both", 1, read(FirebaseDatabase.getInstance().getReference().child(AppConstants.ARG_CHAT_ROOMS), Map.class).size());

        // The controller is kept so this list can be destroyed later in the test.
        ActivityController<UserListActivity> listScreen = Robolectric.buildActivity(UserListActivity.class).setup();
        final RecyclerView list = listScreen.get().findViewById(R.id.recycler_view_all_user_listing);
        waitFor("Sara in the list", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Sara", textOf(rowAt(list, 0), R.id.text_view_username));
        assertEquals("Yes, in all sizes.", textOf(rowAt(list, 0), R.id.text_view_userphone));
        // A closed list no longer follows the rooms.
        listScreen.pause().stop().destroy();
        send(adminChat, "Anything else?");
        waitFor("the next reply at Sara", () -> saraMessages.getAdapter().getItemCount() == 3);
        // The destroyed list's adapter still holds the earlier last message, so the newest send
        // never reached it.
        assertEquals("Yes, in all sizes.", ((UserListingRecyclerAdapter) list.getAdapter()).getUser(0).getLastMessage());
    }

    @Test
    public void logoutClearsTheLogin() throws Exception {
        signIn(account("Sara"));
        // signIn touches only Firebase auth, so the login preferences are set by hand.
        preferences.putBoolean(AppConstants.LOGIN_KEY, true);
        preferences.putString(AppConstants.CHAT_USER_EMAIL, "sara@mail.example");
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_logout);
        assertFalse(preferences.getBoolean(AppConstants.LOGIN_KEY));
        assertEquals("", preferences.getString(AppConstants.CHAT_USER_EMAIL));
        assertTrue(list.isFinishing());
    }

    private static UserModel account(String name) {
        return account(name, name.toLowerCase().replace(" ", "") + (++accounts) + "@mail.example");
    }

    /** An account signed in, with its profile stored as RegisterActivity stores it. */
    static UserModel account(String name, String email) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // If creating the account fails, it signs in with the shared password instead. That covers
        // an address that already has an account, such as the fixed ADMIN1.
        if (!auth.createUserWithEmailAndPassword(email, PASSWORD).isSuccessful()) {
            auth.signInWithEmailAndPassword(email, PASSWORD);
        }
        UserModel user = new UserModel();
        user.setUid(auth.getCurrentUser().getUid());
        user.setName(name);
        user.setEmailId(email);
        // Only uid, name and email are set; the mobile number is left out.
        FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()).setValue(user);
        return user;
    }

    private static void signIn(UserModel user) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(user.getEmailId(), PASSWORD);
    }

    /**
     * Arguments go in the order sender email, receiver email, sender uid, receiver uid, text,
     * timestamp.
     */
    private static ChatModel message(UserModel from, UserModel to, String text, long timestamp) {
        return new ChatModel(from.getEmailId(), to.getEmailId(), from.getUid(), to.getUid(), text, timestamp);
    }

    private static RecyclerView openChatList() {
        return Robolectric.buildActivity(UserListActivity.class).setup().get().findViewById(R.id.recycler_view_all_user_listing);
    }

    /**
     * Passes the other user under the "User" key, the same extra the chat list puts on its intent.
     */
    static ChatActivity openChat(UserModel other) {
        Bundle extras = new Bundle();
        extras.putParcelable("User", other);
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_text_message)).setText(text);
        // Blank text is left to the chat screen to refuse.
        chat.findViewById(R.id.btn_send).performClick();
    }

    /**
     * values are read in field order: name, number, email, password, confirmation. Fewer than five
     * throws.
     */
    private static void fillRegister(RegisterActivity register, String... values) {
        int[] fields = {R.id.et_register_name, R.id.et_register_number, R.id.et_register_email, R.id.et_register_password,
                R.id.et_register_confirm_password};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) register.findViewById(fields[i])).setText(values[i]);
        }
    }

    private static void fillLogin(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // Every fillLogin call is a full login attempt, because it also presses the button.
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Listens once and waits until a non-null value is set. onCancelled sets nothing, and absent
     * data gives null, so both cases leave only the wait to end the call.
     */
    private static <T> T read(DatabaseReference reference, Class<T> type) throws Exception {
        final AtomicReference<T> value = new AtomicReference<>();
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value.set(dataSnapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        waitFor("the read", () -> value.get() != null);
        return value.get();
    }
}
