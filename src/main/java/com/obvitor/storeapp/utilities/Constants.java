/*
 * Holds the app's shared configuration as static members: endpoint URLs built by joining
 * utils.Constants.WEB_SERVER, a server path, utils.Constants.API_KEY and fixed query parameters,
 * plus key strings, query fragments, numeric settings and a few display helpers. The URL fields
 * are not final. Their initializers run once when this class is first initialized, and
 * setConstants repeats the same assignments so later values of the server or key take effect.
 * persianNumbers and formatPrice turn raw text into display strings. setLtr and setRtl set a
 * view's layout and text direction together.
 */
package com.obvitor.storeapp.utilities;

import android.view.View;

import java.text.DecimalFormat;

/**
 * Every member is static, and the shown code never creates an instance; state set here is seen by
 * every caller in the process.
 */
public class Constants {

    /**
     * These initializers read utils.Constants.WEB_SERVER and API_KEY when this class is first
     * initialized, so each string keeps the values those fields held at that moment. setConstants
     * reassigns the same expressions, so any endpoint added or changed here must also be changed
     * there, or the two lists give different URLs before and after a refresh.
     */
    public static String GROUPS_LINK = utils.Constants.WEB_SERVER +"/api/groups.ashx?apikey=" + utils.Constants.API_KEY + "&count=200&do=get&order=asc";
    public static String HOME_SLIDER = utils.Constants.WEB_SERVER + "/api/groups.ashx?apikey=" + utils.Constants.API_KEY + "&do=slides";
    public static String HOME_BANNER = utils.Constants.WEB_SERVER + "/api/groups.ashx?apikey=" + utils.Constants.API_KEY + "&do=slides&groupId=-2";

    /**
     * HOME_TOP_ITEMS and HOME_NEW_ITEMS hold identical strings. Any difference between the two
     * requests has to come from text appended afterwards, and the sort and availability fragments
     * below start with '&' because this base already contains '?apikey='.
     */
    public static String HOME_TOP_ITEMS = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY;
    public static String HOME_NEW_ITEMS = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY;
    public static String HOME_SPECIAL_OFFER = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=specialoffer";
    /**
     * HOME_ARTICLES and HOME_NEWS carry no query string and no key, unlike most neighbours, so the
     * first parameter appended to them needs '?' rather than '&'.
     */
    public static String HOME_ARTICLES = utils.Constants.WEB_SERVER + "/api/documents.ashx";
    public static String HOME_NEWS = utils.Constants.WEB_SERVER + "/api/news.ashx";
    public static String MAIN_MENU_PAGES = utils.Constants.WEB_SERVER + "/api/pages.ashx?do=get&apikey=" + utils.Constants.API_KEY;
    public static String LOGIN_LINK = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=login";
    public static String SIGNUP_LINK = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=register";
    /**
     * PRODUCTS_LINK is only a path, with neither server nor key, so a caller must prepend the
     * server and add the key itself.
     */
    public static String PRODUCTS_LINK = "/api/products.ashx";
    public static String SHIPPING_METHOD_LINK = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=shippingmethods";
    public static String SHIPPING_AREAS_LINK = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=getshippingarea";
    public static String SHIPPING_METHOD_WITH_TIMES_LINK = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=shippingmethodtimes";
    public static String ORDER_LINK = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=neworder&media=2&source=direct";
    public static String PAYMENT_METHODS = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=paymentmethods";
    public static String CHECK_PAYMENT_STATUS_LINK = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=trackpayment";
    public static String CHECK_NOTIFICATION_LINK = utils.Constants.WEB_SERVER + "/api/notifications.ashx?apikey=" + utils.Constants.API_KEY;
    public static String PRODUCT_COMMENT_LIST_LINK = utils.Constants.WEB_SERVER + "/api/comments.ashx?apikey=" + utils.Constants.API_KEY + "&do=get&type=1";
    public static String ADD_COMMENT_LINK = utils.Constants.WEB_SERVER + "/api/comments.ashx?apikey=" + utils.Constants.API_KEY + "&do=addcomment";
    public static String USER_REGISTER_LINK = utils.Constants.WEB_SERVER + "/api/users.ashx?apikey=" + utils.Constants.API_KEY + "&do=adddevice";
    public static String HOME_LISTS_LINK = utils.Constants.WEB_SERVER + "/api/groups.ashx?apikey=" + utils.Constants.API_KEY + "&do=lists&count=100";
    public static String CREDIT_LINK = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=credit";
    public static String CHANGE_PASSWORD = utils.Constants.WEB_SERVER + "/api/users.ashx?apikey=" + utils.Constants.API_KEY + "&do=changepassword";
    public static String EDIT_PROFILE = utils.Constants.WEB_SERVER + "/api/users.ashx?apikey=" + utils.Constants.API_KEY + "&do=edit";
    public static String USER_ORDERS = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=userorders";
    public static String ORDER_ITEM = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=orderdetails";
    public static String ADDRESSES = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=addresses";
    public static String CHANGE_ADDRESS = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=addnewaddress";
    public static String CUSTOM_PAYMENT = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=custompay";
    public static String TECHNICAL_SPEC_FILTER = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=flist";
    /**
     * URLs ending in '=' are prefixes whose value is concatenated directly. For example,
     * POST_FILTER + 15 ends in "&do=filter&gid=15". Nothing in this class URL-encodes the appended
     * value.
     */
    public static String POST_FILTER = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=filter&gid=";
    public static String PACKAGE_METHODS = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=package&membershipId=";
    public static String DISCOUNT = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=discountnew";
    public static String CHECK_TYPE_COUNT = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=checkqty";
    public static String DO_CREDIT_PAY = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=credit";
    /**
     * The three SMS login URLs end in "phonenumber=", so the number is appended as raw text; a '+'
     * or space in it reaches the query string unchanged.
     */
    public static String DO_LOGIN_WITH_SMS = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=sendcode&phonenumber=";
    public static String RETRY_LOGIN_WITH_SMS = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=userretry&phonenumber=";
    public static String VERIFY_LOGIN_WITH_SMS = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=verfiylogin&phonenumber=";
    public static String GET_ARTICLE_GALLEY = utils.Constants.WEB_SERVER + "/api/galleries.ashx?apikey=" + utils.Constants.API_KEY + "&count=10&order=desc&group=";
    public static String FAST_LOGIN_LINK = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=fastlogin";
    public static String FAST_REGISTER_LINK = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=fastregister";
    public static String FAST_VERIFY_LOGIN_WITH_SMS = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=fastverify&phonenumber=";
    public static String GET_SETTING_APP = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=getsettingapp";
    /**
     * GET_CHANGE_PRICE and CHECk_TAKHFIF end in "orderid=" and need an order id appended before
     * use.
     */
    public static String GET_CHANGE_PRICE = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=changeprice&orderid=";
    public static String CHECK_COUNT_PRICE = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=checkupdate";
    public static String GET_PRODUCT_LIST_WITH_TECH_SPEC = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=getgroupkalainfo&gid=";
    public static String GET_SUB_GROUP_WITH_PRODUCT_LIST = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=getsubgroup&gid=";
    public static String CHECk_TAKHFIF = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=codetakhfif&orderid=";
    public static String CALL_ME_ON_AVAILABLE = utils.Constants.WEB_SERVER + "/api/kalarequest?apikey=" + utils.Constants.API_KEY;
    public static String GET_BRANCH = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=getbranch";
    public static String SETTING = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=settings";

    /**
     * These five are final, so setConstants cannot change them, unlike the mutable URL fields
     * above.
     */
    public static final  String ZEHNE_BARTAR = "Zehne Bartar";
    public static final  String IRAN_FLY_SHOP = "فروشگاه ایران فلای شاپ";
    public static final  String MATISA = "matisa";
    public static final  String ABRISHAM = "abrisham";
    public static final  String SARAYE_JAVID = "Saraye Javid";

    /**
     * LOG_TAG is a plain mutable string, and any code may reassign it.
     */
    public static String LOG_TAG = "****Dana ** DEBUG****";
    public static String SP_FILE_NAME_BASE = "sp_file_base";
    /**
     * FALSE and TRUE are strings, not booleans. Stored flags using them must be compared with
     * equals, and "true" in lower case does not match TRUE.
     */
    public static String FALSE = "FALSE";

    public static String TRUE = "TRUE";

    /**
     * Key names whose values equal their identifiers. Renaming a value breaks lookups of anything
     * already stored under the old string.
     */
    public static String SP_GROUPS = "SP_GROUPS";
    public static String SP_SHOPPING_CART = "SP_SHOPPING_CART";
    public static String SP_SHOPPING_CART_SIZE = "SP_SHOPPING_CART_SIZE";
    public static String SP_NEW_ITEMS_MAIN = "SP_NEW_ITEMS_MAIN";
    public static String SP_GROUP_PRODUCT_ITEMS = "SP_GROUP_PRODUCT_ITEMS";

    public static String SP_TOP_ITEMS_MAIN = "SP_TOP_ITEMS_MAIN";
    public static String SP_ARTICLES_MAIN = "SP_ARTICLES_MAIN";
    public static String SP_SPECIAL_OFFER = "SP_SPECIAL_OFFER";
    public static String IS_SPECIAL_OFFER = "IS_SPECIAL_OFFER";
    public static String IS_SPECIAL_OFFER_REMAINING = "IS_SPECIAL_OFFER_REMAINING";
    public static String IS_LOGGED_IN = "IS_LOGGED_IN";
    public static String USER_INFO = "USER_INFO";
    public static String USER_EMAIL = "USER_EMAIL";
    public static String USER_NAME = "USER_NAME";
    public static String DEVICE_ID = "DEVICE_ID";
    public static String USER_ID = "USER_ID";
    public static String USER_MEMBERSHIP_ID = "USER_MEMBERSHIP_ID";
    public static String LAST_NOTIFICATION_ID = "LAST_NOTIFICATION_ID";
    public static String SP_UTM_CAMPAIGN = "SP_UTM_CAMPAIGN";
    public static String SP_NEVER_SHOW_MAP_ON_START = "SP_NEVER_SHOW_MAP_ON_START";
    public static String SP_OFFLINE_PHONE_NUMBER = "SP_OFFLINE_PHONE_NUMBER";
    public static String SP_TIMER_DURATION = "SP_TIMER_DURATION";
    public static String SP_CHOSEN_TIME_SPAN = "SP_CHOSEN_TIME_SPAN";
    public static String SP_ADDRESS_LIST = "SP_ADDRESS_LIST";



    /**
     * Extra-name strings, again equal to their identifiers. The writer and reader of a value must
     * use the same constant.
     */
    public static String PARENT_ID = "PARENT_ID";
    public static String TITLE = "TITLE";
    public static String MAX_NUMBER = "MAX_NUMBER";
    public static String HEADER_IMAGE = "HEADER_IMAGE";
    public static String LINK = "LINK";
    public static String POSITION = "POSITION";
    public static String FROM_SPLASH = "FROM_SPLASH";
    public static String TYPE = "TYPE";
    public static String IMAGE = "IMAGE";
    public static String NOTIFICATION_SERVICE_TAG = "NOTIFICATION_SERVICE_TAG";
    public static String IS_FROM_NOTIFICATION = "IS_FROM_NOTIFICATION";
    public static String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    public static String NOTIFICATION_STRING = "NOTIFICATION_STRING";
    public static String LIST_TYPE = "LIST_TYPE";
    public static String GROUP_ID = "GROUP_ID";
    public static String HOME_LIST_TYPE = "HOME_LIST_TYPE";
    public static String PRODUCT_ID = "PRODUCT_ID";
    public static String PRODUCT_LIST = "PRODUCT_LIST";
    public static String TECHNICAL_SPEC = "TECHNICAL_SPEC";
    public static String MODEL_JSON = "MODEL_JSON";

    /**
     * Availability fragments start with '&' and are meant to follow a URL that already has '?',
     * such as HOME_TOP_ITEMS.
     */
    public static final String ONLY_SHOW_AVAILABLES = "&Available=true";
    public static final String NOT_ONLY_SHOW_AVAILABLES = "&Available=false";


    /**
     * Two sort fragments use bare numbers and the others a "SortBy-n" or word form. A direction
     * fragment can be added after one of them, e.g. HOME_NEW_ITEMS + NEW_ITEMS_PARAMETER +
     * DESCENDING_SORT_DIRECTION ends in "&sortby=SortBy-2&SortDirection=desc".
     */
    public static final String PISHNAHADI_ITEMS_PARAMETER = "&sortby=4";
    public static final String NEW_ITEMS_PARAMETER = "&sortby=SortBy-2";
    public static final String TOP_VIEW_ITEMS_PARAMETER = "&sortby=SortBy-1";
    public static final String TOP_ITEMS_PARAMETER = "&sortby=5";
    public static final String PRICE_ITEMS_PARAMETER = "&sortby=SortBy-6";
    public static final String ALPHABET_ITEMS_PARAMETER = "&sortby=alphabet";
    public static final String DESCENDING_SORT_DIRECTION = "&SortDirection=desc";
    public static final String ASCENDING_SORT_DIRECTION = "&SortDirection=asc";

    /**
     * Mutable boxed Integer starting at 0. Compare it with equals: == on Integer objects compares
     * references and fails for values outside the small cached range (-128 to 127).
     */
    public static Integer SELECTED_BRANCH_SHOP_ID = 0;
    /**
     * The type codes are 0 for new, 1 for top and 2 for the other list, which is not their
     * declaration order, so switch on the names, not on position.
     */
    public static final int TYPE_NEW_ITEMS = 0;
    public static final int TYPE_PISHNAHADI_ITEMS = 2;
    public static final int TYPE_TOP_ITEMS = 1;


    /**
     * Evaluates to 1,800,000, well inside int range.
     */
    public static int NOTIFICATION_CHECK_INTERVAL = 30 * 60 * 1000; // 30 minutes

    /**
     * VOLLEY_TIME_OUT evaluates to 25,000 (5 × 5000).
     */
    public static final int VOLLEY_RETRY_COUNT = 0;
    public static final int VOLLEY_TIME_OUT = 5 * 5000;

    /**
     * COUNT and MAIN_SLIDERS_COUNT are mutable ints, so callers see any value another part of the
     * app assigns.
     */
    public static int COUNT = 9;
    public static int MAIN_SLIDERS_COUNT = 12;

    /**
     * DEBUG is mutable and starts false.
     */
    public static boolean DEBUG = false;
    public static int MAP_REQUEST_CODE = 1;

    /**
     * NOTIFICATION_ID is final and fixed at 900.
     */
    public static final int NOTIFICATION_ID = 900;
    /**
     * SETTING_STYLE starts as "second", and setConstants sets it back to "second".
     */
    public static String SETTING_STYLE = "second";

    /**
     * Replaces each digit in the given text with the character at the same position in a ten-entry
     * table and copies every other character. It does this only when AppController.settingModel
     * reports an empty currency string; for any other currency the input comes back unchanged.
     */
    public static  String persianNumbers(String number) {
        // getCurrency is called outside the try, so its result must not be null: a null there
        // throws here instead of falling back to the input.
        if (AppController.settingModel.getCurrency().equals("")) {
            try {
                // The table is indexed by digit value, entry 0 for '0' through entry 9 for '9';
                // reordering it changes every converted number.
                char[] persianDigits = {'\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669'};
                StringBuilder builder = new StringBuilder();
                for (int index = 0; index < number.length(); index++) {
                    // The index is the character code minus 48, the code of '0'. For example, '7'
                    // (code 55) picks entry 7, so "12,500" keeps its comma and maps 1, 2, 5, 0, 0
                    // through the table. Character.isDigit also accepts digits from other scripts.
                    // Their codes give an index outside 0–9, the resulting exception is caught
                    // below, and the whole input is returned as it was.
                    if (Character.isDigit(number.charAt(index)))
                        builder.append(persianDigits[(int) (number.charAt(index)) - 48]);
                    else
                        builder.append(number.charAt(index));
                }
                // Reached only if every character converted. A null number throws inside the try,
                // is caught, and null is returned below.
                return builder.toString();
            } catch (Exception ex) {
            }
        }
        // Shared exit for a non-empty currency and for any exception caught during conversion.
        return number;
    }

    /**
     * Forces left-to-right for both layout and text on the given view. Children that inherit
     * direction follow it. setLayoutDirection exists from Android API level 17.
     */
    public static  void setLtr(View mainLayout) {
        mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mainLayout.setTextDirection(View.TEXT_DIRECTION_LTR);
    }

    /**
     * Mirror of setLtr: sets right-to-left layout and text direction on the given view.
     */
    public static  void setRtl(View mainLayout) {
        mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        mainLayout.setTextDirection(View.TEXT_DIRECTION_RTL);
    }

    /**
     * Formats a numeric string with grouping separators and no fraction digits, returning an empty
     * string for null or empty input.
     */
    public static  String formatPrice(String price) {
        if (price == null || price.isEmpty()) {
            return "";
        }
        // With a pattern such as "#,###,###", DecimalFormat uses the last group size, three, so
        // 1234567 becomes "1,234,567". The separator character comes from the default locale's
        // symbols.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        // Double.valueOf throws NumberFormatException for non-numeric text such as "12a", and
        // nothing here catches it. Fractions are rounded half-even, so "2.5" gives "2" and "3.5"
        // gives "4".
        return formatter.format(Double.valueOf(price));
    }

    /**
     * Rebuilds each URL field from the current utils.Constants.WEB_SERVER and API_KEY, and resets
     * SETTING_STYLE. Call it after either of those changes; until then, the strings built during
     * class initialization are still in use.
     */
    public static void setConstants() {
            GROUPS_LINK = utils.Constants.WEB_SERVER +"/api/groups.ashx?apikey=" + utils.Constants.API_KEY + "&count=200&do=get&order=asc";
            HOME_SLIDER = utils.Constants.WEB_SERVER + "/api/groups.ashx?apikey=" + utils.Constants.API_KEY + "&do=slides";
            HOME_BANNER = utils.Constants.WEB_SERVER + "/api/groups.ashx?apikey=" + utils.Constants.API_KEY + "&do=slides&groupId=-2";

            HOME_TOP_ITEMS = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY;
            HOME_NEW_ITEMS = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY;
            HOME_SPECIAL_OFFER = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=specialoffer";
            HOME_ARTICLES = utils.Constants.WEB_SERVER + "/api/documents.ashx";
            HOME_NEWS = utils.Constants.WEB_SERVER + "/api/news.ashx";
            MAIN_MENU_PAGES = utils.Constants.WEB_SERVER + "/api/pages.ashx?do=get&apikey=" + utils.Constants.API_KEY;
            LOGIN_LINK = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=login";
            SIGNUP_LINK = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=register";
            // PRODUCTS_LINK is reset to the bare path, so it does not pick up the new server.
            PRODUCTS_LINK = "/api/products.ashx";
            SHIPPING_METHOD_LINK = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=shippingmethods";
            SHIPPING_AREAS_LINK = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=getshippingarea";
            SHIPPING_METHOD_WITH_TIMES_LINK = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=shippingmethodtimes";
            ORDER_LINK = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=neworder&media=2&source=direct";
            PAYMENT_METHODS = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=paymentmethods";
            CHECK_PAYMENT_STATUS_LINK = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=trackpayment";
            CHECK_NOTIFICATION_LINK = utils.Constants.WEB_SERVER + "/api/notifications.ashx?apikey=" + utils.Constants.API_KEY;
            PRODUCT_COMMENT_LIST_LINK = utils.Constants.WEB_SERVER + "/api/comments.ashx?apikey=" + utils.Constants.API_KEY + "&do=get&type=1";
            ADD_COMMENT_LINK = utils.Constants.WEB_SERVER + "/api/comments.ashx?apikey=" + utils.Constants.API_KEY + "&do=addcomment";
            USER_REGISTER_LINK = utils.Constants.WEB_SERVER + "/api/users.ashx?apikey=" + utils.Constants.API_KEY + "&do=adddevice";
            HOME_LISTS_LINK = utils.Constants.WEB_SERVER + "/api/groups.ashx?apikey=" + utils.Constants.API_KEY + "&do=lists&count=100";
            CREDIT_LINK = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=credit";
            CHANGE_PASSWORD = utils.Constants.WEB_SERVER + "/api/users.ashx?apikey=" + utils.Constants.API_KEY + "&do=changepassword";
            EDIT_PROFILE = utils.Constants.WEB_SERVER + "/api/users.ashx?apikey=" + utils.Constants.API_KEY + "&do=edit";
            USER_ORDERS = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=userorders";
            ORDER_ITEM = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=orderdetails";
            ADDRESSES = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=addresses";
            CHANGE_ADDRESS = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=addnewaddress";
            CUSTOM_PAYMENT = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=custompay";
            TECHNICAL_SPEC_FILTER = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=flist";
            POST_FILTER = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=filter&gid=";
            PACKAGE_METHODS = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=package&membershipId=";
            DISCOUNT = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=discountnew";
            CHECK_TYPE_COUNT = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=checkqty";
            DO_CREDIT_PAY = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=credit";
            DO_LOGIN_WITH_SMS = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=sendcode&phonenumber=";
            RETRY_LOGIN_WITH_SMS = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=userretry&phonenumber=";
            VERIFY_LOGIN_WITH_SMS = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=verfiylogin&phonenumber=";
            GET_ARTICLE_GALLEY = utils.Constants.WEB_SERVER + "/api/galleries.ashx?apikey=" + utils.Constants.API_KEY + "&count=10&order=desc&group=";
            FAST_LOGIN_LINK = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=fastlogin";
            FAST_REGISTER_LINK = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=fastregister";
            FAST_VERIFY_LOGIN_WITH_SMS = utils.Constants.WEB_SERVER + "/api/authentication.ashx?apikey=" + utils.Constants.API_KEY + "&do=fastverify&phonenumber=";
            GET_SETTING_APP = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=getsettingapp";
            GET_CHANGE_PRICE = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=changeprice&orderid=";
            CHECK_COUNT_PRICE = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=checkupdate";
            GET_PRODUCT_LIST_WITH_TECH_SPEC = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=getgroupkalainfo&gid=";
            GET_SUB_GROUP_WITH_PRODUCT_LIST = utils.Constants.WEB_SERVER + "/api/products.ashx?apikey=" + utils.Constants.API_KEY + "&do=getsubgroup&gid=";
            CHECk_TAKHFIF = utils.Constants.WEB_SERVER + "/api/orders.ashx?apikey=" + utils.Constants.API_KEY + "&do=codetakhfif&orderid=";
            CALL_ME_ON_AVAILABLE = utils.Constants.WEB_SERVER + "/api/kalarequest?apikey=" + utils.Constants.API_KEY;
            GET_BRANCH = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=getbranch";
            SETTING = utils.Constants.WEB_SERVER + "/api/shop.ashx?apikey=" + utils.Constants.API_KEY + "&do=settings";
            // Resets SETTING_STYLE to its initial value, which undoes any style assigned since
            // initialization.
            SETTING_STYLE = "second";
    }
}
