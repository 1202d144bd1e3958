package com.app.aminaboutique;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the tests share: the shop sample, and waiting for the app's work to land on the main thread.
 */
public final class TestSupport {

    public static final String SHOP_SAMPLE = "stubs/server/shop-sample.json";

    private TestSupport() {
    }

    /**
     * Runs the main looper, letting its clock move on, until the condition holds; fails after 10 s.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /**
     * The row of a list at an adapter position, scrolled into view.
     */
    public static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
