/*
 * Sends a feedback request to the workFeedback endpoint off the UI thread, then on the UI thread
 * turns the reply into a status for the callback. doInBackground takes four string arguments and
 * sendFeedback builds the URL and reads the whole reply into one string. onPostExecute then treats
 * the reply as a server error, an "OK" acknowledgement, or a JSON list of comments. Errors from
 * either stage meet in the shared AppState.defaultTitle, which opens an error dialog whose button
 * clears it again.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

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

/**
 * Sends a feedback action to workFeedback.php. A JSON list reply becomes Comment items in
 * AppState.feedbackComments, and the status string goes to the callback.
 */
public final class CommentPoster extends AsyncTask {
    Context context;
    private TextCallback callback;
    /**
     * Holds the id argument so that an error reply can be shown with it under the TODEV tag.
     */
    String reference;

    public CommentPoster(TextCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Only the connect step is limited to 10 s; no read timeout is set here, and any failure goes
     * to the catch in sendFeedback.
     */
    private static InputStream openStream(String str) throws Exception {
        URLConnection connection = new URL(str).openConnection();
        connection.setConnectTimeout(10000);
        return connection.getInputStream();
    }

    private String sendFeedback(String... args) {
        StringBuilder builder = new StringBuilder();
        try {
            String encodedName = URLEncoder.encode(args[2], "UTF-8");
            String encodedText = URLEncoder.encode(args[3], "UTF-8");
            // Username, text and app version are sent only for ADD. Both strings are still
            // URL-encoded in UTF-8 for every action, so all four arguments must be supplied.
            String feedbackText = "&username=" + encodedName + "&text=" + encodedText + "&version=" + KinoidApplication.getVersionName();
            // The id gets an N prefix, so an id of 42 is sent as id=N42; the action is inserted
            // without encoding.
            String url = context.getString(R.string.ADDRESS_BACKUP_DOMAIN) + "/comments/workFeedback.php?action=" + args[0] + "&id=N" + args[1] + (args[0].equalsIgnoreCase("ADD") ? feedbackText : "");
            InputStream in = openStream(url);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                // Lines are joined with no separator, so line breaks in the reply are lost before
                // parsing.
                builder.append(line);
            }
            in.close();
        } catch (Exception e) {
            // Whatever was read before the failure is still returned; an empty result makes
            // onPostExecute report LOADED while the dialog shows this message.
            AppState.defaultTitle = e.getMessage();
        }
        return builder.toString();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast works only when execute is given a String array as its params array; loose
        // String arguments to the raw type arrive as an Object array and fail here.
        String[] args = (String[]) params;
        // Reset before the request, and set true again only after a full JSON list parses.
        AppState.feedbackCommentsLoaded = false;
        reference = args[1];
        return sendFeedback(args[0], args[1], args[2], args[3]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String message = (String) result;
        super.onPostExecute(message);
        String status = message;
        KinoidApplication.doNothing();
        AppState.feedbackComments.clear();
        if (message.length() > 0) {
            // Any reply containing :: counts as a server error message, and status stays the raw
            // reply.
            if (message.toLowerCase().contains("::".toLowerCase())) {
                AppState.defaultTitle = message + "\nTODEV:" + reference;
            } else if (message.equalsIgnoreCase("OK")) {
                status = "ADDED";
            } else {
                try {
                    JSONArray array = new JSONArray(message);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Wraps the text up to and including the first ": " in bold tags, so "Re:
                        // a: b" becomes "<b>Re: </b>a: b"; text without ": " is unchanged.
                        String text = obj.getString("text").replaceFirst("^(.*?): ", "<b>$1: </b>");
                        AppState.feedbackComments.add(new Comment(obj.getString("username"), text, obj.getString("date"), obj.getString("v")));
                    }
                    AppState.feedbackCommentsLoaded = true;
                    status = "LOADED";
                } catch (Exception e) {
                    e.printStackTrace();
                    AppState.defaultTitle = e.getLocalizedMessage();
                }
            }
        } else {
            status = "LOADED";
        }
        // A failed request leaves its error here too.
        if (AppState.defaultTitle.length() > 1) {
            // The dialog can't be cancelled, so only its OK button closes it, and that button's
            // listener is what empties defaultTitle.
            new android.support.v7.app.AlertDialog.Builder(context, R.style.LightAlertDialog).setTitle("Ошибка").setMessage(AppState.defaultTitle).setCancelable(false).setPositiveButton("OK", new PostErrorListener(this)).show();
        }
        // The callback gets ADDED for an OK reply, LOADED for an empty reply or a parsed list, and
        // the raw reply for an error reply or a failed parse.
        if (callback != null) {
            callback.onText(status);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
