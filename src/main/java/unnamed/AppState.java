/*
 * Holds the app's process-wide shared state as static fields that adapters and other classes read
 * and write directly: flags, counters, cached cursors, preference handles and many mutable lists.
 * It has three operations. loadFavourites rebuilds favouriteKeys and favouriteItems from the
 * favourites table. saveLicenseKey validates a key against the device id and persists it through
 * licenseEditor. readStoredKey reads a string back from a preferences file. Nothing here is
 * synchronized, so callers share the lists and fields without any locking; only a few flags are
 * volatile.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.View;

import by.fenmerix.kinoid.KinoidApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppState {
    public static String defaultTitle = "";
    public static Cursor serialNamesCursor;
    public static Cursor filmNamesCursor;
    public static String actors;
    public static String directors;
    public static String reviewText;
    public static Parcelable savedStateTop;
    public static Parcelable savedStateBottom;
    public static Parcelable savedStateLeft;
    public static Parcelable savedStateRight;
    public static Parcelable savedStateCenter;
    public static SharedPreferences.Editor prefsEditor;
    public static SharedPreferences.Editor licenseEditor;
    public static SharedPreferences settingsPrefs;
    public static boolean nightMode;
    public static boolean notificationsEnabled;
    public static boolean commentsEnabled;
    public static String currentPosterUrl;
    public static String lastSearchText;
    public static String followHours;
    public static boolean isLoading;
    public static boolean reflectionEnabled;
    public static boolean showPosters;
    public static boolean showRatings;
    public static String syncId;
    public static boolean checkForUpdates;
    public static SharedPreferences cachePrefs;
    public static ColorDrawable placeholderColor;
    public static boolean feedbackCommentsLoaded;
    public static boolean vibrate;
    public static boolean subtitlesOn;
    public static SharedPreferences sessionPrefs;
    public static boolean fullscreen;
    /**
     * Volatile, so a write on one thread is visible to reads on other threads; a read followed by
     * a write is still not atomic.
     */
    public static volatile boolean isRunning;
    public static double scaleFactor;
    public static String lastUrl;
    /**
     * Starts null; whoever appends to it must create it first.
     */
    public static StringBuilder logBuffer;
    public static boolean hasError;
    public static int pageCount;
    public static boolean listReady;
    public static boolean syncDone;
    public static DownloadManager downloadManager;
    public static ProxyConfig playerController;
    public static View rootView;
    /**
     * Kept together with storagePermissions below as the request code for that permission request.
     */
    public static int storagePermissionCode = 107;
    public static boolean permissionGranted = false;
    /**
     * Starts at -1, which is below any valid list index.
     */
    public static int selectedIndex = -1;

    public static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Volatile for the same cross-thread visibility reason as isRunning.
     */
    public static volatile boolean ready = false;


    /**
     * Holds a tab tag string rather than an index.
     */
    public static String currentTab = "tag1";
    public static int itemIndex = 0;


    /**
     * Narrows by casting and then checks that the result widens back to the same long. For
     * example, 3000000000L casts to -1294967296; that differs, so the method throws. A value such
     * as 42L comes back unchanged.
     */
    public static int toIntExact(long value) {
        int counter = (int) value;
        if (counter == value) {
            return counter;
        }
        throw new IllegalArgumentException(value + " cannot be cast to int without changing its value.");
    }

    /**
     * The list references are final but their contents are mutable and shared by every user of
     * this class; callers clear and refill them in place.
     */
    public static final List genreList = new ArrayList();
    public static final List countryList = new ArrayList();
    public static final List yearList = new ArrayList();
    public static final List actorList = new ArrayList();
    public static final List directorList = new ArrayList();
    public static final List qualityList = new ArrayList();

    public static final List favouriteIds = new ArrayList();
    public static final List favouriteTitles = new ArrayList();
    public static final List historyItems = new ArrayList();
    public static final List searchResults = new ArrayList();

    public static final List episodeList = new ArrayList();
    public static final List seasonList = new ArrayList();

    public static final List downloadQueue = new ArrayList();

    public static final List watchedIds = new ArrayList();
    public static final List subtitleList = new ArrayList();
    public static final List trailerList = new ArrayList();
    public static final List posterList = new ArrayList();
    /**
     * Unlike the final lists above, these can be reassigned to a new list as well as mutated.
     */
    public static ArrayList itemComments = new ArrayList();
    public static ArrayList recentItems = new ArrayList();
    public static ArrayList favouriteItems = new ArrayList();
    public static final List menuItems = new ArrayList();
    public static final List bannerList = new ArrayList();
    public static final List categoryList = new ArrayList();
    public static final List filterList = new ArrayList();
    public static final List sortList = new ArrayList();
    public static final List tagList = new ArrayList();
    public static ArrayList screenshots = new ArrayList();
    public static ArrayList torrents = new ArrayList();
    public static boolean itemCommentsLoaded = false;
    public static final List resultList = new ArrayList();
    /**
     * Volatile so another thread sees playback start and stop without locking.
     */
    public static volatile boolean isPlaying = false;

    /**
     * Filled by loadFavourites in table order; it runs parallel to favouriteItems, one key per
     * row.
     */
    public static final ArrayList<String> favouriteKeys = new ArrayList<String>();
    public static ArrayList feedbackComments = new ArrayList();
    public static ArrayList cachedPosters = new ArrayList();
    public static int scrollPosition = 0;
    public static int counter = 0;
    public static final ArrayList<String> details = new ArrayList<String>();
    public static int threshold = 75;

    public static final ArrayList gridItems = new ArrayList();
    public static final ArrayList listItems = new ArrayList();
    public static final ArrayList sliderItems = new ArrayList();
    public static final ArrayList cardItems = new ArrayList();
    public static final ArrayList thumbnails = new ArrayList();
    public static final ArrayList ratingsList = new ArrayList();

    public static final ArrayList castList = new ArrayList();
    public static final ArrayList crewList = new ArrayList();
    public static final ArrayList commentList = new ArrayList();
    public static final ArrayList reviewList = new ArrayList();
    public static final ArrayList recommendList = new ArrayList();
    public static final ArrayList similarList = new ArrayList();
    public static final ArrayList bookmarkList = new ArrayList();
    public static final List pendingPlays = new ArrayList();
    public static Set<String> selectedKeys = new HashSet<String>();
    public static int maxLength = 78;
    public static ArrayList menuCache = new ArrayList();
    public static ArrayList movieList = new ArrayList();
    public static ArrayList seriesList = new ArrayList();
    public static ArrayList tempList = new ArrayList();

    public static final ArrayList alertList = new ArrayList();

    /**
     * Volatile so a sync running on another thread and readers agree on its state.
     */
    public static volatile boolean isSyncing = false;

    public static int minLength = 70;
    public static int pageSize = 13;

    public static int movieGenrePosition = 10;
    public static int seriesGenrePosition = 9;
    public static int movieYearPosition = 17;
    public static int batchSize = 6;
    public static int seriesYearPosition = 17;
    public static boolean loggedIn = false;
    public static int currentPage = 0;
    public static int totalPages = 0;
    public static int columnCount = 2;
    public static int spanCount = 2;
    public static String defaultSortField = "date";
    public static String defaultSortOrder = "desc";
    public static String searchQuery = "";
    public static String genres = "";

    public static String siteHost = "kinokong.se";
    public static String mirrorHost = "kinokong.se";

    /**
     * Загружает список избранных фильмов из локальной базы данных.
     */
    public static void loadFavourites() {
        try {
            // Both lists are cleared first, so repeated calls replace the contents instead of
            // appending duplicates.
            favouriteKeys.clear();
            favouriteItems.clear();

            // Reads every row of the favourites table through the favourites database from
            // KinoidApplication.
            Cursor cursor = KinoidApplication.getFavouritesDatabase().rawQuery("SELECT * FROM favourites", null);
            // On an empty table moveToFirst returns false and both lists stay empty.
            if (cursor.moveToFirst()) {
                do {
                    String pid = cursor.getString(cursor.getColumnIndex("pid"));
                    boolean isMovie = pid.contains("");
                    // The key is added for every row before the item is built, keeping the two
                    // lists index-aligned.
                    favouriteKeys.add(pid);
                    FavouriteItem item;
                    if (isMovie) {
                        // Builds the middle argument, which FavouriteItem stores as seasonInfo,
                        // from the season and seria columns. FavouritesAdapter shows the saved and
                        // latest fields only when seasonInfo is longer than 3 characters.
                        item = new FavouriteItem(
                                "",
                                cursor.getString(cursor.getColumnIndex("season")) + "" +
                                        cursor.getString(cursor.getColumnIndex("seria")) + "",
                                "");
                    } else {
                        item = new FavouriteItem("", "", "");
                    }
                    favouriteItems.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            // Any failure, such as a query error or a missing column, is printed and swallowed.
            // The lists keep whatever rows were added before the failure.
            e.printStackTrace();
        }

    }

    /**
     * Сохраняет лицензионный ключ в SharedPreferences.
     */
    public static boolean saveLicenseKey(String key) {
        // Stays false unless the decoded key matches the device id and the commit line is reached.
        boolean success = false;
        try {
            // The decoded key must equal the Android id from KinoidApplication; any other value
            // leaves the preferences untouched.
            String decodedKey = DeviceIdUtils.decode(key);
            String deviceId = KinoidApplication.getAndroidId();
            if (decodedKey.equals(deviceId)) {
                // Stores the key as passed in, not its decoded form. licenseEditor must already be
                // assigned; if it is null, the resulting exception is caught and the method
                // returns false.
                licenseEditor.putString("key", key);
                // commit writes synchronously on the calling thread before loggedIn is set.
                licenseEditor.commit();
                loggedIn = true;
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Читает сохранённое значение из SharedPreferences.
     */
    public static String readStoredKey() {
        SharedPreferences prefs = KinoidApplication.getContext().getSharedPreferences(
                new String(new byte[]{}), 32768);
        return prefs.getString(new String(new byte[]{}), "");
    }

}
