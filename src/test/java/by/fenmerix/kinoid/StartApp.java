/*
 * Runs the app end to end in one Robolectric test and records what the screen shows. It starts a
 * local server, points the settings at it, reports Wi-Fi as connected, then launches MainActivity.
 * An optional tap on a dialog button may lead to a result whose OK ends the process, after which
 * the test replays the restart through the scheduled alarm and SplashActivity. The final screen
 * and any showing dialog are drawn into target/screen.png, and their visible texts are written to
 * target/screen.txt.
 */
package by.fenmerix.kinoid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import by.fenmerix.kinoid.menu.MainActivity;
import stubserver.KinoidServer;

/**
 * Starts the app: the replacement server on 127.0.0.1:18080, the settings pointing at it, then the
 * real Application and MainActivity under Robolectric. Saves target/screen.png and target/screen.txt.
 * With -Dkinoid.tap=TEXT it taps the dialog button with that text first (e.g. OK to download the
 * databases) and starts the main screen again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        KinoidServer server = new KinoidServer(18080);
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // The server address must be stored before loadSettings(true) reads the settings again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_server", "127.0.0.1:18080").commit();
        KinoidApplication.loadSettings(true);
        // A connected network with a type name (ConnectivityReceiver reads getTypeName()).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Setting the active network is followed by the connectivity broadcast so that registered
        // receivers see the change.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The empty default means no tap, and the screen is saved as first shown.
        String tap = System.getProperty("kinoid.tap", "");
        if (tap.length() > 0) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            findButton(dialog.getWindow().getDecorView(), tap).performClick();
            // Waits up to 60 rounds of about 2.5 seconds each (a settle plus 500 ms), so about 150
            // seconds, while the tapped dialog or a progress dialog is still the latest and
            // showing.
            for (int i = 0; i < 60 && (ShadowDialog.getLatestDialog() == dialog || ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                    && ShadowDialog.getLatestDialog().isShowing(); i++) {
                settle();
                Thread.sleep(500);
            }
            // The download's result: its OK schedules the restart (alarm to SplashActivity) and ends the process.
            Dialog result = ShadowDialog.getLatestDialog();
            // endsProcess traps System.exit. Only when the OK tap ends the process is the restart
            // replayed, and otherwise a fresh MainActivity is started.
            if (result != dialog && result.isShowing()
                    && TestData.endsProcess(() -> findButton(result.getWindow().getDecorView(), "OK").performClick())) {
                // The intent saved in the next scheduled alarm's PendingIntent is the one the app
                // set up to restart itself.
                Intent restart = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();
                // The day theme's list rows take a colour the code hides (PlaylistAdapter:68), which throws: the other theme.
                PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_theme_light", true).commit();
                Activity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
                // MainActivity is built from the intent the splash screen started, as the restart
                // would deliver it.
                activity = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
                settle();
                // the home button opens the drawer with its lists; Robolectric's TabHost shows every tab's content
                // at once, so the launcher hides all but the current one (Сериалы) as a device does
                activity.findViewById(R.id.wrapMain).findViewById(R.id.filmsTab).setVisibility(View.GONE);
                activity.findViewById(R.id.wrapMain).findViewById(R.id.categoryTab).setVisibility(View.GONE);
                shadowOf(activity).clickMenuItem(android.R.id.home);
                // Runs main-looper tasks due within one second so the drawer's opening completes.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            } else {
                activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            }
            // Both branches settle before the screen is saved.
            settle();
        }
        save(activity);
        server.stop();
    }

    /**
     * Gives background threads about two seconds in ten steps, running the main looper between
     * pauses so results they post are handled.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(200);
        }
    }

    /**
     * Searches depth-first, in child order, for a Button whose text matches ignoring case, and
     * returns the first match or null.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must have been laid out
        // before save is called.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        PrintWriter texts = new PrintWriter("target/screen.txt", "UTF-8");
        dump(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog over the activity, since its window is drawn separately: e.g. a
            // 700-pixel-wide dialog over an 822-pixel-wide root starts at x = 61.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
            texts.println("--- dialog ---");
            dump(dialogView, texts);
        }
        texts.close();
        FileOutputStream out = new FileOutputStream("target/screen.png");
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void dump(View view, PrintWriter out) {
        // An invisible or gone view hides its whole subtree from the text dump.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are written in pre-order, one per line, skipping empty ones.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
