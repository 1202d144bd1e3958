/*
 * Robolectric tests of the shop's browsing screens against a ShopServer that serves the sample
 * JSON and is started before each test and stopped after it. Each test builds a screen, then uses
 * waitFor to run the main looper until the network results have reached the adapter. It reads rows
 * through rowAt and textOf. It takes the intent the screen started from
 * shadowOf(activity).getNextStartedActivity() and builds the next screen from it. One test stops
 * the server first to check the error path, and the last walks the drawer entries.
 */
package com.app.aminaboutique;

import static com.app.aminaboutique.TestSupport.rowAt;
import static com.app.aminaboutique.TestSupport.textOf;
import static com.app.aminaboutique.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.aminaboutique.activity.CategoryActivity;
import com.app.aminaboutique.activity.CategoryPostActivity;
import com.app.aminaboutique.activity.DashboardActivity;
import com.app.aminaboutique.activity.PostDetailsActivity;
import com.app.aminaboutique.constants.AppConstants;
import com.app.aminaboutique.fragments.AboutUsFragment;
import com.app.aminaboutique.fragments.CategoryFragment;
import com.app.aminaboutique.fragments.ContsctUsFragment;
import com.app.aminaboutique.fragments.MainBoard;
import com.app.aminaboutique.models.CategoryModel;
import com.app.aminaboutique.models.PostModel;
import com.app.aminaboutique.utils.SharedPreferenceUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShopFeedTest {

    /**
     * A fresh server for each test; failedRequestShowsNotConnected stops it before building any
     * screen.
     */
    private ShopServer shop;

    @Before
    public void startShop() throws Exception {
        shop = ShopServer.start(TestSupport.SHOP_SAMPLE);
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeFeedShowsTenNewestPostsAndLoadMoreAppendsTheNextPage() throws Exception {
        SharedPreferenceUtils preferences = SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        // The admin's e-mail is stored only while the dashboard is created and is cleared before
        // the check. The hidden ads therefore show a choice made at creation.
        preferences.putString(AppConstants.CHAT_USER_EMAIL, AppConstants.ADMIN1);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        preferences.putString(AppConstants.CHAT_USER_EMAIL, "");
        assertEquals("no ads for the shop's admin", View.GONE, dashboard.findViewById(R.id.adsLL).getVisibility());
        final RecyclerView feed = dashboard.findViewById(R.id.recyclerPost);
        // The first page is expected to hold exactly ten posts.
        waitFor("the first page", () -> feed.getAdapter().getItemCount() == 10);
        // Row 0 is the newest post in the sample.
        assertEquals("Gold Bangle Set", textOf(rowAt(feed, 0), R.id.txt_title));
        // The newest post has no picture; the first row with one takes it from the shop's uploads.
        ImageView picture = rowAt(feed, 1).findViewById(R.id.content_image);
        waitFor("the row's picture", () -> picture.getDrawable() != null);
        // The path is relative to the project folder, which is the working directory when the
        // tests run.
        byte[] upload = Files.readAllBytes(Paths.get("stubs/server/uploads/embroidered-shawl-768x1024.jpg"));
        Bitmap fromShop = BitmapFactory.decodeByteArray(upload, 0, upload.length);
        // sameAs compares size and pixels, so the row must show the uploaded file unscaled and
        // unchanged.
        assertTrue(fromShop.sameAs(((BitmapDrawable) picture.getDrawable()).getBitmap()));
        assertEquals("Floral Maxi Dress", textOf(rowAt(feed, 7), R.id.txt_title));

        // Clicking the bottom view of the tenth row, the last on the first page, asks for the next
        // page.
        rowAt(feed, 9).findViewById(R.id.viewBottom).performClick();
        // The next page adds two posts, making twelve, and they go after the first ten.
        waitFor("the second page", () -> feed.getAdapter().getItemCount() == 12);
        assertEquals("Velvet Evening Gown", textOf(rowAt(feed, 11), R.id.txt_title));
    }

    @Test
    public void tappingAPostOpensItsDetails() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        final RecyclerView feed = dashboard.findViewById(R.id.recyclerPost);
        waitFor("the feed", () -> feed.getAdapter().getItemCount() == 10);
        // Row 1 is the first post with a picture, the embroidered shawl.
        rowAt(feed, 1).findViewById(R.id.containerLL).performClick();

        Intent details = shadowOf(dashboard).getNextStartedActivity();
        // The details screen gets the whole post as a parcelable under EXTRA_OBJC.
        PostModel post = details.getParcelableExtra(AppConstants.EXTRA_OBJC);
        assertTrue(post.getThumbnailImages().endsWith("embroidered-shawl-768x1024.jpg"));
        PostDetailsActivity screen = Robolectric.buildActivity(PostDetailsActivity.class, details).setup().get();
        assertEquals("Embroidered Shawl", screen.getSupportActionBar().getTitle());
        // The date is expected as a two-digit day, a short month name, a comma, the year and a
        // 12-hour time with AM or PM.
        assertEquals("11 Jul, 2026 10:50 AM", textOf(screen.getWindow().getDecorView(), R.id.dateTV));
        // trim drops whitespace around the excerpt, so only its words are compared.
        assertEquals("Embroidered Shawl: see it in the shop this week.", textOf(screen.getWindow().getDecorView(), R.id.excerptTV).trim());
    }

    @Test
    public void topCategoryOpensItsChildrenAndLeafCategoryOpensItsPosts() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The drawer position for categories replaces the home feed with the category list.
        openDrawerEntry(dashboard, AppConstants.CATEGORY);
        final RecyclerView categories = dashboard.findViewById(R.id.categoryRecyclerView);
        // The sample has two top-level categories.
        waitFor("the top categories", () -> categories.getAdapter().getItemCount() == 2);

        // The first top category has children, so its tap opens CategoryActivity with the child
        // list instead of a post list.
        rowAt(categories, 0).findViewById(R.id.txt_title).performClick();
        Intent children = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), children.getComponent().getClassName());
        ArrayList<CategoryModel> childList = children.getParcelableArrayListExtra(AppConstants.EXTRA_OBJC);
        assertEquals(2, childList.size());
        CategoryActivity childScreen = Robolectric.buildActivity(CategoryActivity.class, children).setup().get();
        RecyclerView childRows = childScreen.findViewById(R.id.categoryRecyclerView);
        assertEquals("Party Dresses", textOf(rowAt(childRows, 0), R.id.txt_title));
        assertEquals("Summer Dresses", textOf(rowAt(childRows, 1), R.id.txt_title));
        // A second sub-category screen, of another list, leaves the first one's taps to the first.
        Intent other = new Intent().putParcelableArrayListExtra(AppConstants.EXTRA_OBJC, new ArrayList<>(childList.subList(1, 2)));
        Robolectric.buildActivity(CategoryActivity.class, other).setup();
        // The tap goes to the first screen after the second was built, and it must still resolve
        // against the first screen's own list.
        rowAt(childRows, 0).findViewById(R.id.txt_title).performClick();
        assertEquals("Party Dresses", shadowOf(childScreen).getNextStartedActivity().getStringExtra(AppConstants.CATEGORY_NAME));

        // The second top category has no children, so the dashboard opens its posts directly.
        rowAt(categories, 1).findViewById(R.id.txt_title).performClick();
        Intent leaf = shadowOf(dashboard).getNextStartedActivity();
        // The default of 0 makes a missing id fail instead of passing by chance.
        assertEquals(5, leaf.getIntExtra(AppConstants.CATEGORY_ID, 0));
        CategoryPostActivity postScreen = Robolectric.buildActivity(CategoryPostActivity.class, leaf).setup().get();
        assertEquals("Accessories", postScreen.getSupportActionBar().getTitle());
        final RecyclerView posts = postScreen.findViewById(R.id.recyclerPost);
        // The category holds six posts in the sample, and they fit on one page.
        waitFor("the category's posts", () -> posts.getAdapter().getItemCount() == 6);
        assertEquals("Gold Bangle Set", textOf(rowAt(posts, 0), R.id.txt_title));
        assertEquals("Beaded Clutch", textOf(rowAt(posts, 5), R.id.txt_title));

        // A post whose thumbnail_images is no object takes its first attachment's url.
        rowAt(posts, 2).findViewById(R.id.containerLL).performClick();
        Intent details = shadowOf(postScreen).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
        PostModel post = details.getParcelableExtra(AppConstants.EXTRA_OBJC);
        assertEquals("Leather Belt", post.getPostTitle());
        assertTrue(post.getThumbnailImages().endsWith("leather-belt-1.jpg"));
        // So does one whose thumbnail_images lacks medium_large, as a small upload's does.
        rowAt(posts, 4).findViewById(R.id.containerLL).performClick();
        post = shadowOf(postScreen).getNextStartedActivity().getParcelableExtra(AppConstants.EXTRA_OBJC);
        assertTrue(post.getThumbnailImages().endsWith("pearl-earrings.jpg"));
    }

    @Test
    public void failedRequestShowsNotConnected() throws Exception {
        // With the server stopped before the dashboard exists, its first feed request fails.
        shop.stop();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        String message = dashboard.getString(R.string.msg_not_connect);
        waitFor("the error toast", () -> message.equals(ShadowToast.getTextOfLatestToast()));
        // The feed stays empty after the failure.
        assertEquals(0, ((RecyclerView) dashboard.findViewById(R.id.recyclerPost)).getAdapter().getItemCount());
    }

    @Test
    public void eachDrawerEntryOpensItsScreenOrIntent() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard's current fragment is the home board right after setup.
        assertTrue(dashboard.frag instanceof MainBoard);
        // Indexed by drawer position, so screens[position] is the fragment that entry must show.
        Class<?>[] screens = {MainBoard.class, CategoryFragment.class, AboutUsFragment.class, ContsctUsFragment.class};
        // Going from the last entry to the first changes the fragment at every step, and ends back
        // on the home board for the title check.
        for (int position = screens.length - 1; position >= 0; position--) {
            openDrawerEntry(dashboard, position);
            assertEquals(screens[position], dashboard.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getClass());
        }
        assertEquals("Home", dashboard.getSupportActionBar().getTitle());

        // The rate entry is expected to open the store page for the app's package through a market
        // URI.
        openDrawerEntry(dashboard, AppConstants.RATE_APP);
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("market://details?id=com.app.aminaboutique", store.getDataString());

        openDrawerEntry(dashboard, AppConstants.SHARE_APP);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        // Sharing goes through a chooser, whose wrapped intent carries the text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.app.aminaboutique"));
    }

    /**
     * Clicks a drawer row by position, with no row view and the position used as the id too, then
     * runs the looper once so fragment changes and started activities land.
     */
    private static void openDrawerEntry(DashboardActivity dashboard, int position) throws Exception {
        ListView drawer = dashboard.findViewById(R.id.drawerList);
        drawer.performItemClick(null, position, position);
        waitFor("the screen", () -> true);
    }
}
