/*
 * Starts the app the way a launcher would and saves what its first screen shows. The shop server
 * serves the sample and is stopped in the finally block even when a wait fails. Picasso's
 * singleton is replaced with one that counts failed loads. The test then waits until every visible
 * row has either shown its picture or had it fail. It prints the title and the row titles, then
 * draws the window into a PNG.
 */
package com.app.aminaboutique;

import static com.app.aminaboutique.TestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import shop.ShopServer;

/**
 * Starts the app (`mvn test -Dtest=StartApp`): the shop stand-in on its sample, then the manifest's
 * launcher activity. Prints what the home screen shows once the rows' pictures have loaded, and
 * writes it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer shop = ShopServer.start(TestSupport.SHOP_SAMPLE);
        try {
            Application app = RuntimeEnvironment.getApplication();
            final AtomicInteger refusedPictures = new AtomicInteger();
            // This must run before the app first uses Picasso, because setSingletonInstance throws
            // once a singleton exists; the listener is called once for each load that fails.
            Picasso.setSingletonInstance(new Picasso.Builder(app).listener((picasso, uri, e) -> refusedPictures.incrementAndGet()).build());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The activity class comes from the manifest's launch intent, so the test starts
            // whatever the launcher entry names.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            final RecyclerView feed = activity.findViewById(R.id.recyclerPost);
            waitFor("the home feed", () -> feed.getAdapter().getItemCount() > 0);
            // Each shown row asks for its picture once; a post without one asks the app's fallback
            // address, which no server answers.
            waitFor("the rows' pictures", () -> picturesShown(feed) + refusedPictures.get() == feed.getChildCount());
            System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
            for (int i = 0; i < feed.getChildCount(); i++) {
                System.out.println("Row: " + ((TextView) feed.getChildAt(i).findViewById(R.id.txt_title)).getText());
            }

            View screen = activity.getWindow().getDecorView();
            // The configured qualifiers give a display of 720 by 1280 pixels (360 and 640 dp at
            // xhdpi's factor of 2), which the decor view fills.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            shop.stop();
        }
    }

    /**
     * Counts only the rows attached to the RecyclerView, not every adapter item, to match
     * getChildCount in the wait above.
     */
    private static int picturesShown(RecyclerView feed) {
        int shown = 0;
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (((ImageView) feed.getChildAt(i).findViewById(R.id.content_image)).getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }
}
