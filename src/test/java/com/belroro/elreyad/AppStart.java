/*
 * Runs the launcher flow once under Robolectric. It seeds three products, creates splash, taps its
 * next button, and starts fragments_viewer with the intent that splash fired. It saves a PNG of
 * each screen. Native graphics mode makes save draw real pixels.
 */
package com.belroro.elreyad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start under Robolectric (README: mvn -q test -Dtest=AppStart): the launcher activity
 * on a small sample shop, with screenshots in target/. An example, not a test of a job.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws IOException {
        // The seed covers both price-key forms, with and without a tilde, and one status other
        // than available.
        db("products").setValue(map(
                "1", product("نعيمي", "available", map("1~صغير", 1200, "2~كبير", 1500)),
                "2", product("حري", "available", map("1~صغير", 1100)),
                "3", product("لحم مفروم", "soon", map("كيلو", 60))));
        splash splash = Robolectric.buildActivity(splash.class).setup().get();
        idle();
        save(splash.getWindow().getDecorView(), "target/splash.png");
        splash.findViewById(R.id.next).performClick();
        // Passing the intent splash started gives the shop the same extras as a real launch.
        fragments_viewer shop = Robolectric.buildActivity(fragments_viewer.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        save(shop.getWindow().getDecorView(), "target/main.png");
    }

    private static void save(View view, String file) throws IOException {
        // The view must already be laid out by setup() and idle(); a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
