/*
 * Robolectric tests drive the shop's content screens (article list, article, news, menu page, link
 * redirection and payment return) and check what they show. Each screen is started through start,
 * which attaches the screen class to a prepared intent and runs it to the resumed state. Once a
 * screen is running, page reads the HTML last handed to a WebView, and articleList, row and title
 * read the list. Tests go offline by clearing the active network on the shadow
 * ConnectivityManager. Server failures come from serverDown/serverUp or from repointing
 * Constants.GET_ARTICLE_GALLEY, and both are restored in finally blocks so later tests see the
 * normal setup.
 */
package com.obvitor.storeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.activities.ArticleActivity;
import com.obvitor.storeapp.activities.ArticleListActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.MenuPageActivity;
import com.obvitor.storeapp.activities.NewsActivity;
import com.obvitor.storeapp.activities.PaymentActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.RedirectionActivity;
import com.obvitor.storeapp.model.SettingModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentTest extends ShopTestBase {

    /**
     * Runs before every test, so a test that swaps the static settingModel for a fresh one does
     * not leave the next test without colours.
     */
    @Before
    public void shopColours() {
        // the splash leaves the shop's settings here before any of these screens opens
        AppController.settingModel.setColor1("#1E88E5");
        AppController.settingModel.setColor2("#1565C0");
    }

    /**
     * setClass writes the component into the caller's intent and returns that same intent, so the
     * passed intent is changed. setup() runs create, start and resume and makes the activity
     * visible before get() hands it back.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The HTML a screen put into its WebView, once it has. */
    private String page(Activity activity, int webView) {
        WebView web = activity.findViewById(webView);
        // The assertion fails the test if the screen never loads data into the WebView. The shadow
        // keeps only the latest loadDataWithBaseURL call, so a second load replaces what this
        // returns.
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private ArticleListActivity articleList() {
        // GROUP_ID and LIST_TYPE are both 0 and LINK is the home-articles address; the tests below
        // expect this request to give 9 articles on its first page.
        ArticleListActivity list = start(ArticleListActivity.class, new Intent()
                .putExtra(Constants.TITLE, "مقالات")
                .putExtra(Constants.GROUP_ID, 0)
                .putExtra(Constants.LIST_TYPE, 0)
                .putExtra(Constants.LINK, Constants.HOME_ARTICLES));
        RecyclerView rv = list.findViewById(R.id.listView);
        // The wait needs a laid-out child, not only an adapter, so the first page has arrived and
        // is bound before callers read rows.
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0));
        return list;
    }

    /** The row at a position of the list, scrolled into view. */
    private View row(RecyclerView rv, int position) {
        // RecyclerView holds view holders only for rows it has laid out, so
        // findViewHolderForAdapterPosition returns null for an off-screen position until it is
        // scrolled in.
        rv.scrollToPosition(position);
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void articleListShowsTheArticlesAndLoadsMore() {
        RecyclerView rv = articleList().findViewById(R.id.listView);
        // The first page holds 9 articles. Scrolling far past the end (100000 px) makes the list
        // fetch more, and the count rising to exactly 10 puts the new article at position 9.
        assertEquals(9, rv.getAdapter().getItemCount());
        assertEquals("نگهداری لباس نخی", title(rv, 0));

        rv.scrollBy(0, 100000);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 10));
        assertEquals("نگهداری شیر", title(rv, 9));
    }

    @Test
    public void articleListDrawerOpensHome() {
        ArticleListActivity list = articleList();
        // The shadow records the intent the drawer entry starts instead of launching it, so the
        // started class can be compared.
        list.findViewById(R.id.nav_item_0_lay).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articleListLoadMoreOfflineOffersRetry() {
        ArticleListActivity list = articleList();
        RecyclerView rv = list.findViewById(R.id.listView);
        ConnectivityManager cm = connectivity();
        // The current network info is kept so the test can go back online; setting null makes the
        // app see no active network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        rv.scrollBy(0, 100000);
        // With no network the load-more fails and a snackbar with an action button appears.
        assertTrue(waitFor(() -> list.findViewById(R.id.snackbar_action) != null));

        // Going online before clicking the snackbar action lets the retry succeed, taking the
        // count from 9 to 10.
        shadowOf(cm).setActiveNetworkInfo(online);
        list.findViewById(R.id.snackbar_action).performClick();
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 10));
    }

    @Test
    public void articleShowsItsBodyWithItsGalleryImages() {
        ArticleListActivity list = articleList();
        RecyclerView rv = list.findViewById(R.id.listView);
        // Position 2 is checked first so the click below is known to open the article whose body
        // and cooker-1..3 images are asserted.
        assertEquals("راهنمای انتخاب زودپز", title(rv, 2));
        row(rv, 2).performClick();

        // The intent the row started is replayed into a real ArticleActivity, so the extras the
        // list puts on it are exercised too.
        Intent next = shadowOf(list).getNextStartedActivity();
        String html = page(start(ArticleActivity.class, next), R.id.longDescription);
        assertTrue(html, html.contains("برای انتخاب زودپز به ظرفیت و جنس بدنه دقت کنید."));
        // Each of the three gallery images must appear as an img tag with an absolute WEB_SERVER
        // address, and no [gallery: marker may be left in the text.
        for (int i = 1; i <= 3; i++) {
            assertTrue(html, html.contains("<img src=\"" + utils.Constants.WEB_SERVER + "/images/gallery/cooker-" + i + ".jpg\""));
        }
        assertFalse(html, html.contains("[gallery:"));
    }

    @Test
    public void newsItemShowsItsText() {
        NewsActivity news = start(NewsActivity.class, new Intent()
                .putExtra(Constants.TITLE, "ارسال رایگان")
                .putExtra(Constants.HEADER_IMAGE, "/images/news/free.jpg")
                .putExtra(Constants.LINK, "/api/news.ashx?id=2"));
        assertTrue(page(news, R.id.longDescription).contains("ارسال رایگان برای خرید بالای یک میلیون ریال."));
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Both helpers pass an empty TITLE and a relative LINK; for articles the id is appended as the
     * id query value.
     */
    private static ArticleActivity article(int id) {
        return start(ArticleActivity.class, new Intent().putExtra(Constants.TITLE, "").putExtra(Constants.LINK, "/api/documents.ashx?id=" + id));
    }

    private static NewsActivity news() {
        return start(NewsActivity.class, new Intent().putExtra(Constants.TITLE, "").putExtra(Constants.LINK, "/api/news.ashx?id=2"));
    }

    @Test
    public void articleAndNewsOpenedOfflineShowTheirKeptCopy() {
        // Each screen is opened online first, then the same two links are reopened with no active
        // network and must still show their text.
        page(article(2), R.id.longDescription);
        page(news(), R.id.longDescription);
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        assertTrue(page(article(2), R.id.longDescription).contains("لبنیات منبع کلسیم است."));
        assertTrue(page(news(), R.id.longDescription).contains("ارسال رایگان برای خرید بالای یک میلیون ریال."));
    }

    @Test
    public void articleAndNewsThatFailToLoadOfferARetry() throws Exception {
        // serverUp runs in finally so a failing assertion still leaves the server up for other
        // tests.
        serverDown();
        try {
            for (Class<? extends Activity> screen : Arrays.asList(ArticleActivity.class, NewsActivity.class)) {
                // Each screen gets a LINK of its own kind, news or documents, both for id 2.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                        .putExtra(Constants.TITLE, "").putExtra(Constants.LINK, screen == NewsActivity.class ? "/api/news.ashx?id=2" : "/api/documents.ashx?id=2")).setup();
                // The screen name is the assertion message, so a failure tells which of the two
                // screens showed no retry action.
                assertTrue(screen.getName(), waitFor(() -> controller.get().findViewById(R.id.snackbar_action) != null));
                // Each activity is torn down before the next screen is built, so only one of them
                // is alive at a time.
                controller.pause().stop().destroy();
            }
        } finally {
            serverUp();
        }
    }

    @Test
    public void articleShowsItsBodyWhenItsGalleryFailsOrComesEmpty() throws Exception {
        // The real gallery address is saved here and put back in finally.
        String gallery = Constants.GET_ARTICLE_GALLEY;
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends the headers with no body, so this server answers 200 with an
            // empty gallery.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // The socket only reserves a free port and is closed when the block ends, so the URL built
        // from it points where nothing listens and the gallery request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            Constants.GET_ARTICLE_GALLEY = "http://127.0.0.1:" + socket.getLocalPort() + "/api/galleries.ashx?group=";
        }
        try {
            // The article body must show both when the gallery request fails and, below, when the
            // gallery comes back empty.
            assertTrue(page(article(1), R.id.longDescription).contains("برای انتخاب زودپز به ظرفیت و جنس بدنه دقت کنید."));
            Constants.GET_ARTICLE_GALLEY = "http://127.0.0.1:" + empty.getAddress().getPort() + "/api/galleries.ashx?group=";
            assertTrue(page(article(1), R.id.longDescription).contains("برای انتخاب زودپز به ظرفیت و جنس بدنه دقت کنید."));
        } finally {
            Constants.GET_ARTICLE_GALLEY = gallery;
            // stop(0) shuts the server down without waiting for open exchanges.
            empty.stop(0);
        }
    }

    @Test
    public void menuPageShowsItsContentAndKeepsItForOffline() {
        // Unlike the article and news links, this LINK is a full address carrying the API key.
        Intent intent = new Intent()
                .putExtra(Constants.TITLE, "قوانین")
                .putExtra(Constants.LINK, utils.Constants.WEB_SERVER + "/api/pages.ashx?id=3&apikey=" + utils.Constants.API_KEY);
        String content = "<ul><li>ارسال در تهران</li><li>مرجوعی تا ۷ روز</li></ul>";
        // assertEquals demands the exact content, so the WebView must receive it with nothing
        // wrapped around it.
        assertEquals(content, page(start(MenuPageActivity.class, intent), R.id.webView));

        // Reopening with no network must give back the same content the online open showed.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        assertEquals(content, page(start(MenuPageActivity.class, intent), R.id.webView));
    }

    @Test
    public void linksOpenTheirScreensOnAColdStart() {
        AppController.settingModel = new SettingModel(); // no splash has loaded the shop's settings
        // The link carries extra query parameters, which must not stop the redirect from reaching
        // the product screen.
        RedirectionActivity link = start(RedirectionActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://familymarket.example/shop/gi-21/pi-201?utm_source=sms&utm_campaign=yalda")));
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is built into a ProductActivity, which must load the product title
        // even though settingModel is fresh.
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, next).setup().get();
        assertTrue(waitFor(() -> ((TextView) product.findViewById(R.id.productTitle)).getText().toString().equals("پیراهن مردانه")));

        // A storeapp payment return URI ending in result/yes must show the success layout.
        Activity payment = start(PaymentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("storeapp://payment/return/result/yes")));
        assertEquals(View.VISIBLE, payment.findViewById(R.id.paymentSuccessfulLay).getVisibility());
    }

    @Test
    public void aLinkWithoutAProductNumberClosesWithoutOpeningAnything() {
        // Here the pi- segment is not a number.
        RedirectionActivity link = start(RedirectionActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://familymarket.example/shop/gi-21/pi-cheese")));
        // The screen must finish on its own and start nothing, so getNextStartedActivity gives
        // null.
        assertTrue(link.isFinishing());
        assertEquals(null, shadowOf(link).getNextStartedActivity());
    }
}
