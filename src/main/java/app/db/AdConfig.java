/*
 * Plain static fields shared by the whole process: ad and feature settings, the about text and
 * package name, plus the search query and wall lists that screens pass to each other. Each value
 * lasts only as long as the process, and a fresh process starts from these defaults until the
 * settings are loaded again.
 */
package app.db;

import app.wallpaper.item.AboutInfo;
import app.wallpaper.item.Color;
import app.wallpaper.item.Pose;

import java.util.ArrayList;

/**
 * The app settings the server gives (AppInfoLoadTask), kept by DatabaseHelper for offline starts,
 * and the lists the screens hand to each other.
 */
public class AdConfig {
    /** Sent with no request; no key is kept in the app. */
    public static String appKey = "";
    /**
     * Null until the settings have been loaded.
     */
    public static AboutInfo aboutInfo;
    public static String publisherId = "", bannerAdId = "", interstitialAdId = "", admobNativeId = "";
    public static String facebookBannerAdId = "", facebookInterstitialAdId = "", facebookNativeId = "";
    /**
     * Boxed Booleans that start false, so every ad stays off until the settings turn it on.
     */
    public static Boolean bannerAd = false, interstitialAd = false, admobEnabled = false;
    public static Boolean facebookBannerAd = false, facebookInterstitialAd = false, facebookEnabled = false;
    /** native ads: one ad slot after this many walls of a grid */
    public static int interstitialAdClick = 0, admobNativeAdClick = 0, facebookInterstitialAdClick = 0, facebookNativeAdClick = 0;
    public static Boolean gifOnOff = false;
    public static Boolean portraitEnabled = true, landscapeEnabled = true, squareEnabled = true;
    public static String packageName = "";
    public static Boolean homeLoaded = false;
    public static Boolean showReport = true;
    /** what SearchWallActivity searches for: the query typed or the tag tapped */
    public static String searchQuery = "";
    /** the list WallPaperDetailsActivity pages through */
    public static ArrayList<Pose> wallpapers = new ArrayList<>();
    public static ArrayList<Color> colorList = new ArrayList<>();
}
