/*
 * Checks the product grids of the main page and the sheeps screen against seeded products. It
 * covers which statuses are listed, in what order, the start-price text, a product added while the
 * screen is shown, and which taps open the order screen rather than a toast. Every test seeds the
 * database before openShop, so the first load already sees the data. It also checks
 * sheeps.getStartWithPrice directly.
 */
package com.belroro.elreyad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class CatalogueTest extends AppTestBase {
    /**
     * Toast text expected when a listed product cannot be ordered.
     */
    static final String UNAVAILABLE = "هذا النوع غير متوفر بعد";

    static View card(RecyclerView grid, int position) {
        // Returns null for a position with no laid-out holder, and the test then fails with a
        // NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }


    @Test
    public void mainPageListsShownProductsAndOpensOnlyAvailableOnes() {
        // Five products: one available, one out, one soon, one hidden, and one with no statue
        // field at all.
        db("products").setValue(map(
                "543", product("نعيمي", "available", map("1~small", 1500, "2~medium", 1200)),
                "a1", product("حري", "out", map("كيلو", 900)),
                "a2", product("سواكني", "soon", map("كيلو", 800)),
                "a3", product("مخفي", "hidden", map("كيلو", 700)),
                "a4", map("name", "بلا حالة", "prices", map("كيلو", 600))));
        fragments_viewer shop = openShop();
        mainPage page = (mainPage) shop.getVisibleFragment();
        assertEquals(4, ((ViewPager) page.sliderView.getChildAt(0)).getAdapter().getCount());
        RecyclerView grid = page.getView().findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Three of five: the hidden product and the one with no statue are expected to be left
        // out, while out and soon stay listed.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("نعيمي", text(card(grid, 0), R.id.name));
        // 1200 is the lower of 1500 and 1200, even though 1500 is listed first; trim allows
        // padding around the text.
        assertEquals("يبدأ من 1200 ر.س", text(card(grid, 0), R.id.startWithPrice).trim());
        ArrayList<View> found = new ArrayList<>();
        card(grid, 0).findViewsWithText(found, "عرض العيد", View.FIND_VIEWS_WITH_TEXT);
        // The first card is checked for this text, which the message ties to the item_sheep_eed
        // layout.
        assertEquals("543 at position 0 uses item_sheep_eed", 1, found.size());
        assertEquals("حري", text(card(grid, 1), R.id.name));
        assertEquals("سواكني", text(card(grid, 2), R.id.name));
        assertEquals("يبدأ من 800 ر.س", text(card(grid, 2), R.id.startWithPrice).trim());

        // A single child written later must reach the shown grid without reopening it, so the
        // count goes from 3 to 4 with the new card last.
        db("products/a5").setValue(product("نجدي", "available", map("كيلو", 1000)));
        idle();
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("نجدي", text(card(grid, 3), R.id.name));

        // The out product's card and the soon product's order button must each give the toast, 2
        // in all, and the main page stays shown.
        card(grid, 1).findViewById(R.id.card).performClick();
        card(grid, 2).findViewById(R.id.orderNow).performClick();
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertTrue(shop.getVisibleFragment() instanceof mainPage);

        // The available product opens its order screen. The second price button shows medium, the
        // text after the tilde of its second key "2~medium".
        card(grid, 0).findViewById(R.id.card).performClick();
        idle();
        View order = shop.getVisibleFragment().getView();
        assertEquals("نعيمي", text(order, R.id.name));
        RadioGroup types = order.findViewById(R.id.radioGroupPrice);
        assertEquals("medium", ((RadioButton) types.getChildAt(1)).getText().toString());
    }

    @Test
    public void allProductsShowsTheSameGridAndOrderButtonOpensTheOrder() {
        // Only b1 is expected in the grid; b2 is hidden and b3 has no statue.
        db("products").setValue(map(
                "b1", product("حري", "available", map("كيلو", 900)),
                "b2", product("مخفي", "hidden", map("كيلو", 700)),
                "b3", map("name", "بلا حالة", "prices", map("كيلو", 800))));
        fragments_viewer shop = openShop();
        ArrayList<View> tab = new ArrayList<>();
        // The tab is found by its label, and the first match is clicked.
        shop.getWindow().getDecorView().findViewsWithText(tab, "المنتجات", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        idle();
        assertTrue(shop.getVisibleFragment() instanceof sheeps);
        RecyclerView grid = shop.getVisibleFragment().getView().findViewById(R.id.ordersRecyclerView);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("يبدأ من 900 ر.س", text(card(grid, 0), R.id.startWithPrice).trim());

        card(grid, 0).findViewById(R.id.orderNow).performClick();
        idle();
        assertEquals("حري", text(shop.getVisibleFragment().getView(), R.id.name));
    }

    @Test
    public void mainPageLaysOutEveryProductInsideTheActivityScroll() {
        Map<String, Object> products = new LinkedHashMap<>();
        // Ten products are more than fit on a 640 dp screen.
        for (int i = 0; i < 10; i++) products.put("c" + i, product("نوع " + i, "available", map("كيلو", 900)));
        db("products").setValue(products);
        fragments_viewer shop = openShop();
        RecyclerView grid = shop.getVisibleFragment().getView().findViewById(R.id.recyclerView);
        // A non-null holder at position 9 means the grid created every card, not only the ones on
        // screen.
        assertNotNull(grid.findViewHolderForAdapterPosition(9));
    }

    @Test
    public void startPriceIsTheLowestWhateverTheOrder() {
        // 1300, 1200, 1500 gives "1200", the minimum and not the first value, returned without
        // currency.
        assertEquals("1200", sheeps.getStartWithPrice(prices(1300, 1200, 1500)));
        assertEquals("1200", sheeps.getStartWithPrice(prices(1200, 1500)));
    }

    static ArrayList<price> prices(Integer... values) {
        ArrayList<price> list = new ArrayList<>();
        // Type names come out as "t1300" and so on; a null value would throw when unboxed.
        for (int value : Arrays.asList(values)) list.add(new price("t" + value, value));
        return list;
    }
}
