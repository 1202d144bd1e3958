/*
 * Checks the post comment screens against a ShopServer that is started from
 * TestSupport.SHOP_SAMPLE before each test and stopped after it. The helpers walk the app's own
 * path, from the dashboard feed to the post details, then its comments screen, then the comment
 * form. Each test therefore starts from what the feed actually loaded. commentsInShop reads the
 * newest post's comments back from the shop's JSON API, so a submit can be checked to have arrived
 * or not.
 */
package com.app.aminaboutique;

import static com.app.aminaboutique.TestSupport.rowAt;
import static com.app.aminaboutique.TestSupport.textOf;
import static com.app.aminaboutique.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.aminaboutique.activity.DashboardActivity;
import com.app.aminaboutique.activity.PostDetailsActivity;
import com.app.aminaboutique.activity.PostStatusActivity;
import com.app.aminaboutique.activity.StatusActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private ShopServer shop;

    @Before
    public void startShop() throws Exception {
        // Started per test, so the sample's two comments on the newest post are the baseline for
        // every count check.
        shop = ShopServer.start(TestSupport.SHOP_SAMPLE);
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    @Test
    public void postWithCommentsListsThemAndPostWithoutSaysNone() throws Exception {
        // Feed row 0 is the post with two comments and row 1 one with none, as the button labels
        // confirm.
        StatusActivity comments = openComments(0, "Comments (2)");
        RecyclerView rows = comments.findViewById(R.id.recyclerStatus);
        assertEquals(View.GONE, comments.findViewById(R.id.noCommentTV).getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 0 is the earlier comment, so rows keep the order in which the shop gives them.
        assertEquals("Love these bangles!", textOf(rowAt(rows, 0), R.id.statusTV).trim());
        assertEquals("Sara", textOf(rowAt(rows, 0), R.id.nameTV));
        assertEquals("12 Jul, 2026 11:00 AM", textOf(rowAt(rows, 0), R.id.dateTimeTV));
        assertEquals("12 Jul, 2026 12:30 PM", textOf(rowAt(rows, 1), R.id.dateTimeTV));

        StatusActivity none = openComments(1, "Comments (0)");
        assertEquals(View.VISIBLE, none.findViewById(R.id.noCommentTV).getVisibility());
    }

    @Test
    public void shareImageSharesTheCommentText() throws Exception {
        StatusActivity comments = openComments(0, "Comments (2)");
        // Shares from the second row, whose text must be what goes into the share intent.
        rowAt((RecyclerView) comments.findViewById(R.id.recyclerStatus), 1).findViewById(R.id.shareIV).performClick();

        Intent chooser = shadowOf(comments).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent inside EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Do they come in silver?", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void submittedCommentReachesTheShopAndOkClosesTheForm() throws Exception {
        PostStatusActivity form = openForm();
        // The ampersand checks that the text reaches the shop as written; it comes back wrapped in
        // a paragraph tag.
        fill(form, "Lina", "lina@mail.example", "Lovely & bright");
        form.findViewById(R.id.btn_submit).performClick();

        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.msg_comment_posted), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The form posts to the newest post, the same one commentsInShop reads, so the new comment
        // is third after the sample's two.
        JsonArray stored = commentsInShop();
        assertEquals(3, stored.size());
        assertEquals("Lina", stored.get(2).getAsJsonObject().get("name").getAsString());
        assertEquals("<p>Lovely & bright</p>", stored.get(2).getAsJsonObject().get("content").getAsString());

        // Pressing OK on the confirmation is what closes the form.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the form to close", form::isFinishing);
    }

    @Test
    public void eachFieldCheckStopsTheSubmitWithItsError() throws Exception {
        PostStatusActivity form = openForm();
        // Each row gives name, email and comment, then which box should carry the error, then that
        // error. A single space counts as an empty comment.
        String[][] cases = {
                {"", "lina@mail.example", "Nice", "name", form.getString(R.string.error_firstname_empty)},
                {"Lina", "", "Nice", "email", form.getString(R.string.error_email_empty)},
                {"Lina", "lina@", "Nice", "email", form.getString(R.string.error_email_invalid)},
                {"Lina", "lina@mail.example", " ", "comment", form.getString(R.string.error_comment_empty)},
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2]);
            form.findViewById(R.id.btn_submit).performClick();
            EditText failed = form.findViewById(c[3].equals("name") ? R.id.et_comment_name
                    : c[3].equals("email") ? R.id.et_comment_email : R.id.et_comment);
            assertEquals(c[4], String.valueOf(failed.getError()));
        }
        waitFor("any request", () -> true);
        // None of the refused submits reached the shop; it still has only the sample's two
        // comments.
        assertEquals(2, commentsInShop().size());
    }

    @Test
    public void withoutNetworkTheFormAlertsAndSendsNothing() throws Exception {
        PostStatusActivity form = openForm();
        ConnectivityManager connectivity = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity shadow now reports no active network, so the form must alert before
        // sending anything.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fill(form, "Lina", "lina@mail.example", "Nice");
        form.findViewById(R.id.btn_submit).performClick();

        // Read straight after the click with no wait, so the alert has to appear at once.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.alert_message_no_network), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        waitFor("any request", () -> true);
        assertEquals(2, commentsInShop().size());
    }

    @Test
    public void aRefusedOrFailedSubmitKeepsTheFormAndSaysWhy() throws Exception {
        // Post id 999 is not in the sample, so the shop refuses the comment and its own error text
        // comes up as a toast.
        PostStatusActivity form = Robolectric.buildActivity(PostStatusActivity.class, new Intent().putExtra("postId", 999)).setup().get();
        fill(form, "Lina", "lina@mail.example", "Nice");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("the shop's error", () -> "Post ID '999' not found.".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped the same submit can't connect. After both failures the form must
        // still be open.
        shop.stop();
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("the connection error", () -> form.getString(R.string.msg_not_connect).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    /** Opens the comments of the feed's post at row, through its details screen. */
    private static StatusActivity openComments(int row, String button) throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        final RecyclerView feed = dashboard.findViewById(R.id.recyclerPost);
        // Waits until all ten posts of the sample feed are listed.
        waitFor("the feed", () -> feed.getAdapter().getItemCount() == 10);
        rowAt(feed, row).findViewById(R.id.containerLL).performClick();
        // Robolectric doesn't launch the next screen itself, so the details screen is built from
        // the intent the dashboard tried to start.
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();

        TextView commentsButton = details.findViewById(R.id.commentsBT);
        assertEquals(button, commentsButton.getText().toString());
        commentsButton.performClick();
        return Robolectric.buildActivity(StatusActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    /** The comment form of the post with comments, opened from its comments screen. */
    private static PostStatusActivity openForm() throws Exception {
        StatusActivity comments = openComments(0, "Comments (2)");
        comments.findViewById(R.id.fab).performClick();
        Intent form = shadowOf(comments).getNextStartedActivity();
        // The form receives the post's id; 112 belongs to the first post of the feed.
        assertEquals(112, form.getIntExtra("postId", 0));
        return Robolectric.buildActivity(PostStatusActivity.class, form).setup().get();
    }

    private static void fill(PostStatusActivity form, String name, String email, String comment) {
        ((EditText) form.findViewById(R.id.et_comment_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_comment_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_comment)).setText(comment);
    }

    /** The comments the shop now gives for the newest post. */
    private static JsonArray commentsInShop() throws Exception {
        // count=1 asks for only the newest post, which is row 0 of the feed.
        URL url = new URL("https://www.shop-site.example/?json=get_posts&count=1");
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
            JsonElement reply = JsonParser.parseReader(reader);
            // Walks the reply's posts array to its first post and returns that post's comments
            // array.
            return reply.getAsJsonObject().getAsJsonArray("posts").get(0).getAsJsonObject().getAsJsonArray("comments");
        }
    }
}
