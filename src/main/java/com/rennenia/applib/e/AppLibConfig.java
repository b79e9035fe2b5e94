/*
 * Reads the library's settings from the host app's resources by name, through one shared instance
 * built from the first context passed in. The constructor detects the store type and, if country
 * detection is enabled in AppLibPrefs, the country, which the ad lookups use later. getString,
 * getStringArray and getDrawableId are the common lookups, also used by AppListConfig and
 * BillingConfig. Other methods pick ad units from A4UService with a fallback to resources, rotate
 * the FrontApps4You banner, and expose store names, icons and links.
 */
package com.rennenia.applib.e;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rennenia.applib.IconIds;
import com.rennenia.applib.StringIds;
import com.rennenia.applib.a4u.A4UAd;
import com.rennenia.applib.a4u.A4UService;
import com.rennenia.applib.d.FrontAppBanner;

public class AppLibConfig {

    private static AppLibConfig instance = null;
    private boolean initialized;
    private byte storeType;
    private Context appContext;
    /**
     * Package-private so CountryFetchTask can overwrite it from its background thread; null until
     * getCountryCode runs.
     */
    String detectedCountry;

    /**
     * Accepted ad unit ids: "ca-app-pub-", 16 digits, a slash, then 10 digits.
     */
    private final String adUnitIdPattern = "ca\\-app\\-pub\\-\\d{16}\\/\\d{10}";

    /**
     * Preferences key holding the next FrontApps4You position; changing it restarts the rotation
     * for existing installs.
     */
    private final String rotatorIndexKey = "ad_rotatror_index";

    private final String adMobUnitIdKey = "applib_admob_unit_id";
    private final String interstitialIdKey = "applib_interstitial_id";

    private final String googlePlayLinkKey = "applib_google_play_link";
    private final String samsungAppsLinkKey = "applib_samsung_apps_link";
    private final String appStoreLinkKey = "applib_appstore_link";
    private final String winPhoneLinkKey = "applib_winphone_link";
    private final String appMarketLinkKey = "applib_app_market_link";
    private final String rsaKey = "applib_app_rsa";
    private final String adblockKey = "applib_app_adblock";
    private final String isSamsungAppKey = "applib_is_samsung_app";
    private final String samsungAdblockGroupKey = "applib_samsung_adblock_group_id";
    private final String samsungAdblockItemKey = "applib_samsung_adblock_item_id";
    private final String isAmazonAppKey = "applib_is_amazon_app";
    private final String app4uNamesKey = "applib_app4u_names";
    private final String app4uDescsKey = "applib_app4u_descs";
    private final String app4uLinksKey = "applib_app4u_links";
    private final String app4uIconsKey = "applib_app4u_icons";
    private final String frontApp4uIdsKey = "applib_frontapp4u_ids";
    private final String frontApp4uLinksKey = "applib_frontapp4u_links";
    private final String frontApp4uImgsKey = "applib_frontapp4u_imgs";

    private AppLibConfig(Context context) {
        initialized = true;
        storeType = -1;
        this.appContext = context;
        // getCountryCode is called for its side effect of filling detectedCountry; when detection
        // is off, the field stays null and the ad lookups skip the country preference.
        if (AppLibPrefs.isCountryDetectionEnabled(context)) getCountryCode();
        detectStoreType();
    }

    /**
     * Built once from the first context and reused; later contexts are ignored.
     */
    public static AppLibConfig getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new AppLibConfig(context);
        return instance;
    }

    /**
     * Like getString, but a missing resource is logged and returns defValue, which the link
     * getters set to "nolink".
     */
    private String getStringOrDefault(String key, String name, String defValue) {
        try {
            return appContext.getString(appContext.getResources().getIdentifier(key, "string", appContext.getPackageName()));
        } catch (Resources.NotFoundException ex) {
            reportMissingString(key, name);
        }
        return defValue;
    }

    public static void reportMissingString(String key, String name) {
        logError(name + " not found. Please add <string name=\"" + key +
                "\">YOUR VALUE<string> into \"applib.xml\" in your resources or override method");
    }

    public static void logError(String msg) {
        Log.e("AppLib Config Loader", "AppLib Error: " + msg);
    }

    public static void logWarning(String msg) {
        Log.w("AppLib Config Loader", "AppLib Warning: " + msg);
    }

    public static void reportMissingStringArray(String key, String name) {
        logError(name + " not found. Please add <string-array name=\"" + key + "\"><item>YOUR VALUE</item><string> into \"applib.xml\" in your resources or override method");
    }

    public static void reportMissingDrawable(String key, String name) {
        logError(name + " not found. Please add drawable named \"" + key + "\" into your resources or override method");
    }

    /**
     * Returns the drawable's resource id, or 0 when no drawable has that name.
     */
    final int getDrawableId(String key, String name) {
        try {
            return appContext.getResources().getIdentifier(key, "drawable", appContext.getPackageName());
        } catch (Resources.NotFoundException ex) {
            reportMissingDrawable(key, name);
        }
        return 0;
    }

    /**
     * An unknown name makes getIdentifier return 0 and getString(0) throw, which is caught, logged
     * and answered with "".
     */
    final String getString(String key, String name) {
        try {
            return appContext.getString(appContext.getResources().getIdentifier(key, "string", appContext.getPackageName()));
        } catch (Resources.NotFoundException ex) {
            reportMissingString(key, name);
        }
        return "";
    }

    /**
     * Same lookup for a string-array resource; a missing array is logged and null is returned, so
     * callers must check for null.
     */
    final String[] getStringArray(String key, String name) {
        try {
            return appContext.getResources().getStringArray(appContext.getResources().getIdentifier(key, "array", appContext.getPackageName()));
        } catch (Resources.NotFoundException ex) {
            reportMissingStringArray(key, name);
        }
        return null;
    }

    /**
     * Store type is 1 when the resource checked by isSamsungApp exists, else 2 when isAmazonApp's
     * resource exists, else 0; the first check wins if both exist.
     */
    private void detectStoreType() {
        if (isSamsungApp()) storeType = 1;
        else if (isAmazonApp()) storeType = 2;
        else storeType = 0;
    }

    public byte getStoreType() {
        return storeType;
    }

    public FrontAppBanner pickFrontApp4u(Context context) {
        String[] ids = getStringArray(frontApp4uIdsKey, "IDs for FrontApps4You");
        String[] links = getStringArray(frontApp4uLinksKey, "Links for FrontApps4You");
        String[] imgs = getStringArray(frontApp4uImgsKey, "Icons for FrontApps4You");
        // Returns null when any of the three arrays is missing or empty, or differs in length from
        // the others.
        if (links == null || imgs == null || ids == null || links.length != imgs.length
                || links.length != ids.length || links.length == 0) {
            logWarning("WRONG FrontApps4You Config");
            return null;
        }
        int rotator = AppLibPrefs.getPreferences(context).getInt(rotatorIndexKey, 0);
        // The stored position wraps to 0 once it reaches the array length, which also covers
        // arrays that have shrunk since it was saved.
        if (rotator >= links.length) {
            rotator = 0;
        }
        int imgResourceId = getDrawableId(imgs[rotator], "Icon " + imgs[rotator] + " from FrontApps4You config");
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), imgResourceId);
        // If the decode gives no Bitmap, a warning is logged and the banner is still built with a
        // null icon.
        if (icon == null) {
            logWarning("Failed to load Icon " + imgs[rotator] + " from FrontApps4You config");
        }
        // Saves the incremented position, then reads the entries at rotator - 1, the position just
        // used: a stored 2 with 3 entries uses entry 2 and saves 3, which the next call wraps to
        // 0.
        AppLibPrefs.getPreferences(context).edit().putInt(rotatorIndexKey, ++rotator).commit();
        return new FrontAppBanner(ids[rotator - 1], links[rotator - 1], icon);
    }

    public String getAppName() {
        int appNameResId = appContext.getApplicationInfo().labelRes;
        return appContext.getString(appNameResId);
    }

    /**
     * Preference order: first, when detectedCountry contains "pl" in any case, the first "VM" ad;
     * then the first "AM" ad whose unitId matches adUnitIdPattern; otherwise the default unit from
     * resources. Any exception ends the search at that default. Example: ads [AM with a malformed
     * id, VM] and country "de" give the resource default.
     */
    public A4UAd getAdMobBannerUnit() {
        try {
            A4UAd[] ads = A4UService.getBannerAds(appContext);
            if (ads != null) {
                if (detectedCountry != null && detectedCountry.toLowerCase().contains("pl"))
                { // if country is poland, search for VM ads first
                    for (A4UAd ad : ads) {
                        if (ad.provider.equals("VM")) return ad;
                    }
                }
                for (A4UAd ad : ads) {
                    if (ad.provider.equals("AM") && ad.unitId.matches(adUnitIdPattern))
                        return ad;
                }
            }
        } catch (Exception ignored) {
        }
        String defaultAdMobId = getString(adMobUnitIdKey, "Admob banner Id");
        return new A4UAd("AM", "BA", defaultAdMobId, 10000);
    }

    /**
     * Same selection as getAdMobBannerUnit, applied to interstitial ads and falling back to the
     * interstitial id resource.
     */
    public A4UAd getAdMobInterstitialUnit() {
        try {
            A4UAd[] ads = A4UService.getInterstitialAds(appContext);
            if (ads != null) {
                if (detectedCountry != null && detectedCountry.toLowerCase().contains("pl")) { // if country is poland, search for VM ads first
                    for (A4UAd ad : ads) {
                        if (ad.provider.equals("VM")) return ad;
                    }
                }
                for (A4UAd ad : ads) {
                    if (ad.provider.equals("AM") && ad.unitId.matches(adUnitIdPattern))
                        return ad;
                }
            }
        } catch (Exception ignored) { }
        String defaultAdMobId = getString(interstitialIdKey, "Admob banner Id");
        return new A4UAd("AM", "IN", defaultAdMobId, 10000);
    }

    public String getGooglePlayLink() {
        return getStringOrDefault(googlePlayLinkKey, "Google Play link", "nolink");
    }

    public String getSamsungAppsLink() {
        return getStringOrDefault(samsungAppsLinkKey, "Samsung Apps link", "nolink");
    }

    public String getAppStoreLink() {
        return getStringOrDefault(appStoreLinkKey, "AppStore link", "nolink");
    }

    public String getWinPhoneLink() {
        return getStringOrDefault(winPhoneLinkKey, "Windows Phone link", "nolink");
    }

    /**
     * Unlike the link getters above, a missing market link returns "" instead of "nolink".
     */
    public String getAppMarketLink() {
        return getString(appMarketLinkKey, "Market link");
    }

    /**
     * Store type 0 builds a details URL from this app's package name; every other type returns the
     * StringIds.storeUrl resource.
     */
    public String getStoreUrl() {
        return storeType == 0 ? "https://market.android.com/details?id=" + appContext.getPackageName() : appContext.getString(StringIds.storeUrl);
    }

    public String getSamsungAdblockGroupId() {
        return getString(samsungAdblockGroupKey, "Samsung IAP Adblock group ID");
    }

    public String getSamsungAdblockItemId() {
        return getString(samsungAdblockItemKey, "Samsung IAP Adblock item ID");
    }

    public int getAppIconId() {
        int iconId;
        try {
            iconId = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
            logError("App Icon not found exception. Please add icon to your app or/and overide method com.rennenia.applib.activity.BaseActivity.getAppIconID");
            iconId = -1;
        }
        return iconId;
    }

    /**
     * Types 1 and 2 select their own name and icon resources; type 0 falls to the default pair.
     */
    public String getStoreName() {
        return appContext.getString(storeType == 1 ? StringIds.samsung_store_name : storeType == 2 ? StringIds.amazon_store_name : StringIds.google_store_name);
    }

    public int getStoreIconId() {
        return storeType == 1 ? IconIds.samsung_store_icon : storeType == 2 ? IconIds.amazon_store_icon : IconIds.google_store_icon;
    }

    /**
     * Each call builds a new BillingConfig, which reads its resources again.
     */
    public BillingSource getBillingConfig() {
        return new BillingConfig(this);
    }

    public AppListSource getAppListSource() {
        return new AppListConfig(this);
    }

    /**
     * Only existence is tested: looking up the named string throws when it is absent, and its
     * value is discarded.
     */
    public boolean isSamsungApp() {
        boolean ret = false;
        try {
            appContext.getString(appContext.getResources().getIdentifier(isSamsungAppKey, "string", appContext.getPackageName()));
            ret = true;
        } catch (Resources.NotFoundException ignored) {
        }
        return ret;
    }

    public boolean isAmazonApp() {
        boolean ret = false;
        try {
            appContext.getString(appContext.getResources().getIdentifier(isAmazonAppKey, "string", appContext.getPackageName()));
            ret = true;
        } catch (Resources.NotFoundException ignored) {
        }
        return ret;
    }

    /**
     * Reuses a cached code of at least 2 characters. Otherwise it uses the network country ISO; if
     * that is missing or shorter than 2, it returns "EN" at once and starts CountryFetchTask,
     * which may replace the value later, so a later call can return a different code.
     */
    public String getCountryCode() {
        if (detectedCountry == null || detectedCountry.length() < 2) {
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = "";
            if (telephonyManager != null) {
                countryCodeValue = telephonyManager.getNetworkCountryIso();
            }
            if (countryCodeValue == null || countryCodeValue.length() < 2) { // if country cannot be found, fire downloader
                // and default lang to EN
                detectedCountry = "EN";
                new CountryFetchTask(this).execute();
            } else {
                detectedCountry = countryCodeValue;
            }
        }
        return detectedCountry;
    }
}
