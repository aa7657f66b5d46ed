/*
 * Opens the bank accounts, contact us and about us screens by calling the shop's click handlers
 * with a null view. It checks the rows built from seeded nodes, the copy dialog and clipboard, the
 * intents the contact rows start, and WhatsApp handling when the app is missing or the number is
 * empty or absent.
 */
package com.belroro.elreyad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Bank accounts, contact us and about us, each opened from the shop's own handlers. */
public class InfoScreensTest extends AppTestBase {

    static View row(fragments_viewer shop, int recycler, int i) {
        // getChildAt counts attached rows, which matches the adapter position only while every row
        // is on screen, as with these short lists.
        RecyclerView list = shop.getVisibleFragment().getView().findViewById(recycler);
        return list.getChildAt(i);
    }

    @Test
    public void bankAccountsListAndCopyTheBareValues() {
        // The record number is read from its own node, not from bankAccounts.
        db("bankData").setValue(map("RecordNumber", "1010"));
        db("bankAccounts").setValue(map(
                "a", map("name", "الراجحي", "accountNumber", "SA11", "BeneficiaryName", "مؤسسة أ"),
                "b", map("name", "الأهلي", "accountNumber", "SA22", "BeneficiaryName", "مؤسسة ب")));
        fragments_viewer shop = openShop();
        shop.bankAccounts(null);
        idle();
        // The latest dialog here is the loading dialog, which must be dismissed once the data
        // arrives.
        assertFalse("loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
        View page = shop.getVisibleFragment().getView();
        assertEquals("1010", text(page, R.id.RecordNumber));
        // Two account nodes give two rows, in key order a, b.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.accountsRecycler)).getChildCount());
        View second = row(shop, R.id.accountsRecycler, 1);
        assertEquals("الأهلي", text(second, R.id.name));
        assertEquals("SA22", text(second, R.id.number));

        second.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog texts carry a label and leading space, but the copy buttons put only the bare
        // value, e.g. "SA22", on the clipboard.
        assertEquals(" رقم الحساب : SA22", text(dialog.getWindow().getDecorView(), R.id.accountNumber));
        assertEquals(" اسم المستفيد : مؤسسة ب", text(dialog.getWindow().getDecorView(), R.id.BeneficiaryName));
        ClipboardManager clipboard = shop.getSystemService(ClipboardManager.class);
        dialog.findViewById(R.id.copyAccountNumber).performClick();
        assertEquals("SA22", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("تم النسخ بنجاح", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.copyBeneficiaryName).performClick();
        assertEquals("مؤسسة ب", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void contactUsRowsOpenTheirLinksAndWhatsappNeedsTheAppAndANumber() {
        // whatsapp holds a bare number, the other links are full URIs, and three of them have
        // separate display names.
        db("social").setValue(map("whatsapp", "966500000001", "gps", "geo:24.7,46.7",
                "email", "mailto:shop@elreyad.sa",
                "instagram", "https://instagram.com/elreyad", "instagramUserName", "@insta",
                "snapchat", "https://snapchat.com/add/elreyad", "snapchatUserName", "@snap",
                "twitter", "https://twitter.com/elreyad", "twitterUserName", "@tw"));
        fragments_viewer shop = openShop();
        shop.contactUsFragment(null);
        idle();
        assertFalse("loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
        // Rows show the number, the raw geo and mailto URIs, then the three display names instead
        // of their links.
        String[] shown = {"966500000001", "geo:24.7,46.7", "mailto:shop@elreyad.sa", "@insta", "@snap", "@tw"};
        for (int i = 0; i < shown.length; i++)
            assertEquals(shown[i], text(row(shop, R.id.socialRecycler, i), R.id.name));

        row(shop, R.id.socialRecycler, 0).performClick();
        // Without the com.whatsapp package a toast appears and no activity is started.
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(shop.getPackageManager()).installPackage(whatsapp);
        row(shop, R.id.socialRecycler, 0).performClick();
        Intent chat = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The stored number is appended to the send URL as the phone parameter.
        assertEquals("https://api.whatsapp.com/send?phone=966500000001", chat.getDataString());

        // Rows 1 to 5 open their stored links unchanged through ACTION_VIEW.
        String[] links = {"geo:24.7,46.7", "mailto:shop@elreyad.sa", "https://instagram.com/elreyad",
                "https://snapchat.com/add/elreyad", "https://twitter.com/elreyad"};
        for (int i = 0; i < links.length; i++) {
            row(shop, R.id.socialRecycler, i + 1).performClick();
            Intent open = shadowOf(shop).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(links[i], open.getDataString());
        }

        // With WhatsApp still installed, an empty number gives the slow-connection toast and
        // starts nothing.
        db("social/whatsapp").setValue("");
        idle();
        row(shop, R.id.socialRecycler, 0).performClick();
        assertEquals("اتصال الانترنت لديك بطئ الرجاء المحاولة مجددا بعد 10 ثوانى",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());

        db("social/whatsapp").removeValue();
        idle();
        // Cleared so the identical toast from the empty-string case cannot pass this check for the
        // removed node.
        ShadowToast.reset();
        row(shop, R.id.socialRecycler, 0).performClick();
        assertEquals("اتصال الانترنت لديك بطئ الرجاء المحاولة مجددا بعد 10 ثوانى",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void aboutUsShowsItsText() {
        fragments_viewer shop = openShop();
        shop.aboutUsFragment(null);
        idle();
        assertTrue(shop.getVisibleFragment() instanceof about_us);
        ArrayList<View> found = new ArrayList<>();
        shop.getVisibleFragment().getView().findViewsWithText(found, "متجر الرياض", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the page must contain the given text.
        assertEquals(1, found.size());
    }
}
