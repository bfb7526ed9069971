/*
 * Requests the full entry list, or adds one entry, through the comments/recommends.php endpoint
 * and turns a JSON reply into PlaylistEntry rows in AppState.tempList. doInBackground passes
 * action, id, username and text from params to requestComments. onPostExecute classifies the
 * reply, reads each entry's poster from a local database, shows an error dialog when
 * AppState.defaultTitle holds text, and reports a status string to the callback. Errors travel
 * through defaultTitle, which the dialog's button clears.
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
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentLoader extends AsyncTask<String, Void, String> {
    private MessageCallback callback;
    Context context;
    String commentId;

    public CommentLoader(MessageCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected final String doInBackground(String[] params) {
        // Kept so that a server error reply can be tagged with this id in defaultTitle.
        commentId = params[1];
        return requestComments(params[0], params[1], params[2], params[3]);
    }

    /**
     * Receive comments.
     */
    @Override
    protected final void onPostExecute(String response) {
        String result;
        super.onPostExecute(response);
        KinoidApplication.doNothing();
        // Cleared first, so any outcome other than a parsed array leaves it empty.
        AppState.tempList.clear();
        // An empty reply, which is also what a failed request returns, counts as LOADED with no
        // rows; a reply containing "::" is shown as an error, and "OK" answers an ADD.
        if (response.length() <= 0) {
            result = "LOADED";
        } else if (response.toLowerCase().contains("::".toLowerCase())) {
            AppState.defaultTitle = response + "\nTODEV:" + commentId;
            result = response;
        } else if (response.equalsIgnoreCase("OK")) {
            result = "ADDED";
        } else {
            try {
                JSONArray comments = new JSONArray(response);
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject inputArrays = comments.getJSONObject(i);
                    // true ^ serial picks getDatabase(false) for serial entries and
                    // getDatabase(true) for the rest; when no row matches, the poster stays empty.
                    Cursor cr = KinoidApplication.getDatabase(true ^ inputArrays.getBoolean("serial")).rawQuery("SELECT poster from playlist WHERE id = ?", new String[] { inputArrays.getString("id") });
                    String poster = "";
                    if (cr.getCount() > 0 && cr.moveToFirst()) {
                        int poster_index = cr.getColumnIndex("poster");
                        poster = cr.getString(poster_index);
                    }
                    cr.close();
                    PlaylistEntry one = new PlaylistEntry(inputArrays.getString("username"), inputArrays.getString("text"), inputArrays.getString("date"), inputArrays.getString("v"), inputArrays.getBoolean("serial"), inputArrays.getString("id"), poster);
                    AppState.tempList.add(one);
                }
                result = "LOADED";
            } catch (Exception e) {
                e.printStackTrace();
                AppState.defaultTitle = e.getLocalizedMessage();
                // On a JSON or database failure, the raw reply is passed on as the result.
                result = response;
            }
        }
        // Shows any non-empty defaultTitle, including one left from an earlier failure such as a
        // failed request; defaultTitle must not be null here.
        if (AppState.defaultTitle.length() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.AlertDialogCustom);
            builder.setTitle("Ошибка").setMessage(AppState.defaultTitle).setCancelable(false).setPositiveButton("OK", new CommentErrorListener2(this)).show();
        }
        if (this.callback != null) {
            // The callback gets LOADED, ADDED or the raw reply text.
            this.callback.onMessage2(result);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private static InputStream openStream(String url) throws Exception {
        URLConnection urlConn = new URL(url).openConnection();
        // Only the connect timeout is set; any failure throws into requestComments' catch, which
        // keeps its message.
        urlConn.setConnectTimeout(10000);
        return urlConn.getInputStream();
    }

    /**
     * Joins the reply's lines with no separators; on failure it returns whatever was read so far
     * and stores the exception message in defaultTitle.
     */
    private String requestComments(String action, String id, String username, String text) {
        StringBuilder sb = new StringBuilder();
        try {
            // Defaults to fetching all entries; ADD swaps in a request with UTF-8 encoded username
            // and text, the id appended as given, and the app version.
            String url = this.context.getString(R.string.airflare) + "/comments/recommends.php?action=GET&id=ALL";
            if (action.equalsIgnoreCase("ADD")) {
                url = this.context.getString(R.string.airflare) + "/comments/recommends.php?action=ADD&id=" + id + "&username=" + URLEncoder.encode(username, "UTF-8") + "&text=" + URLEncoder.encode(text, "UTF-8") + "&version=" + KinoidApplication.getVersionName();
            }
            // Bytes are decoded with the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(openStream(url)));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            br.close();
        } catch (Exception e) {
            AppState.defaultTitle = e.getMessage();
        }
        return sb.toString();
    }
}
