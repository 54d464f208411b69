/*
 * Search screen where the user types a query and starts it from the keyboard's search action, the
 * floating button or the search icon. Each of these paths ends in performSearch, which opens
 * ProductListActivity with a products API path carrying the URL-encoded query. The toolbar also
 * works as a cart shortcut: its icon and badge come from the stored cart size, which is read in
 * onCreate and again in onResume, so a change made on the cart screen shows when the user returns.
 * The close button finishes the activity.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Snippets;

import java.net.URLEncoder;

import utils.Constants;

import static com.obvitor.storeapp.utilities.Constants.FALSE;
import static com.obvitor.storeapp.utilities.Constants.LINK;
import static com.obvitor.storeapp.utilities.Constants.LIST_TYPE;
import static com.obvitor.storeapp.utilities.Constants.MAX_NUMBER;
import static com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART_SIZE;
import static com.obvitor.storeapp.utilities.Constants.TITLE;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    private Toolbar toolbar;
    EditText editText;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it changes is in place before
        // any layout or string resource below is loaded.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(),getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        findViewById(R.id.fab).setOnClickListener(this);
        findViewById(R.id.searchImg).setOnClickListener(this);
        // The toolbar's own search button is hidden because this screen is already the search.
        findViewById(R.id.toolbarSearch).setVisibility(View.GONE);
        findViewById(R.id.toolbarClose).setOnClickListener(this);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        toolbarShoppingCart.setOnClickListener(this);

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // The asset font is loaded once and shared by the search field and the title.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        editText=(EditText)findViewById(R.id.searchEditText);
        editText.setTypeface(font);
        TextView text = (TextView) findViewById(R.id.toolbar_title);
        text.setText(getString(R.string.search));
        text.setTypeface(font);
        // Only the keyboard's search action starts a search and returns true to consume it. Every
        // other editor action returns false and keeps its default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
                if( actionId == EditorInfo.IME_ACTION_SEARCH ){
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        // The status bar and navigation bar are both tinted with colorPrimary.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        // set a custom tint color for all system bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getColor(int) on Context exists from API 23 (M). Older devices take the color
            // through Resources instead.
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }

        showShoppingCartIcon();

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        // INVISIBLE rather than GONE keeps the title's space in the toolbar layout when a logo is
        // shown instead.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The stored cart size is a string. The sentinel FALSE or a count of 0 gives the empty-cart
     * icon and hides the badge. Any other value must parse as an integer, and a positive count
     * shows the filled icon with that count as badge text, e.g. "3".
     */
    private void showShoppingCartIcon() {
        if (!Snippets.getSP(SP_SHOPPING_CART_SIZE).equals(FALSE) && Integer.parseInt(Snippets.getSP(SP_SHOPPING_CART_SIZE)) > 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(Snippets.getSP(SP_SHOPPING_CART_SIZE));
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the toolbar background to full opacity (255 of 255) each time the screen returns
        // to the front.
        toolbar.getBackground().setAlpha(255);
        // Refreshes the cart icon here as well as in onCreate, because the cart can change on
        // ProductShoppingCartActivity while this screen is paused.
        showShoppingCartIcon();
    }

    @Override
    public void onClick(View view) {
        // The fab and the search icon share one case, so both behave exactly like the keyboard
        // search action.
        switch (view.getId()) {
            case R.id.fab:
            case R.id.searchImg:
                performSearch();
                break;
            case R.id.toolbarClose:
                finish();
                break;
            case R.id.toolbarShoppingCart:
                final Intent i = new Intent(SearchActivity.this, ProductShoppingCartActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Opens the product list with LIST_TYPE 0 and MAX_NUMBER 0, the search string as its title,
     * and a relative API link. An empty field still launches, with "search=" and no value.
     */
    private void performSearch() {
        Intent i = new Intent(SearchActivity.this, ProductListActivity.class);
        i.putExtra(LIST_TYPE, 0);
        i.putExtra(TITLE, getString(R.string.search));
        i.putExtra(MAX_NUMBER, 0);
        // URLEncoder turns spaces into '+' and escapes reserved characters, e.g. "red shoes" gives
        // "/api/products.ashx?search=red+shoes".
        i.putExtra(LINK, "/api/products.ashx?search=" + URLEncoder.encode(editText.getText().toString()));
        startActivity(i);
    }

    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }

    }
}
