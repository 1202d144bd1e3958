/*
 * Holds the app's shared constants: request URLs built by joining a base address with query
 * strings, bundle and response keys, integer codes for navigation entries, alerts and animations,
 * millisecond timings, shared-preference keys, font asset paths and Firebase keys. Fields of an
 * interface are implicitly public, static and final, so any class reads them directly without an
 * instance.
 */
package com.app.aminaboutique.constants;

public interface AppConstants {

/*---------------------------------------Header  Values-----------------------------------------*/
    String DEVICE_TYPE = "Android";

/*---------------------------------------- Server URl--------------------------------* */

    String BASE_URL_API = "https://www.shop-site.example/";
    /**
     * Starts with "&", so it only works when appended after a query that already begins with
     * "?json=..."; it asks the server to leave content, categories, tags and custom fields out of
     * post listings.
     */
    String EXCLUDE_FIELD = "&exclude=content,categories,tags,custom_fields";

    String URL_GET_POST_LIST = BASE_URL_API + "?json=get_posts" + EXCLUDE_FIELD + "&count=10";

    String URL_GET_ALL_POST_LIST = BASE_URL_API + "?json=get_posts" + EXCLUDE_FIELD + "&count=200";

    String URL_GET_CATEGORY_LIST = BASE_URL_API + "?json=get_category_index";

    /**
     * Ends with "&id=", so callers append a category id; for id 7 the result ends
     * "...&count=100&id=7".
     */
    String URL_GET_CATEGORY_POST_LIST = BASE_URL_API + "?json=get_category_posts" + EXCLUDE_FIELD + "&count=100&id=";

    String URL_GET_STATUS_LIST = BASE_URL_API + "/";

    /**
     * Ends with "post_id=", so the post id must be appended before the request is sent.
     */
    String URL_POST_STATUS = BASE_URL_API + "?json=respond/submit_comment&post_id=";

    /**
     * Ends with "user_email_id=", so the user's email is appended to complete the query.
     */
    String URL_SET_TOTEN = BASE_URL_API + "wp-json/apnwp/register?os_type=android&user_email_id=";

    /*---------------------------------------Constants Tag-----------------------------------------*/
    int REQUEST_TAG_NO_RESULT=1;
    int REQUEST_TAG_SIGNUP=2;

    //Responce Keys
    String RESPONCE_ERROR="error";
    String RESPONCE_MESSAGE="message";

    // Extras Keys

    String EXTRA_OBJC = "EXTRA_OBJC";
    /**
     * Used with CATEGORY_ID as bundle keys when CategoryFragment opens a category screen.
     */
    String CATEGORY_NAME = "categoryName";
    String CATEGORY_ID = "categoryId";

    String POST_ID = "postId";

    /**
     * The navigation codes HOME to SHARE_APP take the distinct values 0 to 5, so a new entry needs
     * an unused number.
     */
    int SHARE_APP = 5;
    int RATE_APP = 4;
    int ABOUT_US = 2;
    int CONTACT_US = 3;
    int CATEGORY = 1;
    int HOME = 0;

    int ALERT_TYPE_NO_NETWORK = 1;
    int ALERT_TYPE_POST_STATUS = 2;

    // Animation

    int ANIMATION_SLIDE_UP = 1;
    int ANIMATION_SLIDE_LEFT = 2;

    // Splash Time
    int SPLASH_TIME = 3000;

    //Apps Exit Time
    int APP_EXIT_TIME = 2000;

    //sharedPreference Name
    String nameSharedPreference = "ShayariTubeStatus";

    /**
     * ContsctUsFragment reads the boolean stored under this key to choose between the login screen
     * and the user list.
     */
    String LOGIN_KEY = "login";
    /**
     * A compile-time constant that can never change at runtime; the actual login state lives in
     * shared preferences under LOGIN_KEY.
     */
    boolean ISLOGIN = false;

    String APP_NAME = "ShayariTubeStatus";
    String STATUS_STRING = "statusString";
    String APP_USER_EMAIL = "appUserEmail";
    String ADMIN1 = "admin@shop.example";
    String CHAT_USER_EMAIL = "chatUserEmail";
    /**
     * Evaluates to 10000.
     */
    int ADS_TIME = 1000 * 10;
    String MESSAGE = "message";
    String ARG_CHAT_ROOMS = "chat_rooms";
    String ARG_FRIENDS = "friends";
    String ARG_RECEIVER = "receiver";
    String ARG_RECEIVER_UID = "receiver_uid";
    String ARG_FIREBASE_TOKEN = "firebaseToken";
    String ARG_USERS = "users";
    String ARG_UID = "uid";
    String STATUS_TYPE = "statusType";
    String STATUS_HINDI = "hindi";
    String STATUS_ENGLISH = "english";
    String STATUS_PUNJABI = "punjabi";

/*---------------------------------------------Tupe Face Fonts--------------------------------*/

 String FONT_ROBOTO_REGULAR         = "font/Roboto-Regular.ttf";

 String FONT_ROBOTO_MEDIUM         = "font/Roboto-Medium.ttf";

/*-------------------------------------------Firebase------------------------*/

    String FCM_TOKEN = "fcmToken";
    String REGISTRATION_COMPLETE = "registrationComplete";
    String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
