/*
 * Robolectric tests that feed FCM data payloads to the messaging service the manifest registers,
 * then read what the shadow NotificationManager was given. Each test starts with the open-chat
 * flag cleared and the whole database emptied. The first two tests check the text of each posted
 * notification and the intent behind it. They follow that intent through the dashboard into the
 * chat screen. The third opens a chat first and expects the push to fill that screen instead of
 * posting anything. Chat payloads come from chatPayload, and notifications() returns every
 * notification posted so far in the test.
 */
package com.app.aminaboutique;

import static com.app.aminaboutique.TestSupport.textOf;
import static com.app.aminaboutique.TestSupport.rowAt;
import static com.app.aminaboutique.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.app.aminaboutique.activity.ChatActivity;
import com.app.aminaboutique.activity.DashboardActivity;
import com.app.aminaboutique.application.AminaBoutiqueApplication;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.fcm.MyFirebaseMessagingService;
import com.app.aminaboutique.models.ChatModel;
import com.app.aminaboutique.models.UserModel;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Set before each test; receive uses it for the package name and package manager,
     * notifications for the notification service.
     */
    private Application app;

    /**
     * Runs before each test so that each one starts with no chat marked open and no chat rooms
     * left in the database.
     */
    @Before
    public void chatClosed() {
        app = RuntimeEnvironment.getApplication();
        AminaBoutiqueApplication.setChatActivityOpen(false);
        // Writing null at the root reference removes every child, so rooms written by an earlier
        // test are gone.
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    @Test
    public void aNewsMessageShowsItsTitleAndOpensTheDashboard() {
        // A payload whose "message" is "news" is expected to use its title as the notification's
        // main text and to open the dashboard.
        Map<String, String> data = new HashMap<>();
        data.put("message", "news");
        data.put("title", "New arrivals are in");
        receive(data);

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("New arrivals are in", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the intent the PendingIntent was built from, so its target class
        // can be checked without firing it.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(DashboardActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aChatMessageShowsTheSenderAndOpensTheChatThroughTheDashboard() {
        UserModel admin = ChatTest.account("Shop Admin", AppConstants.ADMIN1);
        UserModel sara = ChatTest.account("Sara", "sara.push@mail.example");
        receive(chatPayload(admin, "Your order is ready"));

        Notification shown = notifications().get(0);
        // The expanded text is expected to be the payload's username, " : ", then its text.
        assertEquals("Shop Admin : Your order is ready", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Another sender's message a moment later opens that sender's chat, and the first still its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The admin's notification is still shown, so this second push from another sender must be
        // posted beside it.
        receive(chatPayload(sara, "Thank you"));
        // Two entries show that the second sender's notification did not replace the first.
        assertEquals(2, notifications().size());
        for (Notification each : notifications()) {
            // Each notification's intent carries its own sender under "User", and the loop checks
            // that sender against the name at the start of that notification's text.
            UserModel from = shadowOf(each.contentIntent).getSavedIntent().getParcelableExtra("User");
            assertTrue(each.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().startsWith(from.getName() + " : "));
        }
        // Uses the first notification, which was captured before the second push, so its intent
        // must still lead to the admin's chat.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, open).setup().get();

        // The dashboard started the chat screen during setup, so the started intent is already
        // queued here.
        Intent chat = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // The title shows the admin, the first sender, not the sender of the later push.
        assertEquals("Shop Admin", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void withTheChatOpenAPushReachesItAndShowsNoNotification() throws Exception {
        UserModel admin = ChatTest.account("Shop Admin", AppConstants.ADMIN1);
        UserModel sara = ChatTest.account("Sara", "sara.open@mail.example");
        // Opening the chat is expected to set the static open-chat flag, which the next line
        // confirms.
        ChatActivity chat = ChatTest.openChat(admin);
        assertTrue(AminaBoutiqueApplication.isChatActivityOpen());
        // The admin opens the room from another device; the open screen learns of it from the push.
        FirebaseDatabase.getInstance().getReference().child(AppConstants.ARG_CHAT_ROOMS).child(admin.getUid() + "_" + sara.getUid())
                .child("5000").setValue(new ChatModel(admin.getEmailId(), sara.getEmailId(), admin.getUid(), sara.getUid(), "Hello Sara", 5000));
        // The room is keyed by the admin's uid, "_", then the other user's uid, with "5000" as the
        // message key and the same number as its time.
        final RecyclerView messages = chat.findViewById(R.id.recycler_view_chat);
        // The condition is always true, so this only runs the main looper once; the empty list
        // then shows that the database write alone did not reach the open screen.
        waitFor("nothing yet", () -> true);
        assertEquals(0, messages.getAdapter().getItemCount());

        // The push names the same admin whose chat is open, and that is what makes the screen load
        // the room's message.
        receive(chatPayload(admin, "Hello Sara"));
        waitFor("the room's message", () -> messages.getAdapter().getItemCount() == 1);
        assertEquals("Hello Sara", textOf(rowAt(messages, 0), R.id.text_view_chat_message));
        // With the chat open, the push must reach the screen without posting any notification.
        assertEquals(0, notifications().size());
    }

    /** Hands the message to the service that the manifest registers for FCM's messaging event. */
    private void receive(Map<String, String> data) {
        // An intent for FCM's messaging action, limited to this app's package, so only its own
        // services can resolve it.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Fails if the manifest does not route the messaging action to MyFirebaseMessagingService.
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // setupService creates the service and runs its onCreate; the message is then handed to
        // onMessageReceived directly, on the test thread.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("fcm-sender", data));
    }

    /**
     * Builds a chat push from the sender's name and uid; the title is the same for every message,
     * and the token is just "token-of-" followed by the uid.
     */
    private static Map<String, String> chatPayload(UserModel from, String text) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Amina Boutique");
        data.put("text", text);
        data.put("username", from.getName());
        data.put("uid", from.getUid());
        data.put("fcm_token", "token-of-" + from.getUid());
        return data;
    }

    /**
     * Every notification posted to the shadow manager during the current test, in posting order.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
