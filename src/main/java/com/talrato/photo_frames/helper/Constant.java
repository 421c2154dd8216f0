/*
 * Supplies the string keys, endpoint addresses and mutable static state shared across the app.
 * Nothing here is per-instance: every member is static, and the lists, itemAbout, categoryName,
 * file and the two flags act as process-wide globals that any screen can read or replace. Methods
 * reads itemAbout for every ad setting, so that object has to be filled before ads are set up. The
 * endpoint strings are built once, when the class loads, from two base addresses.
 */
package com.talrato.photo_frames.helper;

import com.talrato.photo_frames.model.AboutItem;
import com.talrato.photo_frames.model.CategoryItem;
import com.talrato.photo_frames.model.FrameItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Although it implements Serializable, every member is static, so serializing an instance carries
 * no field values.
 */
public class Constant implements Serializable {

    private static final long serialVersionUID = 1L;

    public final static String TAG_ROOT = "WISHES_APP";
    public final static String TAG_CAT_ID = "category_id";
    public final static String TAG_CAT_IMAGE = "category_image";
    public final static String TAG_CAT_IMAGE_THUMB = "category_image_thumb";
    public final static String TAG_CAT_TOTAL_ITEMS = "category_total_items";
    public final static String TAG_CAT_NAME = "category_name";
    public final static String TAG_APP_NAME = "app_name";
    public final static String TAG_DEVELOPER_NAME = "developer_name";
    public final static String TAG_DEVELOPER_EMAIL = "developer_email";
    public final static String TAG_PUBLISHER_ID = "publisher_id";
    public final static String TAG_BANNER_AD_ID = "banner_ad_id";
    public final static String TAG_BANNER_AD = "banner_ad";
    public final static String TAG_INTERSTITIAL_AD_ID = "interstitial_ad_id";
    public final static String TAG_INTERSTITIAL_AD = "interstitial_ad";
    public final static String TAG_REWARDED_AD_ID = "rewarded_ad_id";
    public final static String TAG_REWARDED_AD = "rewarded_ad";
    public final static String TAG_ADMOB_APP_ID = "admob_app_id";
    public final static String TAG_OFFLINE_TYPE = "offlineType";

    public static final String TYPE = "type";

    public final static String TAG_FRAME_ID = "image_id";
    public final static String TAG_FRAME_IMAGE = "image";
    public final static String TAG_FRAME_IMAGE_THUMB = "thumb";

    public final static String LANGUAGE_ROOT = "languages";
    public final static String TAG_LANGUAGE_ID = "langid";
    public final static String TAG_LANGUAGE_IMAGE = "language_image";
    public final static String TAG_LANGUAGE_IMAGE_THUMB = "language_image_thumb";
    public final static String TAG_LANGUAGE_NAME = "language_name";

    /**
     * These four values are reverse-domain identifiers, not web addresses, despite the _URL
     * suffix.
     */
    public static final String WHATSAPP_URL = "com.whatsapp";
    public static final String FACEBOOK_URL = "com.facebook.katana";
    public static final String INSTA_URL = "com.instagram.android";
    public static final String TWITTER_URL = "com.twitter.android";

    public static final String FROM = "from";

    /**
     * These lists are shared by the whole process with no synchronization; mutating or reassigning
     * them affects every reader.
     */
    public static ArrayList<CategoryItem> categoryItems = new ArrayList<>();
    public static ArrayList<FrameItem> frameItems = new ArrayList<>();
    /**
     * Starts as an empty AboutItem rather than null, so the null checks in Methods pass until it
     * is reassigned; ad ids and switches come from whatever object is stored here.
     */
    public static AboutItem itemAbout = new AboutItem();
    public static String categoryName = "";

    /**
     * Stays null until some code assigns it.
     */
    public static File file;

    /**
     * Mutable defaults that other code can change at run time.
     */
    public static int downloadLimit = 1;
    public static boolean loadEmptyCategories = true;

    public static final String STICKERS_ROOT = "FRAME_APP";

    public static final String TAG_STICKER_ID = "sticker_id";
    public static final String TAG_STICKER_IMAGE = "sticker_image";
    public static final String TAG_STICKER_IMAGE_THUMB = "sticker_image_thumb";

    /**
     * Both base addresses read JVM system properties once, at class load, and fall back to the
     * built-in defaults; setting the property later has no effect. Because "api.php" is appended
     * directly, a base must end with "/".
     */
    public static final String SERVER_URL = System.getProperty("server.url", "https://api.example/");
    public static final String STICKER_URL = System.getProperty("sticker.url", "https://stickers.example/frames/");

    public static final String URL_APP_DETAILS = SERVER_URL + "api.php";
    public static final String URL_FRAME_CATEGORY = SERVER_URL + "api.php?cat_list";
    /**
     * Endpoints ending in "=" expect the caller to append an id, e.g. URL_FRAME_BY_CAT + "12"
     * gives SERVER_URL + "api.php?cat_id_images=12".
     */
    public static final String URL_FRAME_BY_CAT = SERVER_URL + "api.php?cat_id_images=";
    public static final String URL_FRAME_STICKER = STICKER_URL + "api.php?cat_list_sticker";
    public static final String URL_STICKER_BY_CAT = STICKER_URL + "api.php?cat_id_sticker=";
    public static final String URL_LANGUAGE = SERVER_URL + "api.php?language_list";
    public static final String URL_CATEGORY_LANG = SERVER_URL + "api.php?cat_list&langid=";

    /**
     * Values saved under these key strings are found only by the same spelling, so renaming one
     * loses the values stored under the old key.
     */
    public static final String APP_DETAILS_KEY="appDetails";
    public static final String FRAME_CATEGORIES_KEY = "frameCategories";
    public static final String STICKER_CATEGORIES_KEY = "stickersCategories";
    public static final String LANGUAGES_KEY = "Languages";
    public static final String SELECTED_LANGUAGES_KEY = "SelectedLanguages";
    public static final String SELECTED_LANGUAGES_ID_KEY = "SelectedLanguagesIds";
    public static final String FirstLaunch = "firstLaunch";
    public static final String LangLaunch = "langLaunch";
    public static final String STICKER_Launch_Count = "stickersCounter";

    /**
     * Unlike the other addresses, this one is not final and can be reassigned at run time.
     */
    public static String PRIVACY_URL = "https://privacy.example/p/1.html";
    public static final String EDITED_IMAGE = "editedImage";
}
