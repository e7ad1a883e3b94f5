package com.ixlador;

public class Config {
    public static final String SECURITY_PROTOCOL = "https://";
    // The "handbook.baseUrl" system property, where set, points the app at another server.
    public static final String BASE_URL = System.getProperty("handbook.baseUrl", SECURITY_PROTOCOL + "api.example/");
    public static final String API_ENDPOINT = "rugby_handbook/api/";
    public static final String EVENTS_URL = BASE_URL + API_ENDPOINT + "fetch_events.php";
    public static final String NEWS_URL = BASE_URL + API_ENDPOINT + "fetch_news.php";
    public static final String CONFIRM_CODE_URL = BASE_URL+API_ENDPOINT+"get_access.php";
    public static final String CHANGES_URL = BASE_URL+API_ENDPOINT+"next_version.php";

    public static final String APP_DB_ID = "1"; //used to identify directories

    // folder names
    public static final String APP_FOLDER = "app_"+ APP_DB_ID;

    // Google Analytics
    public static final String GA_TRACKING_ID = "UA-00000000-6";

}
