/*
 * Drives the shop screens end to end: a product written under products/p1 appears as the first
 * card, tapping it opens the order screen, radio choices and the number picker set the price, and
 * adding writes one entry under the signed-in user's shoppingCard path. The cart screen is then
 * checked against stored entries, and its rows change or delete them in place. The helpers below
 * look up list rows, so idle() must have run first for those rows to be laid out.
 */
package com.belroro.elreyad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class OrderAndCartTest extends AppTestBase {
    /**
     * The activity opened by openOrder or openShop; tapCard and the tests read its visible
     * fragment, so it must be set before they run.
     */
    fragments_viewer shop;

    /** Opens the shop with one product "p1" and taps its card: the order screen's view. */
    View openOrder(Map<String, Object> product) {
        db("products/p1").setValue(product);
        shop = openShop();
        return tapCard();
    }

    /**
     * Clicks the first card in the shop grid and returns the fragment shown afterwards, the order
     * screen; a test can call it again to start a fresh order for the same product.
     */
    View tapCard() {
        RecyclerView grid = shop.getVisibleFragment().getView().findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return shop.getVisibleFragment().getView();
    }

    /**
     * Clicks the child at index rather than checking it directly, so the group's listeners fire as
     * they would for a user tap.
     */
    static void pick(View root, int groupId, int index) {
        ((RadioGroup) root.findViewById(groupId)).getChildAt(index).performClick();
    }


    /**
     * Needs a signed-in user: getCurrentUser is null before sign-in, so calling this earlier
     * throws NullPointerException.
     */
    static String cart() {
        return "users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/shoppingCard";
    }


    /** The single entry stored in the cart. */
    static Map<?, ?> onlyEntry() {
        // Fails unless exactly one child sits under the cart, then returns that child's value
        // whatever its key, since the app chooses the key.
        Map<?, ?> entries = (Map<?, ?>) read(cart());
        assertEquals(1, entries.size());
        return (Map<?, ?>) entries.values().iterator().next();
    }

    /**
     * Throws NullPointerException when the row is not laid out, because
     * findViewHolderForAdapterPosition gives null for positions not yet bound; callers run idle()
     * first.
     */
    static View row(View cart, int position) {
        RecyclerView list = cart.findViewById(R.id.listView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Works only for plain colour backgrounds; any other drawable makes the cast throw
     * ClassCastException.
     */
    static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * The remove control gets a raw ACTION_UP touch at (0,0) instead of performClick; idle() then
     * lets the delete and the list refresh complete.
     */
    static void remove(View row) {
        long now = SystemClock.uptimeMillis();
        row.findViewById(R.id.remove).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    @Test
    public void orderGoesToTheCartAndOnToCheckout() {
        Map<String, Object> sheep = product("نعيمي", "available", map("1~small", 1000, "2~large", 1500));
        sheep.put("head", map("0", "مع الرأس"));
        View order = openOrder(sheep);
        pick(order, R.id.radioGroupPrice, 1);
        pick(order, R.id.radioGroupCut, 1);
        pick(order, R.id.radioGroupProcessing, 0);
        pick(order, R.id.radioGroupHead, 0);
        ((ViewGroup) order.findViewById(R.id.numberPicker)).getChildAt(2).performClick();
        // Price index 1 is the "2~large" option at 1500, and child 2 of the number picker, its
        // plus button, raises the count from 1 to 2, so 1500 × 2 = 3000.0.
        assertEquals("السعر : 3000.0 ر.س", text(order, R.id.startWithPrice));

        order.findViewById(R.id.addToCard).performClick();
        idle();
        assertEquals("تمت اضافة العنصر الى حقيبة تسوقك بنجاح !", ShadowToast.getTextOfLatestToast());
        assertTrue(shop.getVisibleFragment() instanceof mainPage);
        // The stored name keeps only the part after "~", realName is the product name, both price
        // fields hold the total, the count is text, size is "hidden", and sheepKey points back to
        // p1.
        assertEquals(map("image", "file:///none.png", "name", "large", "realName", "نعيمي",
                "price", "3000.0", "priceAfterDiscount", "3000.0", "count", "2", "cutting", "مفصل",
                "processing", "تغليف", "size", "hidden", "head", "مع الرأس", "sheepKey", "p1"), onlyEntry());

        // Opens the cart screen; its single row and totals must match the entry just written.
        shop.shoppingCart(null);
        idle();
        View cart = shop.getVisibleFragment().getView();
        View row = row(cart, 0);
        assertEquals("نعيمي", text(row, R.id.realName));
        assertEquals("large", text(row, R.id.size));
        assertEquals("مفصل", text(row, R.id.cutting));
        assertEquals("تغليف", text(row, R.id.processing));
        assertEquals("مع الرأس", text(row, R.id.head));
        assertEquals("2", text(row, R.id.number));
        assertEquals("السعر : 3000.0 ر.س", text(row, R.id.price).trim());
        assertEquals("3000.0 ريال سعودى ", text(cart, R.id.totalPrice));
        // With items present the checkout button shows the entry count and the darker colour, and
        // tapping it moves on to data_sheet.
        assertEquals("المتابعة للدفع (1)", text(cart, R.id.btn));
        assertEquals(Color.parseColor("#1f333f"), colour(cart.findViewById(R.id.btn)));
        assertEquals(View.GONE, cart.findViewById(R.id.noProducts).getVisibility());

        cart.findViewById(R.id.btn).performClick();
        idle();
        assertTrue(shop.getVisibleFragment() instanceof data_sheet);
    }

    @Test
    public void missingChoiceWritesNothingAndHiddenHeadIsStoredAsHidden() {
        // This product has one price option and no head options, so the head frame is hidden.
        View order = openOrder(product("حري", "available", map("كيلو", 900)));
        assertEquals(View.GONE, order.findViewById(R.id.headFrame_1).getVisibility());
        pick(order, R.id.radioGroupPrice, 0);
        pick(order, R.id.radioGroupCut, 0);
        order.findViewById(R.id.addToCard).performClick();
        // Both addToCard and next refuse while no processing is chosen: each shows the same toast,
        // giving two toasts, nothing is written and the order screen stays.
        order.findViewById(R.id.next).performClick();
        idle();
        assertEquals("اكمل كل البيانات رجاءا", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(read(cart()));
        assertTrue(shop.getVisibleFragment() instanceof order_preview);

        pick(order, R.id.radioGroupProcessing, 0);
        order.findViewById(R.id.next).performClick();
        idle();
        // A head choice the product never offered is stored as "hidden"; next also moves on to
        // shopping_bag.
        assertEquals("hidden", onlyEntry().get("head"));
        assertTrue(shop.getVisibleFragment() instanceof shopping_bag);
    }

    @Test
    public void nextOrderStartsAgainAtOneWithNoPriceChosen() {
        View order = openOrder(product("نعيمي", "available", map("1~صغير", 1000, "2~كبير", 1400)));
        pick(order, R.id.radioGroupPrice, 0);
        pick(order, R.id.radioGroupCut, 0);
        pick(order, R.id.radioGroupProcessing, 0);
        ((ViewGroup) order.findViewById(R.id.numberPicker)).getChildAt(2).performClick();
        order.findViewById(R.id.addToCard).performClick();
        // The first order is stored with count 2, plus pressed once from 1.
        idle();

        // Reopening the same product must reset the form: no price selected and the count back at
        // 1.
        order = tapCard();
        pick(order, R.id.radioGroupCut, 0);
        pick(order, R.id.radioGroupProcessing, 0);
        order.findViewById(R.id.addToCard).performClick();
        idle();
        assertEquals("اكمل كل البيانات رجاءا", ShadowToast.getTextOfLatestToast());
        // The refused add leaves only the first entry, still at count "2".
        assertEquals("2", onlyEntry().get("count"));
        pick(order, R.id.radioGroupPrice, 1);
        // With the count reset to 1, picking "2~كبير" shows 1400 × 1 = 1400.0.
        assertEquals("السعر : 1400.0 ر.س", text(order, R.id.startWithPrice));
    }

    @Test
    public void cartRowsChangeQuantityAndRemove() {
        shop = openShop();
        // Two entries written straight to the database: k1 at count 2 for 3000.0 and k2 at count 1
        // for 500.
        db(cart()).setValue(map(
                "k1", map("image", "x", "name", "large", "realName", "نعيمي", "price", "3000.0",
                        "priceAfterDiscount", "3000.0", "count", "2", "cutting", "مفصل",
                        "processing", "hidden", "size", "hidden", "head", "hidden", "sheepKey", "p1"),
                "k2", map("image", "x", "name", "كيلو", "realName", "حري", "price", "500",
                        "priceAfterDiscount", "500", "count", "1", "cutting", "hidden",
                        "processing", "hidden", "size", "hidden", "head", "hidden", "sheepKey", "p2")));
        shop.shoppingCart(null);
        idle();
        View cart = shop.getVisibleFragment().getView();
        // Fields stored as "hidden" are not shown in the row.
        assertEquals(View.GONE, row(cart, 0).findViewById(R.id.processing).getVisibility());
        ((ViewGroup) row(cart, 0).findViewById(R.id.numberPicker)).getChildAt(2).performClick();
        idle();
        Map<?, ?> k1 = (Map<?, ?>) read(cart() + "/k1");
        assertEquals(3L, ((Number) k1.get("count")).longValue());
        assertEquals("4500.0", k1.get("priceAfterDiscount"));
        assertEquals("4500.0", k1.get("price"));
        assertEquals("3", text(row(cart, 0), R.id.number));
        // The total sums the rows: 4500.0 + 500 = 5000.0.
        assertEquals("5000.0 ريال سعودى ", text(cart, R.id.totalPrice));

        // Deleting k1 removes it from the database and shifts k2 to position 0, so the total drops
        // to 500.0.
        remove(row(cart, 0));
        assertNull(read(cart() + "/k1"));
        assertEquals("حري", text(row(cart, 0), R.id.realName));
        assertEquals("500.0 ريال سعودى ", text(cart, R.id.totalPrice));
        // Removing the last entry deletes the whole cart node, shows the empty message and a zero
        // count in the lighter colour; tapping the button then stays on the cart screen.
        remove(row(cart, 0));
        assertEquals("تم حذف المنتج بنجاح", ShadowToast.getTextOfLatestToast());
        assertNull(read(cart()));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.noProducts).getVisibility());
        assertEquals("المتابعة للدفع (0)", text(cart, R.id.btn));
        assertEquals(Color.parseColor("#315064"), colour(cart.findViewById(R.id.btn)));
        cart.findViewById(R.id.btn).performClick();
        idle();
        assertTrue(shop.getVisibleFragment() instanceof shopping_bag);
    }
}
