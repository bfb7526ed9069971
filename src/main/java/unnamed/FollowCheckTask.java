/*
 * Sends one request to the update server's follow endpoints on a background thread and maps the
 * reply to a status token that onPostExecute acts on. The first argument picks the action.
 * add/update send id, title, season, episode and URL; delete/get send an id; check asks for new
 * episodes of followed shows. A "get" reply becomes EXIST or EMPTY and a successful "add" becomes
 * ADDED, both passed to the MessageCallback2. A non-empty check result becomes a notification that
 * opens MainActivity. Any failure yields "NULL", which onPostExecute ignores.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class FollowCheckTask extends AsyncTask {
    /**
     * Title of the last entry parsed from a check reply; it is sent as the notification intent's
     * "title" extra.
     */
    String showTitle;
    private Context context;
    MessageCallback2 callback;

    public FollowCheckTask(Context context, MessageCallback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Every URL carries the device's Android id as uid, and only the title is URL-encoded.
     * add/update need six elements, delete/get two, and check one. Too few elements throws and is
     * caught as "NULL".
     */
    private String request(String... strArr) {
        HttpURLConnection httpURLConnection;
        BufferedReader bufferedReader;
        String str;
        String str2;
        try {
            String str3;
            if (strArr[0].equalsIgnoreCase("add") || strArr[0].equalsIgnoreCase("update")) {
                str = KinoidApplication.getAppContext().getResources().getString(R.string.update_server) + "/kinoid/follow.php?action=" + strArr[0] + "&uid=" + KinoidApplication.getAndroidId() + "&id=" + strArr[1] + "&title=" + URLEncoder.encode(strArr[2], "UTF-8") + "&season=" + strArr[3] + "&seria=" + strArr[4] + "&url=" + strArr[5];
            } else {
                // An action other than the five handled leaves the URL empty, so new URL("")
                // throws and the result is "NULL".
                str = "";
            }
            if (strArr[0].equalsIgnoreCase("delete")) {
                str = KinoidApplication.getAppContext().getResources().getString(R.string.update_server) + "/kinoid/follow.php?action=" + strArr[0] + "&uid=" + KinoidApplication.getAndroidId() + "&id=" + strArr[1];
            }
            if (strArr[0].equalsIgnoreCase("check")) {
                str = KinoidApplication.getAppContext().getResources().getString(R.string.update_server) + "/kinoid/follow_checker.php?action=" + strArr[0] + "&uid=" + KinoidApplication.getAndroidId();
            }
            if (strArr[0].equalsIgnoreCase("get")) {
                str = KinoidApplication.getAppContext().getResources().getString(R.string.update_server) + "/kinoid/follow.php?action=" + strArr[0] + "&uid=" + KinoidApplication.getAndroidId() + "&id=" + strArr[1];
            }
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            // Connect timeout of 5 s; a connection failure also ends in "NULL".
            httpURLConnection.setConnectTimeout(5000);
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            str3 = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Lines are joined with no separator, so a reply "1\n" becomes "1" and matches the
                // get comparison below.
                str3 = str3 + readLine;
            }
            bufferedReader.close();
            System.out.println("action=" + strArr[0] + ", result: " + str3);
            // A check reply of two characters or fewer, such as "" or "0", is not news and falls
            // through to the empty-string result.
            if (strArr[0].equalsIgnoreCase("check") && str3.length() > 2) {
                // Entries are separated by ';', fields of an entry by '|'
                String[] split = str3.split("\\;");
                str2 = "";
                if (split.length > 1) {
                    String str4 = "";
                    // Example: "5|Show A|2|7;9|Show B|1|3" gives "Show A (2.7), Show B (1.3)" and
                    // leaves showTitle "Show B". An entry with fewer than four '|' fields throws
                    // on split2[3], giving "NULL".
                    for (int i = 0; i < split.length; i++) {
                        String[] split2 = split[i].split("\\|");
                        str4 = str4 + split2[1] + " (" + split2[2] + "." + split2[3] + ")" + (i + 1 == split.length ? "" : ", ");
                        this.showTitle = split2[1];
                    }
                    str2 = str4;
                } else {
                    String[] split3 = split[0].split("\\|");
                    str2 = "" + split3[1] + " (" + split3[2] + "." + split3[3] + ")";
                    this.showTitle = split3[1];
                }
                // The ☄ prefix marks a check result for onPostExecute and stays in the
                // notification text.
                return "☄" + str2;
            } else if (strArr[0].equalsIgnoreCase("get") && str3.equalsIgnoreCase("1")) {
                return "EXIST";
            } else {
                if (strArr[0].equalsIgnoreCase("get") && str3.equalsIgnoreCase("0")) {
                    return "EMPTY";
                }
                if (strArr[0].equalsIgnoreCase("add") && str3.equalsIgnoreCase("OK")) {
                    return "ADDED";
                }
                return "";
            }
        } catch (Exception e) {
            // Network errors and malformed replies alike end here.
            e.getMessage();
            return "NULL";
        }

    }

    /**
     * Callers must pass a String[] to execute, or this cast throws on the background thread.
     */
    protected final Object doInBackground(Object[] objArr) {
        return request((String[]) objArr);
    }

    /**
     * EXIST and EMPTY go to the callback, a ☄ result posts a notification and ADDED goes to the
     * callback. "" and "NULL" do nothing.
     */
    protected final void onPostExecute(Object obj) {
        String str = (String) obj;
        if (str.equalsIgnoreCase("EXIST") || (str.equalsIgnoreCase("EMPTY") && this.callback != null)) {
            this.callback.onMessage(str);
        } else if (!str.equalsIgnoreCase("EXIST") && !str.equalsIgnoreCase("EMPTY") && str.contains("☄")) {
            // Tapping the notification opens MainActivity with the last parsed show title.
            Intent intent = new Intent(this.context, MainActivity.class);
            intent.putExtra("title", this.showTitle);
            // A fixed notification id means a newer check result replaces the previous
            // notification instead of adding a second one.
            NotificationManagerCompat.from(this.context).notify(4368, new NotificationCompat.Builder(this.context).setContentIntent(PendingIntent.getActivity(this.context, 0, intent, 134217728)).setSmallIcon(R.drawable.ic_notification).setDefaults(6).setLargeIcon(BitmapFactory.decodeResource(KinoidApplication.getContext().getResources(), R.mipmap.ic_launcher)).setContentTitle("Kinoid - Обновление Ваших сериалов").setAutoCancel(true).setContentText(str).build());
        } else if (str.equalsIgnoreCase("ADDED")) {
            this.callback.onMessage(str);
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    protected final void onProgressUpdate(Object[] objArr) {
    }
}
