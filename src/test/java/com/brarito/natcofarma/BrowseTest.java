/*
 * Browsing tests that download the catalogue from the local server, open each screen with
 * Robolectric, and check what it shows and what it starts next. Helpers find the page the pager is
 * showing, read the next started intent and its extra, and build an activity with an optional
 * categoryPage extra before running the looper. The tests cover the main pager, the product detail
 * dialog, the brand and group lists, search paging and the home button.
 */
package com.brarito.natcofarma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarito.natcofarma.activity.CategoryActivity;
import com.brarito.natcofarma.activity.GroupActivity;
import com.brarito.natcofarma.activity.MainActivity;
import com.brarito.natcofarma.activity.SearchActivity;
import com.brarito.natcofarma.holder.CategoryViewHolder;
import com.brarito.natcofarma.holder.ProductViewHolder;
import com.brarito.natcofarma.network.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class BrowseTest extends CatalogTestBase {

    /**
     * Matches each fragment's "page" argument against the pager's current item. Returns null when
     * no fragment matches.
     */
    private static RecyclerView shownPage(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("page") == pager.getCurrentItem()) return (RecyclerView) fragment.getView();
        }
        return null;
    }

    /**
     * Pops the next started intent from the shadow, so each call consumes one start. Fails if the
     * intent targets another activity, and returns the requested extra, or null when it is absent.
     */
    private static String startedWith(Activity activity, Class<?> started, String extra) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getName(), next.getComponent().getClassName());
        return next.getStringExtra(extra);
    }

    /**
     * setup() takes the activity through create, start and resume. idle() then lets posted layout
     * and frame work finish, so the view holders exist before the test reads them.
     */
    private <T extends Activity> T open(Class<T> screen, String categoryPage) {
        Intent intent = new Intent(app, screen);
        if (categoryPage != null) intent.putExtra("categoryPage", categoryPage);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void mainShowsPagesOfEightRowsAndOpensTheExtraPagePlusOne() {
        downloadCatalogue();
        MainActivity main = open(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.pager);
        // Four pages follow from the 28 rows of the test catalogue at eight per page: 3.5, rounded
        // up to 4.
        assertEquals(4, pager.getAdapter().getCount());

        RecyclerView page = shownPage(main, R.id.pager);
        assertEquals(8, page.getAdapter().getItemCount());
        // In the downloaded data, positions 0, 1 and 7 of the first page are an area row, a
        // product and a brand row.
        ProductViewHolder area = (ProductViewHolder) page.findViewHolderForAdapterPosition(0);
        ProductViewHolder product = (ProductViewHolder) page.findViewHolderForAdapterPosition(1);
        ProductViewHolder brand = (ProductViewHolder) page.findViewHolderForAdapterPosition(7);
        assertEquals(View.GONE, area.detailsButton.getVisibility());
        assertEquals(View.GONE, brand.detailsButton.getVisibility());
        assertEquals(View.VISIBLE, product.detailsButton.getVisibility());
        assertEquals("LOSARTANA POTÁSSICA", product.title.getText().toString());
        assertEquals("Cardio Lab", product.subtitle.getText().toString());
        assertEquals("Losartana Potássica 50 mg", product.description.getText().toString());
        // The image loads off the main thread, so the test keeps running the looper until the
        // drawable appears.
        waitFor(() -> product.image.getDrawable() != null);
        // Binding a product into the holder last used for a brand must show the subtitle again.
        // This checks that binding resets visibility instead of keeping the brand's state.
        page.getAdapter().bindViewHolder(brand, 1); // the brand row's holder, recycled for a product
        assertEquals(View.VISIBLE, brand.subtitle.getVisibility());

        // A categoryPage of "1" opens main at pager item 2, one past the value given.
        assertEquals(2, ((ViewPager) open(MainActivity.class, "1").findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void detailsButtonOpensTheProductModalOnlyWithItsDetailImage() {
        downloadCatalogue();
        MainActivity main = open(MainActivity.class, null);
        ProductViewHolder product = (ProductViewHolder) shownPage(main, R.id.pager).findViewHolderForAdapterPosition(1);
        product.detailsButton.performClick();

        // The modal is an AlertDialog, so the shadow's latest dialog is the one the click just
        // showed.
        AlertDialog modal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(modal.isShowing());
        assertEquals("Caixa com 30 comprimidos\n50 mg cada\nUso adulto",
                ((TextView) modal.findViewById(R.id.productPresentation)).getText().toString());
        // The enlarged image is the product's detail image, read from its downloaded file.
        assertNotNull(((ImageView) modal.findViewById(R.id.imageProdutoAmpliada)).getDrawable());
        modal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(modal.isShowing());

        // Once the detail image file is deleted, a second click shows no new dialog, so the latest
        // dialog is still the closed one.
        new File(app.getFilesDir(), ImageLoader.resolveFileName("p02_det.png")).delete();
        product.detailsButton.performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void brandsListEveryLogoAndOpenTheBrandPage() {
        downloadCatalogue();
        CategoryActivity brands = open(CategoryActivity.class, null);
        RecyclerView list = brands.findViewById(R.id.recyclerView);
        // The downloaded catalogue has three brand rows, and each gets one cell.
        assertEquals(3, list.getAdapter().getItemCount());
        CategoryViewHolder second = (CategoryViewHolder) list.findViewHolderForAdapterPosition(1);
        waitFor(() -> second.image.getDrawable() != null);

        second.container.performClick(); // Onco Vida, the brand row that closes page 1
        assertEquals("1", startedWith(brands, MainActivity.class, "categoryPage"));
        assertTrue(brands.isFinishing());

        // When given a group name as categoryPage, the screen lists only that group's brands and
        // uses the name as its title.
        CategoryActivity group = open(CategoryActivity.class, "Oncologia");
        assertEquals("Oncologia", group.getActionBar().getTitle());
        assertEquals(2, ((RecyclerView) group.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Up arrives as the android.R.id.home menu item. clickMenuItem returns true when the
        // activity handled it.
        assertTrue(shadowOf(group).clickMenuItem(android.R.id.home)); // Up
        assertTrue(group.isFinishing());
    }

    @Test
    public void groupsListEveryLogoAndOpenTheBrandOrTheBrandList() {
        downloadCatalogue();
        GroupActivity groups = open(GroupActivity.class, null);
        RecyclerView list = groups.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        CategoryViewHolder cardiology = (CategoryViewHolder) list.findViewHolderForAdapterPosition(0);
        CategoryViewHolder oncology = (CategoryViewHolder) list.findViewHolderForAdapterPosition(1);
        waitFor(() -> cardiology.image.getDrawable() != null && oncology.image.getDrawable() != null);

        // A click on oncology opens the brand list filtered by the group name, while a click on
        // cardiology goes straight to main with categoryPage "0".
        oncology.container.performClick();
        assertEquals("Oncologia", startedWith(groups, CategoryActivity.class, "categoryPage"));
        // Each startedWith call pops one intent, so the two checks read the two starts in the
        // order they happened.
        cardiology.container.performClick();
        assertEquals("0", startedWith(groups, MainActivity.class, "categoryPage"));
        assertTrue(groups.isFinishing());
    }

    @Test
    public void searchPagesTheResultsAndOpensTheirDetails() {
        downloadCatalogue();
        SearchActivity search = open(SearchActivity.class, null);
        ((SearchView) search.findViewById(R.id.search)).setQuery("comprimido cardio", false);
        idle();
        ViewPager results = search.findViewById(R.id.pagerSearch);
        assertEquals(2, results.getAdapter().getCount());
        RecyclerView page = shownPage(search, R.id.pagerSearch);
        assertEquals(8, page.getAdapter().getItemCount());

        ProductViewHolder first = (ProductViewHolder) page.findViewHolderForAdapterPosition(0);
        assertEquals("LOSARTANA POTÁSSICA", first.title.getText().toString());
        first.detailsButton.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The query from a search intent is copied into the SearchView and drives the results just
        // as typing does.
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tamoxifeno");
        SearchActivity fromIntent = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("tamoxifeno", ((SearchView) fromIntent.findViewById(R.id.search)).getQuery().toString());
        assertEquals(1, ((ViewPager) fromIntent.findViewById(R.id.pagerSearch)).getAdapter().getCount());
    }

    @Test
    public void homeReopensMainAtItsFirstPage() {
        downloadCatalogue();
        // Home restarts main with no categoryPage extra, so main opens at its first page, and the
        // current instance finishes.
        MainActivity main = open(MainActivity.class, "2");
        main.findViewById(R.id.homeButton).performClick();
        assertNull(startedWith(main, MainActivity.class, "categoryPage"));
        assertTrue(main.isFinishing());
    }
}
