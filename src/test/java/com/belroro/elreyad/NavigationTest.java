/*
 * Drives fragments_viewer's navigation through visible labels and menu dialog ids. It covers the
 * bottom bar, main-page links that scroll to sections, the menu's share, rate and close entries,
 * the back key, and that a reopened screen refreshes once per database change. Helpers click by
 * exact text, advance the looper clock, and draw one frame so smooth scrolls finish.
 */
package com.belroro.elreyad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The bottom bar, the main page's links, the menu dialog and back. */
public class NavigationTest extends AppTestBase {
    /** Clicks the one shown view with exactly this text (the android:onClick bindings). */
    static void click(fragments_viewer shop, String text) {
        // find asserts exactly one match before the click.
        find(shop, text).performClick();
        idle();
    }

    static View find(fragments_viewer shop, String text) {
        ArrayList<View> found = new ArrayList<>();
        shop.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so only views whose text
        // equals the label exactly are kept.
        found.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    static void idleFor(int ms) {
        // Advances the clock by ms and runs tasks delayed up to then, unlike idle, which runs only
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Robolectric draws no frames; one draw, as a device's next frame, ends the smooth scrolls. */
    static void drawFrame(fragments_viewer shop) {
        // The 500 ms lets delayed scroll posts run before the frame is drawn.
        idleFor(500);
        View decor = shop.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static Class<?> shown(fragments_viewer shop) {
        return shop.getVisibleFragment().getClass();
    }

    @Test
    public void barAndPageLinksOpenTheirScreens() {
        for (int i = 0; i < 8; i++) // a page taller than the screen, so "our way" can scroll
            db("products/" + i).setValue(product("p" + i, "available", map("1~a", 100)));
        fragments_viewer shop = openShop();
        mainPage page = (mainPage) shop.getVisibleFragment();
        click(shop, "طريقتنا");
        drawFrame(shop);
        // end is the largest scroll offset, content height minus viewport height. The expected
        // scroll is capped there: with content 2000, viewport 600 and a view_3 bottom of 1600, it
        // is 1400.
        int end = shop.scrollView.getChildAt(0).getHeight() - shop.scrollView.getHeight();
        assertTrue(shop.scrollView.getScrollY() > 0);
        assertEquals(Math.min(page.view_3.getBottom(), end), shop.scrollView.getScrollY());

        // The special entry scrolls the page's own scroll view to the bottom of smallScrollView
        // and brings that section on screen.
        openMenu(shop).findViewById(R.id.specialFragment).performClick();
        drawFrame(shop);
        assertTrue(page.smallScrollView.getBottom() > 0);
        assertEquals(page.smallScrollView.getBottom(), page.scrollView.getScrollY());
        assertTrue(find(shop, "ما يميزنا").getGlobalVisibleRect(new Rect()));
        // The home tab puts the page scroll back to the top.
        click(shop, "الرئيسية");
        drawFrame(shop);
        assertEquals(0, page.scrollView.getScrollY());

        // Each tap at index i must show the screen at the same index in screens.
        String[] taps = {"المنتجات", "السلة", "الرئيسية", "الحسابات البنكية", "الرئيسية",
                "تواصل معنا", "الرئيسية", "من نحن"};
        Class<?>[] screens = {sheeps.class, shopping_bag.class, mainPage.class, bank_accounts.class,
                mainPage.class, contact_us.class, mainPage.class, about_us.class};
        for (int i = 0; i < taps.length; i++) {
            click(shop, taps[i]);
            assertEquals(taps[i], screens[i], shown(shop));
        }
    }

    static Dialog openMenu(fragments_viewer shop) {
        click(shop, "القائمة");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void menuReachesEveryScreenSharesRatesAndCloses() {
        fragments_viewer shop = openShop();
        // Four entries land on mainPage: main itself plus three sections that scroll within it.
        int[] entries = {R.id.sheepsFragment, R.id.mainFragment, R.id.aboutUs, R.id.ourWayFragment,
                R.id.bankAccountsFragment, R.id.specialFragment, R.id.contactUsFragment, R.id.howToOrderPage};
        Class<?>[] screens = {sheeps.class, mainPage.class, about_us.class, mainPage.class,
                bank_accounts.class, mainPage.class, contact_us.class, mainPage.class};
        for (int i = 0; i < entries.length; i++) {
            Dialog menu = openMenu(shop);
            menu.findViewById(entries[i]).performClick();
            idleFor(500); // "our way" switches again 500 ms later
            assertFalse(menu.isShowing());
            assertEquals(screens[i], shown(shop));
        }

        Dialog menu = openMenu(shop);
        // The menu fills the screen height.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, menu.getWindow().getAttributes().height);
        menu.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share sends the app's own APK from publicSourceDir as the stream.
        assertEquals("application/vnd.android.package-archive", send.getType());
        assertEquals(Uri.fromFile(new File(shop.getApplicationInfo().publicSourceDir)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        menu.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store details page for the app's package id.
        assertEquals("market://details?id=com.belroro.elreyad", rate.getDataString());
        menu.findViewById(R.id.close).performClick();
        assertFalse(menu.isShowing());
    }

    static void pressBack(fragments_viewer shop) {
        // Both key events are sent because the activity acts on back at key up, after the key-down
        // has been tracked.
        shop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backReshowsThePreviousScreenOrAsksBeforeLeaving() {
        fragments_viewer shop = openShop();
        // On the first screen, back asks before leaving; answering no keeps the activity open on
        // mainPage.
        pressBack(shop);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("هل انت متأكد من رغبتك من الخروج",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertEquals("نعم", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Button no = ask.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("لا", no.getText().toString());
        no.performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(shop.isFinishing());
        assertEquals(mainPage.class, shown(shop));

        // Products, then about us from the menu; back must return to products.
        click(shop, "المنتجات");
        click(shop, "القائمة");
        ShadowDialog.getLatestDialog().findViewById(R.id.aboutUs).performClick();
        idle();
        pressBack(shop);
        assertEquals(sheeps.class, shown(shop));

        // Cleared so 834 sees only a dialog raised by this back press.
        ShadowDialog.reset();
        click(shop, "المنتجات"); // the screen already shown: back has nothing to go back to
        pressBack(shop);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(sheeps.class, shown(shop));
    }

    @Test
    public void aScreenOpenedAgainRefreshesOncePerChange() {
        fragments_viewer shop = openShop();
        // Each screen is shown, left for the cart and shown again; one write must then cause
        // exactly one adapter change, and a second listener would make it 2.
        Fragment[] screens = {shop.mainFragment, shop.sheepsFragment, shop.bankAccountsFragment};
        int[] lists = {R.id.recyclerView, R.id.ordersRecyclerView, R.id.accountsRecycler};
        // Each node is a new child under the node that screen lists.
        String[] nodes = {"products/x", "products/y", "bankAccounts/z"};
        for (int i = 0; i < screens.length; i++) {
            for (Fragment next : new Fragment[]{screens[i], shop.cartFragment, screens[i]}) {
                shop.changeFrag(next);
                idle();
            }
            // Writable counter slot for the anonymous observer.
            int[] refreshes = {0};
            ((RecyclerView) screens[i].getView().findViewById(lists[i])).getAdapter()
                    .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        public void onChanged() { refreshes[0]++; }
                    });
            db(nodes[i]).setValue(map("name", "n"));
            idle();
            assertEquals(nodes[i], 1, refreshes[0]);
        }
    }
}
