package utils;

/**
 * The settings of this flavour of the app (BuildConfig.FLAVOR "Familymarket"). The starting server and its
 * keys are the shop's root server; the branch and settings screens switch the mutable ones at run time.
 * FIRST_WEB_SERVER comes from the system property "storeapp.server" and points at this machine.
 */
public class Constants {

    /**
     * When the system property is unset, the local address on port 8080 is used.
     */
    public static final String FIRST_WEB_SERVER = System.getProperty("storeapp.server", "http://127.0.0.1:8080");
    public static final String FIRST_API_KEY = "FM64e68123fb4a743b";
    public static final String FIRST_INITIALIZATION_VECTOR = "Fm2q8Lx4Rt6Vb1Nz";

    /**
     * These start equal to the FIRST_ values and may be reassigned at run time. Code that points
     * WEB_SERVER elsewhere for a while must set it back to FIRST_WEB_SERVER afterwards, as the
     * tests do in finally blocks.
     */
    public static String WEB_SERVER = FIRST_WEB_SERVER;
    public static String API_KEY = FIRST_API_KEY;
    public static String INITIALIZATION_VECTOR = FIRST_INITIALIZATION_VECTOR;

    public static final String APP_ID = "familymarket";
    public static String APP_NAME = "فمیلی مارکت";
    public static final String SUBDOMAIN = "familymarket";
    public static final String SHOP_PHONE_NUMBER = "02100000000";
    public static final boolean HAS_VIDEO = false;

    public static boolean HAS_MULTI_BRANCH = false;
    public static boolean HAS_ADDRESS_RANGE = false;
    public static boolean ForceLogin = false;
    public static boolean AddToQuickCart = false;
    public static boolean IS_SUPER_MARKET = false;
    public static int PRODUCT_LIST_TYPE = 2;
    public static boolean ShowFreeShippingProgressBar = false;
    public static boolean ShowLogoInToolbar = false;
    public static boolean ShowPrvPrice = false;
    public static boolean ShowPrvPriceMainPage = false;
    public static String UPDATE_LINK = "";
    public static String CALL_LINK = "";
}
