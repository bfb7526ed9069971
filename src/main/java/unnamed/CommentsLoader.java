/*
 * Fetches a comment feed off the UI thread and, back on the UI thread, turns it into PlaylistEntry
 * items in AppState.menuCache, each with a poster taken from the local playlist table.
 * doInBackground takes a feed id and a reference string, fetchComments reads the whole reply into
 * one string, and onPostExecute treats it as a server error, an "OK", or a JSON list. Failures
 * land in the shared AppState.defaultTitle, which opens an error dialog whose CommentErrorListener
 * clears it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentsLoader extends AsyncTask {
    Context context;
    private ValueCallback callback;
    /**
     * Second argument, appended to a server error reply under the TODEV tag.
     */
    String reference;

    public CommentsLoader(ValueCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Any failure throws. The 10 s limit covers connecting only. The catch in fetchComments
     * records the message.
     */
    private static InputStream openStream(String str) throws Exception {
        URLConnection connection = new URL(str).openConnection();
        connection.setConnectTimeout(10000);
        return connection.getInputStream();
    }

    private String fetchComments(String str) {
        StringBuilder builder = new StringBuilder();
        try {
            // An empty id requests id=ALL; any other id is sent as given, without encoding.
            InputStream in = openStream(context.getString(R.string.ADDRESS_BACKUP_DOMAIN) + "/comments/feed.php?action=GET&id=" + (str.length() > 0 ? str : "ALL"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                builder.append(line);
            }
            in.close();
        } catch (Exception e) {
            AppState.defaultTitle = e.getMessage();
        }
        return builder.toString();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Needs a String array of at least two elements, passed as the params array itself.
        String[] args = (String[]) params;
        reference = args[1];
        return fetchComments(args[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String status = (String) result;
        super.onPostExecute(status);
        KinoidApplication.doNothing();
        // Cleared before parsing, so an error reply leaves it empty and a failed parse leaves only
        // the items read before the failure.
        AppState.menuCache.clear();
        if (status.length() > 0) {
            if (status.toLowerCase().contains("::".toLowerCase())) {
                AppState.defaultTitle = status + "\nTODEV:" + reference;
            } else if (status.equalsIgnoreCase("OK")) {
                status = "ADDED";
            } else {
                try {
                    JSONArray array = new JSONArray(status);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // The serial flag picks the database: getDatabase(true) for non-serial
                        // items and getDatabase(false) for serial ones. The item id is bound as a
                        // query parameter.
                        Cursor inBase = KinoidApplication.getDatabase(!obj.getBoolean("serial")).rawQuery("SELECT poster from playlist WHERE id = ?", new String[]{obj.getString("id")});
                        String poster = "";
                        // With no matching playlist row the poster stays an empty string.
                        if (inBase.getCount() > 0 && inBase.moveToFirst()) {
                            poster = inBase.getString(inBase.getColumnIndex("poster"));
                        }
                        inBase.close();
                        AppState.menuCache.add(new PlaylistEntry(obj.getString("username"), obj.getString("text"), obj.getString("date"), obj.getString("v"), obj.getBoolean("serial"), obj.getString("id"), poster));
                    }
                    // Reached only when every item parsed; otherwise status stays the raw reply.
                    status = "LOADED";
                } catch (Exception e) {
                    e.printStackTrace();
                    AppState.defaultTitle = e.getLocalizedMessage();
                }
            }
        } else {
            // An empty reply, including one left by a failed request, still reports LOADED, with
            // an empty cache.
            status = "LOADED";
        }
        // defaultTitle is shared state, so an error left by another task, or a failed request,
        // also opens this dialog.
        if (AppState.defaultTitle.length() > 1) {
            new AlertDialog.Builder(context, R.style.LightAlertDialog).setTitle("Ошибка").setMessage(AppState.defaultTitle).setCancelable(false).setPositiveButton("OK", new CommentErrorListener(this)).show();
        }
        // The callback gets ADDED, LOADED, or the raw reply, chosen as in the branches above.
        if (callback != null) {
            callback.onValue(status);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
