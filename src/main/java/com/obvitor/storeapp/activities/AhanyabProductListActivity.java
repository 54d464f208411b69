/*
 * Shows the products of one group, fetched from the server as JSON, inside a right-to-left screen
 * with a navigation drawer. onCreate builds the tech-spec request address from the group id in the
 * intent extras and calls downloadProductList. That method parses the reply with Gson into
 * FeedBackModel and gives the first group's list to AhanyabProductListAdapter; any failure goes
 * through networkError, whose snackbar retries through retryDownload. onResume refreshes the cart
 * badge, requests the user's credit and debt for the drawer header, and rebuilds the drawer with
 * initNavigationView, whose contents depend on the login flags stored through Snippets.getSP.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.AhanyabProductListAdapter;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupWithTechSpecProductList;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductListWithTechSpecModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Serves as its own click listener for the toolbar search and cart icons; drawer items get
 * anonymous listeners instead.
 */
public class AhanyabProductListActivity extends Activity implements View.OnClickListener {
	CardView filter_cv;
	RecyclerView rv;
	Button btn_filter;
	LinearLayoutManager layoutManager;
	AhanyabProductListAdapter adapter;
	private Toolbar toolbar;
	private List<ProductListModel> loadMoreList;
	/**
	 * Products of the first group in the last successful reply; the adapter is built directly on
	 * this list.
	 */
	private List<ProductListWithTechSpecModel> modelList;
	/**
	 * Gson serialization of modelList, stored in shared preferences under the request URL as the
	 * key.
	 */
	private String modelListJson;
	private boolean isLoadingMore = false;
	private boolean isFinished = false;
	int pastVisibleItems, visibleItemCount, totalItemCount, skip = 0, groupId, listType, countPage = 0;
	String json = "", url;
	private DrawerLayout drawerLayout;
	TextView lbl_update_date,lbl_update,lbl_filter,toolbar_title,toolbarShoppingCartBadge;
	RelativeLayout rlt_date;ImageView toolbarShoppingCart,img_filter;
	Typeface tf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale is applied before super.onCreate and setContentView, so the layout inflated
		// below is resolved in the configured language.
		AppController.setLocaleToActivity(AppController.settingModel.getLanguage(),getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ahanyab_product_list);
		countPage=1;
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.getBackground().setAlpha(255);
		toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
		toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
		toolbar_title=(TextView) findViewById(R.id.toolbar_title);
		lbl_update_date=(TextView) findViewById(R.id.lbl_update_date);
		lbl_update=(TextView) findViewById(R.id.lbl_update);
		rlt_date=(RelativeLayout) findViewById(R.id.rlt_date);
		tf=Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
		lbl_update_date.setTypeface(AppController.Fontiran);
		lbl_update.setTypeface(AppController.Fontiran);
		toolbarShoppingCart.setOnClickListener(this);
		findViewById(R.id.toolbarSearch).setOnClickListener(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		// The toggle links the toolbar's navigation icon to the drawer; syncState sets the icon to
		// match the drawer's current open or closed state.
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		actionBarDrawerToggle.syncState();
		TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		// getExtras() is dereferenced directly, so this activity must be started with extras that
		// include TITLE, GROUP_ID and LIST_TYPE.
		toolbarTitle.setText(getIntent().getExtras().getString(Constants.TITLE));
		toolbarTitle.setTypeface(tf);
		toolbarTitle.setTextSize(15);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// Context.getColor(int) exists only from API 23; older devices use the deprecated
		// Resources.getColor instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			tintManager.setTintColor(getColor(R.color.colorPrimary));
		else
			tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
		// Forces right-to-left layout for the whole window on API 17 and later, which is why the
		// drawer is opened and closed on Gravity.RIGHT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		groupId = getIntent().getExtras().getInt(Constants.GROUP_ID);
		if (groupId == 0 && filter_cv != null)
		{
			filter_cv.setVisibility(View.GONE);
		}
		listType = getIntent().getExtras().getInt(Constants.LIST_TYPE);
		rv = (RecyclerView) findViewById(R.id.listView);
		String link = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE);
		if (link.equals(Constants.FALSE))
		{
			if (listType == 0) {
				url = utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + utils.Constants.API_KEY + "&sortby=SortBy-2" + "&count=" + Constants.COUNT;
			} else {
				url = utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + utils.Constants.API_KEY + "&sortby=5" + "&count=" + Constants.COUNT;
			}
		}
		else{
			if (listType == 0) {
				url = utils.Constants.WEB_SERVER + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "&apikey=" + utils.Constants.API_KEY + "&sortby=SortBy-2" + "&count=" + Constants.COUNT;
			} else {
				url = utils.Constants.WEB_SERVER + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "&apikey=" + utils.Constants.API_KEY + "&sortby=5" + "&count=" + Constants.COUNT;
			}

		}

		if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
			url += "&user=" + Snippets.getSP(Constants.USER_EMAIL);
		}
		// Concatenates the tech-spec prefix with the group id and percent-encodes spaces as %20;
		// for example, a prefix ending in "?group=" with groupId 12 gives "...?group=12".
		final String tech_url = (Constants.GET_PRODUCT_LIST_WITH_TECH_SPEC+groupId).replaceAll(" ", "%20");
		URL urls = null;
		try {
			urls = new URL(tech_url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The address handed to downloadProductList is the parsed tech-spec link.
		url= urls.toString();
		// The request runs asynchronously, so the list, the no-data view or the error snackbar
		// appear later from the Volley callbacks.
		downloadProductList(url);
		// main menu pages
		if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE))
		{
			// Runs only when the stored menu JSON is not the FALSE sentinel; otherwise the drawer
			// body keeps its progress view.
			populateMainMenu();
		}
		Snippets.setFontForActivity(findViewById(R.id.rootLayout));
		AppController.changeStatusBarColor_ToolbarColor(this,toolbar);
		if (utils.Constants.ShowLogoInToolbar)
		{
			// INVISIBLE rather than GONE keeps the title's space in the toolbar while a logo is
			// shown.
			toolbar_title.setVisibility(View.INVISIBLE);
		}
	}

	public void showShoppingCartIcon() {
		// The FALSE sentinel is checked first, and because || short-circuits, parseInt only runs
		// on a stored count; a count of 0 or less also shows the empty cart icon and hides the
		// badge.
		if (Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE) || Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) <= 0) {
			toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
			toolbarShoppingCartBadge.setVisibility(View.GONE);
		} else {
			toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
			toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
			toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the drawer for the current login state, so it is safe to call again after logout;
	 * it is invoked from onResume and from the logout handler.
	 */
	private void initNavigationView() {
		findViewById(R.id.nav_item_all_groups_lay).setVisibility(View.GONE);
		String userInfo = Snippets.getSP(Constants.USER_INFO);
		if (!userInfo.equals(Constants.FALSE))
		{
			UserModel user=null;
			Gson gson = new Gson();
			Type type = new TypeToken<UserModel>(){}.getType();
			// USER_INFO holds the logged-in user as JSON; it is parsed here only to read the
			// membership id and the credit value.
			user = gson.fromJson(userInfo, type);
			String url = Constants.CREDIT_LINK + "&membershipId=" + user.getMembershipId();
			// A user credit of -1 skips the credit request entirely, and further down it leaves
			// the wallet entry hidden.
			if (user.getCredit() != -1)
			{
				if (Constants.DEBUG)
					Log.e(Constants.LOG_TAG, "url: " + url);
				try
				{
					StringRequest request = new StringRequest(Request.Method.GET, url , new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (Constants.DEBUG)
								Log.e(Constants.LOG_TAG, "response: " + response);
							Gson gson = new Gson();
							FeedBackModel<CreditModel> feedBack=null;
							Type type = new TypeToken<FeedBackModel<CreditModel>>(){}.getType();
							feedBack = gson.fromJson(response, type);
							// Only status 1 updates the header; other statuses and network errors
							// leave the labels unchanged, because the error listener is empty.
							if(feedBack!=null && feedBack.getStatus()==1)
							{
								CreditModel creditModel=feedBack.getValue();
								TextView navDebt = (TextView) findViewById(R.id.navDebt);
								// The debt is formatted as a price and its digits are converted to
								// Persian numerals before display.
								navDebt.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getDebt())));
								navDebt.setTypeface(AppController.LightFontiran);
								if (creditModel.getCredit() != -1)
								{
									navDebt.setVisibility(View.VISIBLE);
								}
								TextView navDebtTitle = (TextView) findViewById(R.id.navDebtTitle);
								navDebtTitle.setTypeface(AppController.LightFontiran);
								if (creditModel.getCredit() != -1)
								{
									navDebtTitle.setVisibility(View.VISIBLE);
								}
								TextView navCredit = (TextView) findViewById(R.id.navCredit);
								navCredit.setText("سقف خرید : ");
								navCredit.setTypeface(AppController.LightFontiran);
								TextView navCreditamount = (TextView) findViewById(R.id.navCreditamount);
								navCreditamount.setTypeface(AppController.LightFontiran);
								navCreditamount.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getCredit())));
								if (creditModel.getCredit() != -1)
								{
									navCredit.setVisibility(View.VISIBLE);
									navCreditamount.setVisibility(View.VISIBLE);
								}
								// A negative debt is shown in red; zero or a positive value is
								// shown in green, and the title label's text is replaced.
								if (creditModel.getDebt() < 0)
									navDebt.setTextColor(getResources().getColor(R.color.red));
								else if (creditModel.getDebt() >= 0)
								{
									navDebt.setTextColor(getResources().getColor(R.color.green));
									navDebtTitle.setText("بستانکاری : ");
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
					// Timeout is VOLLEY_TIME_OUT with Volley's default retry count and backoff
					// multiplier.
					request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
					// When offline, the request is never queued and no message is shown.
					if (Snippets.isOnline(this))
						AppController.getInstance().addToRequestQueue(request, "request");
				}
				catch (Throwable t){
				}
			}
		}
		// Builds a 4x5 color matrix whose first four columns are zero, so every pixel's RGB is
		// replaced by the constant offsets taken from navbaricons while alpha passes through (a =
		// 1). For example, a green byte of 0x80 gives 0x8000 / 255 = 128 by integer division, and
		// a red byte of 0x80 gives 0x800000 / 65535 = 128.
		int defaultColor = getResources().getColor(R.color.navbaricons);
		float a = 1;
		float[] colorTransform =
				{
						0, 0, 0, 0, (defaultColor & 0x00ff0000) / 65535,
						0, 0, 0, 0, (defaultColor & 0x0000ff00) / 255,
						0, 0, 0, 0,  defaultColor & 0x000000ff,
						0, 0, 0, a, 0};
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorTransform);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		View navView = findViewById(R.id.navigation);
		// Logged-in branch: item 1 becomes log out, profile and tracking entries are shown, and
		// the register item is hidden further down.
		if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE))
		{
			TextView item1Txt = (TextView) navView.findViewById(R.id.nav_item_1_txt);
			item1Txt.setText(getString(R.string.log_out));
			TextView tv = (TextView) navView.findViewById(R.id.navHeaderEmail);
			findViewById(R.id.nav_item_change_pass_lay).setVisibility(View.GONE);
			findViewById(R.id.change_password_line).setVisibility(View.GONE);
			findViewById(R.id.nav_item_pro_lay).setVisibility(View.VISIBLE);
			findViewById(R.id.profile_line).setVisibility(View.VISIBLE);
			findViewById(R.id.nav_tracking_lay).setVisibility(View.VISIBLE);
			findViewById(R.id.tracking_line).setVisibility(View.VISIBLE);
			Gson gson = new Gson();
			Type type = new TypeToken<UserModel>(){}.getType();
			UserModel user = gson.fromJson(Snippets.getSP(Constants.USER_INFO), type);
			// The wallet entry appears only for users whose stored credit is not -1, matching the
			// credit request above.
			if (user.getCredit() != -1)
			{
				findViewById(R.id.nav_item_increase_credit_lay).setVisibility(View.VISIBLE);
				findViewById(R.id.wallet_line).setVisibility(View.VISIBLE);
			}

			findViewById(R.id.nav_item_pro_lay).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AhanyabProductListActivity.this, OrderedProfileActivity.class);
					startActivity(intent);
				}
			});
			findViewById(R.id.nav_item_change_pass_lay).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AhanyabProductListActivity.this, FiltersActivity.class);
					startActivity(intent);
				}
			});
			findViewById(R.id.nav_item_increase_credit_lay).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AhanyabProductListActivity.this, WalletActivity.class);
					startActivity(intent);
				}
			});
			findViewById(R.id.nav_tracking_lay).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AhanyabProductListActivity.this, OrderListActivity.class);
					startActivity(intent);
				}
			});
			// The header email and name are shown only when stored; the FALSE sentinel hides each
			// one individually.
			if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE))
				tv.setText(Snippets.getSP(Constants.USER_EMAIL));
			else
				tv.setVisibility(View.GONE);
			tv = (TextView) navView.findViewById(R.id.navHeaderName);
			if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE))
				tv.setText(Snippets.getSP(Constants.USER_NAME));
			else
				tv.setVisibility(View.GONE);
			ImageView item1Img = (ImageView) navView.findViewById(R.id.nav_item_1_img);
			item1Img.setImageResource(R.drawable.nav_logout);
			navView.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
		}
		else
		{
			// Signed-out branch: account-related header views and menu entries are hidden, and
			// item 1 becomes sign in.
			findViewById(R.id.userNameBack).setVisibility(View.GONE);
			findViewById(R.id.navHeaderName).setVisibility(View.GONE);
			findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);
			findViewById(R.id.navCredit).setVisibility(View.GONE);
			findViewById(R.id.navDebt).setVisibility(View.GONE);
			findViewById(R.id.navDebtTitle).setVisibility(View.GONE);
			findViewById(R.id.navCreditamount).setVisibility(View.GONE);
			findViewById(R.id.nav_tracking_lay).setVisibility(View.GONE);
			findViewById(R.id.tracking_line).setVisibility(View.GONE);
			findViewById(R.id.nav_item_pro_lay).setVisibility(View.GONE);
			findViewById(R.id.profile_line).setVisibility(View.GONE);
			TextView item1Txt = (TextView) navView.findViewById(R.id.nav_item_1_txt);
			item1Txt.setText(getString(R.string.action_sign_in));
			// With forced login, the register item keeps whatever visibility the layout gave it.
			if (!utils.Constants.ForceLogin) {
				findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
			}
			TextView item2Txt = (TextView) navView.findViewById(R.id.nav_item_2_txt);
			TextView item0Txt = (TextView) navView.findViewById(R.id.nav_item_0_txt);
			TextView navHeaderEmail = (TextView) navView.findViewById(R.id.navHeaderEmail);
			// These header fields were hidden just above; here they are emptied and made visible
			// again, so they end up visible with no text.
			navHeaderEmail.setText("");
			navHeaderEmail.setVisibility(View.VISIBLE);
			TextView navHeaderName = (TextView) navView.findViewById(R.id.navHeaderName);
			navHeaderName.setText("");
			navHeaderName.setVisibility(View.VISIBLE);
		}
		ImageView item1Img = (ImageView) navView.findViewById(R.id.nav_item_1_img);
		// getDrawable may be null when the view has no image; the catch lets a missing icon stay
		// untinted instead of stopping the drawer setup.
		try {
			item1Img.getDrawable().setColorFilter(colorFilter);
		}catch (Throwable t){}
		ImageView item2Img = (ImageView) navView.findViewById(R.id.nav_item_2_img);
		try {
			item2Img.getDrawable().setColorFilter(colorFilter);
		}catch (Throwable t){}
		ImageView item0Img = (ImageView) navView.findViewById(R.id.nav_item_0_img);
		try {
			item0Img.getDrawable().setColorFilter(colorFilter);
		}catch (Throwable t){}
		// The three fixed drawer items map to positions 1, 2 and 0 in navigationItemClick.
		navView.findViewById(R.id.nav_item_1_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigationItemClick(1);
			}
		});
		navView.findViewById(R.id.nav_item_2_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigationItemClick(2);
			}
		});
		navView.findViewById(R.id.nav_item_0_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigationItemClick(0);
			}
		});
		Snippets.setFontForActivity(navView);
	}

	/**
	 * Dispatches drawer items by position: 0 goes home, 1 signs out or opens sign-in depending on
	 * the stored login flag, and 2 opens registration only when signed out.
	 */
	private void navigationItemClick(int position) {
		switch (position) {
			case 0: // Home
				Intent intent = new Intent(AhanyabProductListActivity.this, MainActivity.class);
				// CLEAR_TOP returns to an existing MainActivity instance in the task, closing the
				// activities above it; the extras start it at the root group as if it had been
				// opened from the splash screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(Constants.PARENT_ID, 0);
				intent.putExtra(Constants.FROM_SPLASH, true);
				startActivity(intent);
				break;
			case 1: // Log out or sign in
				if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
					// Logging out resets the login flag, user info, cart contents and cart size to
					// the FALSE sentinel; that is the same sentinel showShoppingCartIcon treats as
					// an empty cart.
					Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
					Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
					Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
					Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
					drawerLayout.closeDrawer(Gravity.RIGHT);
					// The 200 ms delay lets the drawer close before it is rebuilt; with forced
					// login, the sign-in screen is started and this activity finishes, and
					// initNavigationView still runs afterwards.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (utils.Constants.ForceLogin) {
								Intent intent = new Intent(AhanyabProductListActivity.this, SelectPhoneOrEmailActivity.class);
								startActivity(intent);
								finish();
							}
							initNavigationView();
						}
					}, 200);
				} else
				{
					Intent intent4 = new Intent(AhanyabProductListActivity.this, SelectPhoneOrEmailActivity.class);
					// onActivityResult only calls super, so request codes 100 and 101 get no
					// special handling; the drawer reflects a new login when onResume runs on
					// return.
					startActivityForResult(intent4,100);
				}
				break;
			case 2: // Register
				if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE))
				{
					Intent intent3 = new Intent(AhanyabProductListActivity.this, SignUpActivity.class);
					startActivityForResult(intent3, 101);
				}
		}
	}

	@Override
	public void onBackPressed() {
		// The drawer sits on the right because of the RTL layout, so Back closes an open drawer
		// first and leaves the screen only when the drawer is closed.
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
			drawerLayout.closeDrawers();
		else
			super.onBackPressed();
	}

	/**
	 * Fills the drawer body from the menu-page JSON stored in shared preferences, adding one row
	 * per page that opens MenuPageActivity.
	 */
	private void populateMainMenu() {
		int defaultColor = getResources().getColor(R.color.navbaricons);
		float a = 1;
		float[] colorTransform =
				{
						0, 0, 0, 0, (defaultColor & 0x00ff0000) / 65535,
						0, 0, 0, 0, (defaultColor & 0x0000ff00) / 255,
						0, 0, 0, 0,  defaultColor & 0x000000ff,
						0, 0, 0, a, 0};
		final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorTransform);
		Gson gson = new Gson();
		Type listType = new TypeToken<List<MainMenuPageModel>>(){}.getType();
		List<MainMenuPageModel> items = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), listType);
		final LinearLayout navBodyLinLay = (LinearLayout) findViewById(R.id.navBodyLinLay);
		// Clearing first means repeated calls replace the rows instead of appending duplicates.
		navBodyLinLay.removeAllViews();
		for(final MainMenuPageModel model:items)
		{
			// attachToRoot is false so the row takes its layout params from navBodyLinLay but is
			// added explicitly by addView below.
			final View view = LayoutInflater.from(AhanyabProductListActivity.this).inflate(R.layout.item_navdra_page, navBodyLinLay, false);
			TextView textView = (TextView) view.findViewById(R.id.navItemTxt);
			textView.setText(model.getTitle());
			ImageView img = (ImageView) view.findViewById(R.id.navItemImg);
			// Image paths of five characters or fewer, or null, fall back to the built-in about
			// icon; longer paths are loaded with Picasso relative to WEB_SERVER.
			if (model.getImage() != null && model.getImage().length()>5)
			{
				Picasso.with(AhanyabProductListActivity.this).load(utils.Constants.WEB_SERVER + model.getImage()).into(img);
			}
			else
				img.setImageResource(R.drawable.nav_about);
			try {
				img.getDrawable().setColorFilter(colorFilter);
			}catch (Throwable t){}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AhanyabProductListActivity.this, MenuPageActivity.class);
					// The page link is made absolute with WEB_SERVER and gets the API key appended
					// as a further query parameter, so the stored link is expected to already
					// contain a query string.
					intent.putExtra(Constants.LINK, utils.Constants.WEB_SERVER + model.getLink()+"&apikey="+utils.Constants.API_KEY);
					intent.putExtra(Constants.TITLE, model.getTitle());
					startActivity(intent);
				}
			});
			navBodyLinLay.addView(view);
		}
		Snippets.setFontForActivity(navBodyLinLay);
		findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
	}

	/**
	 * Fetches the product list for url and reacts to the reply status: status 1 fills the list,
	 * status 11 shows the no-data view, and anything else (including unparsable JSON) falls
	 * through to networkError with the same url so a retry repeats the request.
	 */
	private void downloadProductList(final String url) {
		if (Constants.DEBUG)
			Log.d(Constants.LOG_TAG, url);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (Constants.DEBUG)
					Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
				Gson gson = new Gson();
				FeedBackModel<GroupWithTechSpecProductList> feedBack=null;
				Type type = new TypeToken<FeedBackModel<GroupWithTechSpecProductList>>(){}.getType();
				// Parse failures are caught and leave feedBack null, which sends the flow to
				// networkError below.
				try
				{
					feedBack = gson.fromJson(response, type);
				}catch (JsonSyntaxException e) {
					e.printStackTrace();
				}catch (IllegalStateException e){
					e.printStackTrace();
				}
				if (feedBack != null && feedBack.getStatus() == 1)
				{
					rlt_date.setVisibility(View.VISIBLE);
					// Only the first element of the value list is used; a successful reply with an
					// empty list would throw here.
					modelList = feedBack.getValueList().get(0).getListKala();
					modelListJson = gson.toJson(modelList);
					// Caches the JSON under the request URL itself as the preference key, so each
					// group's list is stored separately.
					Snippets.setSP(url, modelListJson);
					rv.setHasFixedSize(true);
					layoutManager = new LinearLayoutManager(AhanyabProductListActivity.this);
					rv.setLayoutManager(layoutManager);
					// A new layout manager and adapter are created on each successful download, so
					// a retry replaces the previous list rather than appending to it; lbl_update
					// is passed to the adapter.
					adapter = new AhanyabProductListAdapter(modelList, AhanyabProductListActivity.this, AhanyabProductListActivity.this,lbl_update);
					rv.setAdapter(adapter);
					Snippets.showSlideUp(rv, true, AhanyabProductListActivity.this);
					Snippets.showFade(findViewById(R.id.progressBar), false, 500);
				}
				else if (feedBack != null && feedBack.getStatus() == 11)
				{
					Snippets.showFade(findViewById(R.id.nodata), true, 500);
					Snippets.showFade(findViewById(R.id.progressBar), false, 500);
				}
				else
				{
					networkError(0, url);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				networkError(0, url);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Offline devices skip the queue and get the error snackbar immediately.
		if (Snippets.isOnline(this))
			AppController.getInstance().addToRequestQueue(request, "request");
		else
			networkError(0, url);
	}

	/**
	 * Hides the spinner and shows an indefinite snackbar whose Retry action passes the same type
	 * and url back to retryDownload.
	 */
	private void networkError(final int type, final String url) {
		// hide loading layout
		Snippets.showFade(findViewById(R.id.progressBar), false, 500);
		Snackbar snackbar = Snackbar
				.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
				.setAction(getString(R.string.retry), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						retryDownload(type, url);
					}
				});
		snackbar.setActionTextColor(Color.RED);
		View snackView = snackbar.getView();
		TextView textView = (TextView) snackView.findViewById(R.id.snackbar_text);
		textView.setTextColor(Color.YELLOW);
		snackbar.show();
	}

	private void retryDownload(int type, String url) {
		// Only type 0, the product-list download, is handled; any other type makes Retry do
		// nothing.
		if (type == 0)
			downloadProductList(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		countPage=1;
		toolbar.getBackground().setAlpha(255);
		showShoppingCartIcon();
		String userInfo = Snippets.getSP(Constants.USER_INFO);
		if (!userInfo.equals(Constants.FALSE))
		{
			UserModel user=null;
			Gson gson = new Gson();
			Type type = new TypeToken<UserModel>(){}.getType();
			user = gson.fromJson(userInfo, type);
			String url = Constants.CREDIT_LINK + "&membershipId=" + user.getMembershipId();
			// Same credit request and header update as in initNavigationView, which is called at
			// the end of this method and queues the request again when the user's credit is not
			// -1.
			if (user.getCredit() != -1)
			{
				if (Constants.DEBUG)
					Log.e(Constants.LOG_TAG, "url: " + url);
				try
				{
					StringRequest request = new StringRequest(Request.Method.GET, url , new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (Constants.DEBUG)
								Log.e(Constants.LOG_TAG, "response: " + response);
							Gson gson = new Gson();
							FeedBackModel<CreditModel> feedBack=null;
							Type type = new TypeToken<FeedBackModel<CreditModel>>(){}.getType();
							feedBack = gson.fromJson(response, type);
							if(feedBack!=null && feedBack.getStatus()==1)
							{
								CreditModel creditModel=feedBack.getValue();
								TextView navDebt = (TextView) findViewById(R.id.navDebt);
								navDebt.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getDebt())));
								navDebt.setTypeface(AppController.LightFontiran);
								if (creditModel.getCredit() != -1)
								{
									navDebt.setVisibility(View.VISIBLE);
								}
								TextView navDebtTitle = (TextView) findViewById(R.id.navDebtTitle);
								navDebtTitle.setTypeface(AppController.LightFontiran);
								if (creditModel.getCredit() != -1)
								{
									navDebtTitle.setVisibility(View.VISIBLE);
								}
								TextView navCredit = (TextView) findViewById(R.id.navCredit);
								navCredit.setText("سقف خرید : ");
								navCredit.setTypeface(AppController.LightFontiran);
								TextView navCreditamount = (TextView) findViewById(R.id.navCreditamount);
								navCreditamount.setTypeface(AppController.LightFontiran);
								navCreditamount.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getCredit())));
								if (creditModel.getCredit() != -1)
								{
									navCredit.setVisibility(View.VISIBLE);
									navCreditamount.setVisibility(View.VISIBLE);
								}
								if (creditModel.getDebt() < 0)
									navDebt.setTextColor(getResources().getColor(R.color.red));
								else if (creditModel.getDebt() >= 0)
								{
									navDebt.setTextColor(getResources().getColor(R.color.green));
									navDebtTitle.setText("بستانکاری : ");
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
					request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
					if (Snippets.isOnline(this))
						AppController.getInstance().addToRequestQueue(request, "request");
				}
				catch (Throwable t){
				}
			}
		}
		// The drawer is built here rather than in onCreate, so its first build happens on the
		// first resume.
		initNavigationView();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.toolbarSearch:
				Intent intent = new Intent(this, SearchActivity.class);
				// CLEAR_TOP reuses an existing SearchActivity in the task, closing the activities
				// above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.toolbarShoppingCart:
				Intent intent3 = new Intent(AhanyabProductListActivity.this, ProductShoppingCartActivity.class);
				startActivity(intent3);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Paints the toolbar with a left-to-right gradient from color2 to color1 of the app settings
	 * and, on API 21 and later, sets the status bar to color1; parseColor throws
	 * IllegalArgumentException if a setting is not a valid color string.
	 */
	private void changeStatusBarColor_ToolbarColor() {
		int[] colors = {
				Color.parseColor(AppController.settingModel.getColor2()),
				Color.parseColor(AppController.settingModel.getColor1())
		};
		GradientDrawable toolbarGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		toolbarGradient.setCornerRadius(0);
		toolbar.setBackground(toolbarGradient);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// The translucent-status flag must be cleared and the draws-system-bar-backgrounds
			// flag added for setStatusBarColor to take effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
		}
}}
