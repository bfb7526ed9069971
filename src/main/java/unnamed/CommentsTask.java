/*
 * Runs one request against the comments endpoint in the background, then turns the reply into a
 * status for the callback on the main thread. doInBackground takes four strings (action, item id,
 * username, text), clears itemCommentsLoaded and hands them to callCommentsApi. callCommentsApi
 * returns the raw body, or what was read before an error whose message it leaves in
 * AppState.defaultTitle. onPostExecute treats a reply containing "::" as a server error and maps
 * "OK" to "ADDED". It parses anything else as a JSON array of comments and counts an empty body as
 * "LOADED". A stored error is then shown in a modal dialog whose button clears it.
 */
package unnamed;

import android.content.Context;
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

/**
 * Loads or adds comments for one item. The parsed comments go to AppState.itemComments, and a
 * status string goes to the callback.
 */
public final class CommentsTask extends AsyncTask
{
    /**
     * Used in the background to read the host resource and on the main thread to build the error
     * dialog.
     */
    Context context;
    /**
     * The item id from args[1], kept so that a "::" error reply can be tagged with it.
     */
    String commentId;
    private StringValueListener callback;

    /**
     * Throws on any failure, and callCommentsApi keeps its message for onPostExecute.
     */
    private static InputStream openStream(String url) throws Exception
    {
        URL Url = new URL(url);
        URLConnection uCon = Url.openConnection();
        // Only the connect timeout is set, so the read timeout stays at the connection's default.
        uCon.setConnectTimeout(10000);
        return uCon.getInputStream();
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        // The caller must pass at least four strings in the order action, id, username, text; with
        // fewer, an ArrayIndexOutOfBoundsException is thrown before any request.
        String[] k = (String[]) args;
        // Cleared before the request, so the flag reads false until a JSON reply is parsed in
        // onPostExecute.
        AppState.itemCommentsLoaded = false;
        commentId = k[1];
        return callCommentsApi(k[0], k[1], k[2], k[3]);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String temp = (String) result;

        super.onPostExecute(temp);

        KinoidApplication.doNothing();
        // Cleared on every result, including "ADDED" and errors, so after an add the list stays
        // empty until a new load.
        AppState.itemComments.clear();

        if(temp.length() > 0)
        {
            // Example: reply "E::bad" with commentId "42" sets defaultTitle to "E::bad\nTODEV:42",
            // and the callback gets the raw reply.
            if (temp.toLowerCase().contains("::".toLowerCase())) {
                AppState.defaultTitle = temp + "\nTODEV:" + commentId;
            } else if (temp.equalsIgnoreCase("OK")) {
                temp = "ADDED";
            } else {
                try {
                    // Each object needs username, text, date and v. A missing key throws, leaves
                    // the flag false and any earlier comments in the list, and its message becomes
                    // the dialog text.
                    JSONArray array = new JSONArray(temp);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Comment comment = new Comment(object.getString("username"),
                                object.getString("text"),
                                object.getString("date"),
                                object.getString("v"));
                        AppState.itemComments.add(comment);
                    }
                    AppState.itemCommentsLoaded = true;
                    temp = "LOADED";
                } catch (Exception e) {
                    e.printStackTrace();
                    AppState.defaultTitle = e.getLocalizedMessage();
                }
            }
        }
        else
            temp = "LOADED";

        // A length of 0 or 1 shows nothing. An error from a failed request is shown here even
        // though its empty body still sends "LOADED" to the callback.
        if (AppState.defaultTitle != null && AppState.defaultTitle.length() > 1) {
            new AlertDialog.Builder(context, R.style.KinoidDialog).setTitle("Ошибка")
                    .setMessage(AppState.defaultTitle)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DismissErrorListener(this))
                    .show();
        }

        // Receives "ADDED", "LOADED", or the raw reply after a "::" error or a parse failure.
        if(callback != null) {
            callback.onValue(temp);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private String callCommentsApi(String... k)
    {
        StringBuilder builder = new StringBuilder();
        try
        {
            // Only appended for ADD. Username and text are URL-encoded as UTF-8, and the version
            // name is appended as it is.
            String postData = "&username=" + URLEncoder.encode(k[2], "UTF-8") + "&text=" + URLEncoder.encode(k[3], "UTF-8") + "&version=" + KinoidApplication.getVersionName();


            // Example: action "LIST" and id "42" give host +
            // "/comments/work.php?action=LIST&id=N42". Action and id are not encoded.
            InputStream c_reader = openStream(context.getString(R.string.updater_host)+"/comments/work.php?action="+k[0]+"&id=N"+k[1]+(k[0].equalsIgnoreCase("ADD") ? postData : ""));

            // readLine drops line breaks, so a multi-line reply becomes one string.
            BufferedReader buff = new BufferedReader(new InputStreamReader(c_reader));
            String line;
            while ((line = buff.readLine()) != null)
                builder.append(line);

            c_reader.close();
        }
        catch(Exception e)
        {
            // Text read before the failure is still returned below.
            AppState.defaultTitle = e.getMessage();
        }

        return builder.toString();
    }

    public CommentsTask(StringValueListener callb, Context c)
    {
        callback = callb;
        context = c;
    }

}
