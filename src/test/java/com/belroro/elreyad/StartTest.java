/*
 * Walks the launch path: the splash's next button becomes visible, tapping it starts
 * fragments_viewer and finishes the splash, and that activity built from the same intent shows
 * mainPage first.
 */
package com.belroro.elreyad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {
    @Test
    public void splashSignsInThenOpensTheMainPage() {
        splash splash = Robolectric.buildActivity(splash.class).setup().get();
        View next = splash.findViewById(R.id.next);
        // Queued work runs first; next is expected visible only afterwards.
        idle();
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(fragments_viewer.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        fragments_viewer shop = Robolectric.buildActivity(fragments_viewer.class, intent).setup().get();
        idle();
        assertTrue(shop.getVisibleFragment() instanceof mainPage);
    }
}
