package by.fenmerix.kinoid;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;


import stubserver.KinoidServer;
import unnamed.AppState;

/**
 * Test helpers: databases built from a few rows, the replacement server, the network switched on.
 */
public final class TestData {
    /** The running server's stop, kept JVM-wide: each Robolectric sandbox has its own TestData. */
    private static final String SERVER_STOP = "kinoid.test.serverStop";

    /**
     * Rows: id, name, year, ganre, caption, poster, playlist, quality.
     */
    public static void installDatabase(String name, String[][] rows) {
        Context app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath(name);
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("PRAGMA page_size = 16384");
        db.execSQL("CREATE TABLE playlist (id INTEGER PRIMARY KEY, name TEXT, year INTEGER, ganre TEXT, caption TEXT, poster TEXT, playlist TEXT, quality TEXT)");
        String[] columns = {"id", "name", "year", "ganre", "caption", "poster", "playlist", "quality"};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                values.put(columns[i], row[i]);
            }
            db.insert("playlist", null, values);
        }
        db.close();
    }

    public static void installDatabases() {
        installDatabase("filmsE.db", new String[][]{
                {"1", "Тихая гавань", "2018", "Драма, Мелодрама", "Описание", "/uploads/posters/f1.png", "films/1-tihaya-gavan.html", "HD"},
                {"2", "Последний рейс", "2019", "Боевик, Триллер", "Описание", "/uploads/posters/f2.png", "films/2-posledniy-reys.html", "HD"},
                {"3", "Смешной день", "2017", "Комедия", "Описание", "/uploads/posters/f3.png", "films/3-smeshnoy-den.html", "SD"}});
        installDatabase("serialsE.db", new String[][]{
                {"101", "Участок №7", "2016", "Детективы, Драмы", "Описание", "/uploads/posters/s101.png", "serials/101-uchastok-7-1-sezon.html", "HD"},
                {"102", "Участок №7", "2017", "Детективы, Драмы", "Описание", "/uploads/posters/s101.png", "serials/102-uchastok-7-2-sezon.html", "HD"},
                {"111", "Соседи", "2018", "Комедии, Мелодрамы", "Описание", "/uploads/posters/s111.png", "serials/111-sosedi-1-sezon.html", "SD"}});
    }

    /**
     * The replacement server on 127.0.0.1:18080 (the port the res strings name), the app pointed at
     * it by pref_server, and the network reported as up.
     */
    public static void online() {
        if (System.getProperties().get(SERVER_STOP) == null) {
            KinoidServer server = new KinoidServer(18080);
            try {
                server.start();
                System.getProperties().put(SERVER_STOP, (Runnable) server::stop);
            } catch (IllegalStateException alreadyRunning) {
                // another JVM holds the port; tried again on the next call
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_server", "127.0.0.1:18080").commit();
        KinoidApplication.loadSettings(true);
        // A connected network with a type name (ConnectivityReceiver reads getTypeName()).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The replacement server stopped, so that requests to it fail; online() starts it again.
     */
    public static void serverDown() {
        Runnable stop = (Runnable) System.getProperties().remove(SERVER_STOP);
        if (stop != null) {
            stop.run();
        }
    }

    /**
     * A request made while the server can't be reached: the message of the dialog it shows. The
     * error text it leaves in the shared AppState.defaultTitle is cleared for later tests.
     */
    public static String failedRequest(Runnable request) {
        Dialog before = ShadowDialog.getLatestDialog();
        serverDown();
        try {
            request.run();
            for (int i = 0; i < 150 && ShadowDialog.getLatestDialog() == before; i++) settle(1);
            return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        } finally {
            online();
            AppState.defaultTitle = "";
        }
    }

    /**
     * The network reported as down (after up, so that the receiver sees a change).
     */
    public static void offline() {
        online();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /**
     * External storage laid out as on a device: the public Download folder in the storage root (the
     * FileProvider paths name both). FileProvider keeps the roots it read, so they are read again.
     */
    public static File deviceStorage() {
        Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        storage.resolve(Environment.DIRECTORY_DOWNLOADS).toFile().mkdirs();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return storage.toFile();
    }

    /**
     * Runs the action (a tap) and the main looper; true when the app ends its process there
     * (System.exit, trapped here: under Robolectric it would end the test JVM).
     */
    public static boolean endsProcess(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            ShadowLooper.idleMainLooper();
            return false;
        } catch (SecurityException exit) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * Runs the main looper while background tasks finish.
     */
    public static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
