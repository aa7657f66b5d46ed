/*
 * Exercises the checkout screen (data_sheet) reached from the cart. It covers how rows show
 * prices, filling the address from the current location, the bank accounts dialog, input checks,
 * writing orders and emptying the cart, and the details dialog and edit flow. A Geocoder shadow
 * returns an address built from the coordinates, so the address text can be asserted. checkout
 * seeds users/<uid>/shoppingCard only after openShop, because the uid exists only after sign-in.
 */
package com.belroro.elreyad;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Installs the geocoder shadow for every test in this class.
 */
@Config(shadows = CheckoutTest.StreetGeocoder.class)
public class CheckoutTest extends AppTestBase {
    /** Robolectric's own Geocoder shadow keeps its results per instance; the app makes its own. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "street " + lat + "," + lon);
            return Collections.singletonList(address);
        }
    }

    /**
     * Set by checkout; tests use it to read cart paths back.
     */
    String uid;

    static Map<String, Object> entry(String realName, String total, Object count, String cutting, String processing) {
        // Cart entry as the app stores it: name holds the price-type key, realName the product,
        // and sheepKey points at products/p1, which only the edit test seeds.
        return map("image", "file:///none.png", "name", "kg", "realName", realName, "price", total,
                "priceAfterDiscount", total, "count", count, "cutting", cutting,
                "processing", processing, "size", "hidden", "head", "hidden", "sheepKey", "p1");
    }

    /** Puts the cart in, opens it and taps its pay button; returns the checkout view. */
    View checkout(fragments_viewer shop, Map<String, Object> cart) {
        // Needs the user signed in by openShop; otherwise getCurrentUser is null and this throws.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        db("users/" + uid + "/shoppingCard").setValue(cart);
        // The handler is called with a null view, as the tests do for other screens.
        shop.shoppingCart(null);
        idle();
        // Pay button on the cart screen; it leads to data_sheet.
        shop.findViewById(R.id.btn).performClick();
        idle();
        assertTrue(shop.getVisibleFragment() instanceof data_sheet);
        return shop.data_sheet.getView();
    }



    /**
     * Fills the three fields and taps send, then idles so the database writes and any screen
     * change finish first.
     */
    static void send(View v, String name, String phone, String address) {
        ((TextView) v.findViewById(R.id.editName)).setText(name);
        ((TextView) v.findViewById(R.id.editPhone)).setText(phone);
        ((TextView) v.findViewById(R.id.editAddress)).setText(address);
        v.findViewById(R.id.send).performClick();
        idle();
    }

    @Test
    public void sendWritesOneOrderPerCartEntryEmptiesTheCartAndShowsDone() {
        // Granted before the shop opens, so checkout can use the location without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        db("bankAccounts/0").setValue(map("name", "Rajhi", "accountNumber", "123", "BeneficiaryName", "Reyad"));
        fragments_viewer shop = openShop();
        // The entries mix forms: count 2L against "1", price "900.0" against "450", covering
        // number and string values.
        View v = checkout(shop, map("a1", entry("Lamb", "900.0", 2L, "ثلاجة", "تغليف"),
                "a2", entry("Goat", "450", "1", "hidden", "hidden")));
        View row = ((RecyclerView) v.findViewById(R.id.listView)).getChildAt(0);
        // Unit price is the total divided by count, 900.0 / 2 = 450.0, shown beside the total
        // 900.0 and count 2.
        assertEquals("السعر : 450.0", text(row, R.id.price));
        assertEquals("السعر الاجمالى : 900.0", text(row, R.id.sum_price));
        assertEquals("الكمية : 2", text(row, R.id.number));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.5);
        here.setLongitude(46.25);
        // Delivers the fix to registered location listeners; idle runs their callbacks.
        shadowOf((LocationManager) shop.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        v.findViewById(R.id.useMyCurrentLocation).performClick();
        // No idle is needed after the click: the address is filled before performClick returns.
        assertEquals("street 24.5,46.25", text(v, R.id.editAddress));

        v.findViewById(R.id.bank).performClick();
        // The dialog is taken before idle so the accounts load into it during idle.
        Dialog accounts = ShadowDialog.getLatestDialog();
        idle();
        View account = ((RecyclerView) accounts.findViewById(R.id.accountsRecycler)).getChildAt(0);
        assertEquals("Rajhi", text(account, R.id.name));
        assertEquals("123", text(account, R.id.number));
        accounts.dismiss();

        send(v, "Ali", "0501234567", text(v, R.id.editAddress));
        Map<?, ?> orders = (Map<?, ?>) read("orders");
        // Two cart entries give two orders sharing one orderId, each with a dd-mm-yyyy date.
        assertEquals(2, orders.size());
        Map<?, ?>[] o = orders.values().toArray(new Map<?, ?>[0]);
        assertEquals(o[0].get("orderId"), o[1].get("orderId"));
        assertTrue(((String) o[0].get("date")).matches("\\d\\d-\\d\\d-\\d{4}"));
        // The fields that vary per run are removed, so the rest can be compared exactly.
        o[0].remove("orderId");
        o[0].remove("date");
        // name comes from realName and kind from the entry's name. Count 2L becomes "2", and
        // latitude and longitude come from the simulated fix. Map equality ignores order.
        assertEquals(map("cutting", "ثلاجة", "head", "hidden", "image", "file:///none.png", "kind", "kg",
                "latitude", 24.5, "longitude", 46.25, "name", "Lamb", "note", "", "number", "2",
                "paymentMethod", "تحويل بنكى", "price", "900.0", "priceAfterDiscount", "900.0",
                "processing", "تغليف", "size", "hidden", "userAddress", "street 24.5,46.25",
                "userCity", "الرياض", "userId", uid, "userName", "Ali", "userPhone", "0501234567"), o[0]);
        assertEquals("Goat", o[1].get("name"));
        // The whole cart node is removed after a successful send, so read returns null.
        assertNull(read("users/" + uid + "/shoppingCard"));
        assertEquals("تم ارسال الطلبية بنجاح", ShadowToast.getTextOfLatestToast());
        assertTrue(shop.getVisibleFragment() instanceof done);
    }

    @Test
    public void sendRefusesAnEmptyFieldOrAPhoneNotOf10To15Characters() {
        View v = checkout(openShop(), map("a1", entry("Lamb", "450", "1", "hidden", "hidden")));
        // Each row is name, phone, address and expected toast; phones of 9 and 16 characters are
        // refused, while the 10-character one passes in the first test.
        String[][] cases = {{"", "0501234567", "Riyadh", "الرجاء اكمال البيانات"},
                {"Ali", "", "Riyadh", "الرجاء اكمال البيانات"},
                {"Ali", "0501234567", "", "الرجاء اكمال البيانات"},
                {"Ali", "050123456", "Riyadh", "برجاء ادخال رقم هاتف صالح"},
                {"Ali", "0501234567890123", "Riyadh", "برجاء ادخال رقم هاتف صالح"}};
        for (String[] c : cases) {
            // Cleared so a toast from the previous case cannot satisfy this case's assertion,
            // whose message is the phone.
            ShadowToast.reset();
            send(v, c[0], c[1], c[2]);
            assertEquals(c[1], c[3], ShadowToast.getTextOfLatestToast());
        }
        // After all five refusals no order exists and the cart entry is still there.
        assertNull(read("orders"));
        assertNotNull(read("users/" + uid + "/shoppingCard/a1"));
    }

    @Test
    public void withoutLocationPermissionItAsksAndFindsNoAddress() {
        fragments_viewer shop = openShop();
        View v = checkout(shop, map("a1", entry("Lamb", "450", "1", "hidden", "hidden")));
        // Without a grant, reaching checkout must request fine location.
        assertTrue(List.of(shadowOf(shop).getLastRequestedPermission().requestedPermissions).contains(ACCESS_FINE_LOCATION));
        // A fix is simulated even without permission; the tap must still fail with a toast and
        // leave the address empty.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        shadowOf((LocationManager) shop.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        v.findViewById(R.id.useMyCurrentLocation).performClick();
        assertEquals("لم نتمكن من تحديد موقعك", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(v, R.id.editAddress));
    }

    @Test
    public void detailsHideHiddenRowsAndEditOverwritesTheEntry() {
        // Gives the edit flow a product with one price key, kg at "450", matching the entry's
        // sheepKey.
        db("products/p1").setValue(product("Lamb", "available", map("kg", "450")));
        fragments_viewer shop = openShop();
        // Cutting set and processing hidden, so of the four detail rows only cutting should show.
        View v = checkout(shop, map("a1", entry("Lamb", "900", "2", "ثلاجة", "hidden")));
        View row = ((RecyclerView) v.findViewById(R.id.listView)).getChildAt(0);
        row.findViewById(R.id.dialog_summary).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, details.findViewById(R.id.sizeView).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.headView).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.processingView).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.cuttingView).getVisibility());
        assertEquals("ثلاجة", text(details.getWindow().getDecorView(), R.id.cutting));
        details.dismiss();

        row.findViewById(R.id.edit_page).performClick();
        idle();
        View edit = shop.order_preview.getView();
        assertTrue(shop.getVisibleFragment() instanceof order_preview);
        // In edit mode the add and next buttons are hidden, and editB saves instead.
        assertEquals(View.GONE, edit.findViewById(R.id.addToCard).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.next).getVisibility());
        ((android.view.ViewGroup) edit.findViewById(R.id.radioGroupPrice)).getChildAt(0).performClick();
        ((android.view.ViewGroup) edit.findViewById(R.id.radioGroupCut)).getChildAt(1).performClick();
        ((android.view.ViewGroup) edit.findViewById(R.id.radioGroupProcessing)).getChildAt(0).performClick();
        // After choosing the first price, the second cut and the first processing option, a1 is
        // overwritten with count "1" at 450.0.
        edit.findViewById(R.id.editB).performClick();
        idle();
        assertEquals(map("count", "1", "cutting", "مفصل", "head", "hidden", "image", "file:///none.png",
                "name", "kg", "price", "450.0", "priceAfterDiscount", "450.0", "processing", "تغليف",
                "realName", "Lamb", "sheepKey", "p1", "size", "hidden"),
                read("users/" + uid + "/shoppingCard/a1"));
        // Saving returns to the checkout screen.
        assertTrue(shop.getVisibleFragment() instanceof data_sheet);
    }

    @Test
    public void editOfAProductNoLongerListedOnlyToasts() {
        fragments_viewer shop = openShop();
        View v = checkout(shop, map("a1", entry("Lamb", "450", "1", "hidden", "hidden")));
        ((RecyclerView) v.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.edit_page).performClick();
        idle();
        // products/p1 is not seeded here, so edit finds no product and the screen does not change.
        assertEquals("هذا النوع غير متوفر بعد", ShadowToast.getTextOfLatestToast());
        assertTrue(shop.getVisibleFragment() instanceof data_sheet);
    }
}
