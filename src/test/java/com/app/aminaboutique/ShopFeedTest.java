package com.app.aminaboutique;

import static com.app.aminaboutique.TestSupport.rowAt;
import static com.app.aminaboutique.TestSupport.textOf;
import static com.app.aminaboutique.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.app.aminaboutique.activity.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShopFeedTest {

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
    public void homeFeedShowsTenNewestPostsAndLoadMoreAppendsTheNextPage() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        final RecyclerView feed = dashboard.findViewById(R.id.recyclerPost);
        waitFor("the first page", () -> feed.getAdapter().getItemCount() == 10);
        assertEquals("Gold Bangle Set", textOf(rowAt(feed, 0), R.id.txt_title));
        assertEquals("Floral Maxi Dress", textOf(rowAt(feed, 7), R.id.txt_title));

        rowAt(feed, 9).findViewById(R.id.viewBottom).performClick();
        waitFor("the second page", () -> feed.getAdapter().getItemCount() == 12);
        assertEquals("Velvet Evening Gown", textOf(rowAt(feed, 11), R.id.txt_title));
    }
}
