package by.fenmerix.kinoid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import by.fenmerix.kinoid.menu.datasource.downloadItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import unnamed.AppState;
import unnamed.ConnectivityReceiver;
import unnamed.FavoritesDbHelper;
import unnamed.FilmsDbHelper;
import unnamed.PersistentCookieJar;
import unnamed.ProxyConfig;
import unnamed.SetCookieStore;
import unnamed.SharedPrefsCookiePersistor;
import unnamed.ViewsDbHelper;

/**
 * The application: keeps the context, the databases, the settings and the downloads list.
 */
public class KinoidApplication extends Application {
    private static final String DOWNLOADS_FILE = "downloads";

    private static Context context;
    private static FilmsDbHelper filmsHelper;
    private static SQLiteDatabase serialsDatabase;
    private static FavoritesDbHelper favouritesHelper;
    private static ViewsDbHelper viewsHelper;
    private static PowerManager.WakeLock wakeLock;
    public static PersistentCookieJar cookieJar;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        cookieJar = new PersistentCookieJar(new SetCookieStore(), new SharedPrefsCookiePersistor(context));
        AppState.licenseEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        registerReceiver(new ConnectivityReceiver(), ConnectivityReceiver.createIntentFilter());
        loadSettings(false);
        loadDownloads();
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * Stands where logging was stripped.
     */
    public static void doNothing() {
    }

    /**
     * true: the films database (filmsE.db), false: the serials database (serialsE.db).
     */
    public static synchronized SQLiteDatabase getDatabase(boolean films) {
        if (films) {
            if (filmsHelper == null) {
                filmsHelper = new FilmsDbHelper(context);
            }
            return filmsHelper.getWritableDatabase();
        }
        if (serialsDatabase == null || !serialsDatabase.isOpen()) {
            serialsDatabase = context.openOrCreateDatabase("serialsE.db", Context.MODE_PRIVATE, null);
        }
        return serialsDatabase;
    }

    public static synchronized SQLiteDatabase getFavouritesDatabase() {
        if (favouritesHelper == null) {
            favouritesHelper = new FavoritesDbHelper(context);
        }
        return favouritesHelper.getWritableDatabase();
    }

    public static synchronized SQLiteDatabase getViewsDatabase() {
        if (viewsHelper == null) {
            viewsHelper = new ViewsDbHelper(context);
        }
        return viewsHelper.getWritableDatabase();
    }

    public static synchronized void closeDatabases() {
        if (filmsHelper != null) filmsHelper.close();
        if (serialsDatabase != null) serialsDatabase.close();
        if (favouritesHelper != null) favouritesHelper.close();
        if (viewsHelper != null) viewsHelper.close();
        filmsHelper = null;
        serialsDatabase = null;
        favouritesHelper = null;
        viewsHelper = null;
    }

    public static void releaseResources() {
        setWakeLockHeld(false);
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Only a key accepted by AppState.saveLicenseKey sets loggedIn.
     */
    public static boolean isActivated() {
        return AppState.loggedIn;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return new PackageInfo();
        }
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        String name = getPackageInfo().versionName;
        return name == null ? "" : name;
    }

    public static String getUserName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_me", "");
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " Б";
        }
        if (bytes < 1024 * 1024) {
            return String.format("%.1f КБ", bytes / 1024f);
        }
        if (bytes < 1024 * 1024 * 1024) {
            return String.format("%.1f МБ", bytes / (1024f * 1024f));
        }
        return String.format("%.2f ГБ", bytes / (1024f * 1024f * 1024f));
    }

    public static boolean isTablet() {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTabletPortrait() {
        return isTablet() && getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenOrientation(Context ctx) {
        return ctx.getResources().getConfiguration().orientation;
    }

    /**
     * The folder chosen in the folder chooser (pref "dpath"), by default the Download folder.
     */
    public static String getDownloadPath() {
        String path = PreferenceManager.getDefaultSharedPreferences(context).getString("dpath", "");
        if (path.length() == 0) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    public static String getDownloadDirectory() {
        return getDownloadPath();
    }

    private static downloadItem findDownloadItem(int id) {
        for (Object item : AppState.cachedPosters) {
            if (((downloadItem) item).id == id) {
                return (downloadItem) item;
            }
        }
        return null;
    }

    public static boolean hasDownloadItem(int id) {
        return findDownloadItem(id) != null;
    }

    public static void setFileUrl(int id, String url) {
        downloadItem item = findDownloadItem(id);
        if (item != null) {
            item.fileUrl = url;
        }
    }

    /**
     * True while a download is running (status 4).
     */
    public static boolean hasRunningDownload() {
        for (Object item : AppState.cachedPosters) {
            if (((downloadItem) item).status == 4) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDownloadBlocked() {
        return false;
    }

    public static synchronized void setWakeLockHeld(boolean held) {
        if (held) {
            if (wakeLock == null) {
                wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "kinoid:download");
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Writes the downloads list to a file; true empties the list first.
     */
    public static synchronized void saveDownloads(boolean clear) {
        if (clear) {
            AppState.cachedPosters.clear();
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), DOWNLOADS_FILE)));
            out.writeObject(new ArrayList(AppState.cachedPosters));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadDownloads() {
        File file = new File(context.getFilesDir(), DOWNLOADS_FILE);
        if (!file.exists()) {
            return;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            AppState.cachedPosters.clear();
            AppState.cachedPosters.addAll((ArrayList) in.readObject());
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isProxyEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_proxy", "").contains(":");
    }

    public static ProxyConfig getProxyConfig() {
        String[] hostPort = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_proxy", "").split(":");
        return new ProxyConfig(hostPort[0], Integer.parseInt(hostPort[1].trim()));
    }

    public static Proxy buildProxy(ProxyConfig config) {
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(config.host, config.port));
    }

    public static OkHttpClient getHttpClient() {
        return new OkHttpClient.Builder().cookieJar(cookieJar).build();
    }

    /**
     * Reads the preferences into AppState.
     */
    public static void loadSettings(boolean changed) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AppState.notificationsEnabled = prefs.getBoolean("pref_effects", true);
        AppState.showRatings = prefs.getBoolean("pref_syncfav", true);
        AppState.showPosters = prefs.getBoolean("pref_patches", true);
        AppState.reflectionEnabled = prefs.getBoolean("pref_reflection", true);
        AppState.commentsEnabled = prefs.getBoolean("pref_comments", true);
        AppState.checkForUpdates = prefs.getBoolean("pref_check_update", true);
        AppState.syncId = prefs.getString("pref_syncfavid", getAndroidId());
        AppState.followHours = prefs.getString("pref_follow", "3");
        AppState.lastSearchText = prefs.getString("pref_page_size", "30");
        String server = prefs.getString("pref_server", "");
        if (server.trim().length() > 0) {
            AppState.siteHost = server.trim();
        }
    }
}
