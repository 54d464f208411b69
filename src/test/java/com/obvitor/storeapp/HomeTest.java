/*
 * Drives the home screen end to end under Robolectric against the ShopServer that ShopTestBase
 * starts. Each test reaches MainActivity the way the launcher does: it runs SplashScreen until
 * that screen starts MainActivity, then builds MainActivity from that Intent, so the settings and
 * groups the splash stores are already in place. Helpers read a block's title, list, content rows
 * or slide count from the views MainActivity adds to homeBaseLinLay. The tests click inside those
 * blocks and check the Intent that results. Tests that change shared static fields (server
 * address, list type, banner link) restore them in finally, because every test in the JVM reads
 * the same fields.
 */
package com.obvitor.storeapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.obvitor.storeapp.activities.LoginActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.MenuPageActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.activities.SplashScreen;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ShopTestBase {

    /** Runs the launcher as the app does and returns the Intent SplashScreen opens MainActivity with. */
    private Intent fromSplash() {
        // setup() runs create, start and resume. The splash's requests answer asynchronously, so
        // the next started activity is polled with waitFor rather than read at once.
        final Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent from the shadow's queue, so the assignment
        // inside the condition is the only place it is captured. The one-element array lets the
        // lambda hand that Intent out.
        assertTrue(waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * What the Intent carries (FROM_SPLASH, PARENT_ID, TITLE) decides whether MainActivity shows
     * the home template or a group page.
     */
    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Returns null when nothing was started. Each call consumes one Intent, so calling it twice
     * for one click loses that click's Intent.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String title(View block) {
        return ((TextView) block.findViewById(R.id.blockTitle)).getText().toString();
    }

    private static RecyclerView list(View block) {
        return block.findViewById(R.id.blockList);
    }

    /**
     * Blocks whose rows are added directly to blockLinLay (lists, articles, news) are read here,
     * in child order, rather than through a RecyclerView.
     */
    private static List<String> contentTitles(View block) {
        List<String> titles = new ArrayList<>();
        ViewGroup lay = block.findViewById(R.id.blockLinLay);
        for (int i = 0; i < lay.getChildCount(); i++)
            titles.add(((TextView) lay.getChildAt(i).findViewById(R.id.contentTitle)).getText().toString());
        return titles;
    }

    /** The first item view of a block's list, laid out. */
    private static View firstItem(View block) {
        RecyclerView rv = list(block);
        // A RecyclerView creates no item views until it is measured and laid out. It is measured
        // at an exact 1080-pixel width with unbounded height and laid out to that size, so
        // getChildAt(0) returns a bound item rather than null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.getChildAt(0);
    }

    private static String firstProduct(View block) {
        return ((TextView) firstItem(block).findViewById(R.id.lbl_supermarket_name)).getText().toString();
    }

    /**
     * The pager's adapter is an InfinitePagerAdapter for endless paging, so the number of slides
     * actually loaded comes from getRealCount, not from the pager's count.
     */
    private static int slideCount(View slider) {
        ViewPagerEx pager = slider.findViewById(R.id.daimajia_slider_viewpager);
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealCount();
    }

    /**
     * Blocks are added as their requests answer, and some may still be hidden. Checking the count
     * alone could pass too early, so the wait also requires every child to be visible.
     */
    private MainActivity home() {
        MainActivity main = start(fromSplash());
        final LinearLayout base = main.findViewById(R.id.homeBaseLinLay);
        assertTrue(waitFor(() -> {
            // Eleven children: the root groups list at index 0, then one block for each of the ten
            // template entries.
            if (base.getChildCount() != 11)
                return false;
            for (int i = 0; i < base.getChildCount(); i++)
                if (base.getChildAt(i).getVisibility() != View.VISIBLE)
                    return false;
            return true;
        }));
        return main;
    }

    @Test
    public void homeShowsTheTemplateBlocksInOrderWithTheStandInData() {
        MainActivity main = home();
        // the stand-in's template "9/3/1/8(1)/2/4/0/5/6/7": slider, banner, top, group 1, suggested, offers, new, lists, articles, news
        assertEquals(Arrays.asList(9, 3, 1, 8, 2, 4, 0, 5, 6, 7), AppController.order_app);
        LinearLayout base = main.findViewById(R.id.homeBaseLinLay);
        assertEquals(3, list(base.getChildAt(0)).getAdapter().getItemCount()); // the root groups
        assertEquals(3, slideCount(base.getChildAt(1)));
        assertEquals(2, slideCount(base.getChildAt(2)));
        assertEquals(main.getString(R.string.home_top_items), title(base.getChildAt(3)));
        assertEquals("میلگرد ۱۲ ذوب آهن", firstProduct(base.getChildAt(3)));
        assertEquals("مواد غذایی", title(base.getChildAt(4)));
        assertEquals(5, list(base.getChildAt(4)).getAdapter().getItemCount());
        assertEquals("زودپز ۶ لیتری", firstProduct(base.getChildAt(5)));
        assertEquals("تخفیف ویژه پنیر", title(base.getChildAt(6)));
        // The offer block's date line is the home_offer_end format string filled with the end time
        // exactly as the server sends it.
        assertEquals(main.getString(R.string.home_offer_end, "2027/12/31 23:59:59"),
                ((TextView) base.getChildAt(6).findViewById(R.id.blockDate)).getText().toString());
        assertEquals(2, list(base.getChildAt(6)).getAdapter().getItemCount());
        assertEquals(main.getString(R.string.home_new_items), title(base.getChildAt(7)));
        // The lists block shows one row per list, in the order the server returns them.
        assertEquals(Arrays.asList("مواد غذایی", "پوشاک"), contentTitles(base.getChildAt(8)));
        assertEquals(Constants.COUNT, contentTitles(base.getChildAt(9)).size()); // one page of the ten articles
        assertEquals(2, contentTitles(base.getChildAt(10)).size());

        // a product of a row opens ProductActivity
        firstItem(base.getChildAt(3)).findViewById(R.id.rlt_product_information).performClick();
        // The row's click handler starts ProductActivity from the home activity, so the Intent is
        // read from main's shadow.
        Intent product = next(main);
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // 303 is the id of the first top item named above. A default of 0 makes a missing extra
        // fail the check.
        assertEquals(303, product.getIntExtra(Constants.PRODUCT_ID, 0));
    }

    @Test
    public void quickAddFromAHomeRowFillsTheCartDrawerForASignedInUserOnly() {
        MainActivity main = home();
        View top = ((LinearLayout) main.findViewById(R.id.homeBaseLinLay)).getChildAt(3);
        // Signed out, the cart button leads to LoginActivity, and the stored cart size stays at
        // Constants.FALSE.
        firstItem(top).findViewById(R.id.btn_add_to_car).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));

        // Setting the login flag directly in shared preferences is enough for the same button to
        // add the item. firstItem lays the list out again before the view is fetched.
        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
        firstItem(top).findViewById(R.id.btn_add_to_car).performClick();
        TextView badge = main.findViewById(R.id.toolbarShoppingCartBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // persianNumbers converts the digits for display, so the expected text goes through the
        // same converter instead of being written literally.
        assertEquals(Constants.persianNumbers("1"), badge.getText().toString());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.cartRecyclerView)).getAdapter().getItemCount());
        // Expected total for one unit at 31000: formatPrice grouping, then Persian digits, then
        // the rial suffix.
        assertEquals(Constants.persianNumbers(Constants.formatPrice("31000")) + main.getString(R.string.rial),
                ((TextView) main.findViewById(R.id.cartTotal)).getText().toString());
    }

    @Test
    public void aGroupPageListsTheChildrenAndOpensTheirLists() {
        // Only the splash's side effects (stored settings and groups) are needed. Its Intent is
        // dropped, and MainActivity is built as a group page instead.
        fromSplash();
        Intent intent = new Intent(AppController.applicationContext, MainActivity.class);
        // A non-zero PARENT_ID makes block 0 list that group's children instead of the home
        // template; group 1 has two children.
        intent.putExtra(Constants.PARENT_ID, 1);
        intent.putExtra(Constants.TITLE, "مواد غذایی");
        MainActivity page = start(intent);
        LinearLayout base = page.findViewById(R.id.homeBaseLinLay);
        assertEquals(2, list(base.getChildAt(0)).getAdapter().getItemCount());
        View first = firstItem(base.getChildAt(0));
        assertEquals("لبنیات", ((TextView) first.findViewById(R.id.lbl_group_name)).getText().toString());
        first.findViewById(R.id.groupCV).performClick();
        Intent list = next(page);
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        // The child group's id, 11 here, is passed both as GROUP_ID and inside the products LINK
        // path.
        assertEquals(11, list.getIntExtra(Constants.GROUP_ID, 0));
        assertEquals("/api/products.ashx?groupid=11", list.getStringExtra(Constants.LINK));
    }

    @Test
    public void aGroupPageWithProductRowsEndsItsLoadingWhenTheyFail() {
        fromSplash();
        // PRODUCT_LIST_TYPE and WEB_SERVER are static and shared by every test in the JVM. The old
        // type is kept here, and both fields are reset in finally.
        int type = utils.Constants.PRODUCT_LIST_TYPE;
        utils.Constants.PRODUCT_LIST_TYPE = 1;
        // Appending /x to the server address makes the product-row requests fail, which is the
        // case under test.
        utils.Constants.WEB_SERVER = utils.Constants.FIRST_WEB_SERVER + "/x";
        try {
            MainActivity page = start(new Intent(AppController.applicationContext, MainActivity.class).putExtra(Constants.PARENT_ID, 1).putExtra(Constants.TITLE, "مواد غذایی"));
            View dairy = firstItem(((LinearLayout) page.findViewById(R.id.homeBaseLinLay)).getChildAt(0));
            // The row's loading spinner must become GONE once the failing request returns. If it
            // does not, waitFor gives up after ten seconds and the assertion fails.
            assertTrue(waitFor(() -> dairy.findViewById(R.id.pb_coworker_loading).getVisibility() == View.GONE));
        } finally {
            utils.Constants.PRODUCT_LIST_TYPE = type;
            utils.Constants.WEB_SERVER = utils.Constants.FIRST_WEB_SERVER;
        }
    }

    @Test
    public void eachSlideClickTypeOpensItsTarget() {
        MainActivity main = home();
        LinearLayout base = main.findViewById(R.id.homeBaseLinLay);
        List<Intent> opened = new ArrayList<>();
        // Children 1 and 2 are the home slider and the banner; together they give five slides,
        // three plus two.
        for (int block = 1; block <= 2; block++) {
            SliderLayout slider = (SliderLayout) base.getChildAt(block);
            for (int i = 0; i < slideCount(slider); i++) {
                // setCurrentPosition without smooth scrolling selects slide i at once, so
                // getCurrentSlider returns it. Each click's Intent is collected in order, and
                // indexes 0 to 4 below follow that order.
                slider.setCurrentPosition(i, false);
                slider.getCurrentSlider().getView().performClick();
                opened.add(next(main));
            }
        }
        // home slider: PRODUCT_LIST, PRODUCT, GROUP; banner: MARK_LIST, WEB_URL
        assertEquals(ProductListActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals("/api/products.ashx?groupid=11", opened.get(0).getStringExtra(Constants.LINK));
        assertEquals(ProductActivity.class.getName(), opened.get(1).getComponent().getClassName());
        assertEquals(103, opened.get(1).getIntExtra(Constants.PRODUCT_ID, 0));
        assertEquals(MainActivity.class.getName(), opened.get(2).getComponent().getClassName());
        assertEquals(2, opened.get(2).getIntExtra(Constants.PARENT_ID, 0));
        assertEquals(ProductListActivity.class.getName(), opened.get(3).getComponent().getClassName());
        assertEquals("/api/products.ashx?markid=1", opened.get(3).getStringExtra(Constants.LINK));
        assertEquals(FinestWebViewActivity.class.getName(), opened.get(4).getComponent().getClassName());
        // The page link is the current WEB_SERVER plus the page path, passed to the web view
        // activity through its URL extra.
        assertEquals(utils.Constants.WEB_SERVER + "/api/pages.ashx?id=1", opened.get(4).getStringExtra(FinestWebViewActivity.EXTRA_URL));
    }

    @Test
    public void aSlideWithoutALinkIsShownWithTheOthers() {
        Intent intent = fromSplash();
        // HOME_BANNER is a static link shared across tests. It is restored in finally so later
        // banner counts are unaffected.
        String banner = Constants.HOME_BANNER;
        Constants.HOME_BANNER = banner.replace("groupId=-2", "groupId=11"); // the dairy group's slides: the last has no link
        try {
            final LinearLayout base = start(intent).findViewById(R.id.homeBaseLinLay);   // the blocks come with the settings answer
            // The banner is child 2 and exists only after its request answers, so the wait checks
            // that it exists and is visible. A count of 2 shows the slide without a link is
            // counted with the other.
            assertTrue(waitFor(() -> base.getChildCount() > 2 && base.getChildAt(2).getVisibility() == View.VISIBLE));
            assertEquals(2, slideCount(base.getChildAt(2)));
        } finally {
            Constants.HOME_BANNER = banner;
        }
    }

    @Test
    public void theDrawerMenuPagesComeFromTheStoredList() {
        MainActivity main = start(fromSplash());
        ViewGroup menu = main.findViewById(R.id.navBodyLinLay);
        // The drawer fills from the menu-page list stored in shared preferences, so the test waits
        // for its three rows before reading them.
        assertTrue(waitFor(() -> menu.getChildCount() == 3));
        assertTrue(Snippets.getSP(Constants.MAIN_MENU_PAGES).contains("درباره ما"));
        assertEquals("درباره ما", ((TextView) menu.getChildAt(0).findViewById(R.id.navItemTxt)).getText().toString());
        menu.getChildAt(0).performClick();
        Intent page = next(main);
        assertEquals(MenuPageActivity.class.getName(), page.getComponent().getClassName());
        // The page link ends with an apikey value that depends on the configured key, so only the
        // prefix up to apikey= is compared.
        assertTrue(page.getStringExtra(Constants.LINK).startsWith(utils.Constants.WEB_SERVER + "/api/pages.ashx?id=1&apikey="));
    }

    @Test
    public void anOlderAppVersionShowsTheUpdatePrompt() {
        Intent intent = fromSplash();
        // The same splash Intent is reused. With the stored Android version not newer than this
        // build, no dialog shows.
        start(intent);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Raising the last part of the stored version to one above VERSION_CODE makes the release
        // look newer, so the next start shows a SweetAlertDialog update prompt.
        AppController.settingModel.setAndroidVersion("3.0." + (BuildConfig.VERSION_CODE + 1));
        start(intent);
        SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        // Also checks that the settings answer left a non-empty UPDATE_LINK alongside the prompt.
        assertFalse(utils.Constants.UPDATE_LINK.isEmpty());
    }
}
