/*
 * Sends one request to sync.php on the updater host in the background and passes the reply to a
 * StringValueListener on the main thread. The uid comes from AppState.syncId when the request is
 * built, not from the arguments. A failure gives the listener null rather than partial text, so a
 * failed request can be told apart from an empty reply.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SyncTask extends AsyncTask
{
    private StringValueListener listener;

    private Context context = null;

    public SyncTask(StringValueListener callback, Context c)
    {
        context = c;
        listener = callback;
    }

    /**
     * Expects args[0] as the action and args[1] as the id, while uid always comes from
     * AppState.syncId. Returns null if connecting or reading fails.
     */
    private static String requestSync(String... args)
    {
        String output = null;

        try
        {
            // Action and id are inserted unencoded. Example: action "add", id "7" and syncId "u1"
            // give ".../kinoid/sync.php?action=add&uid=u1&id=7".
            URL url = new URL(KinoidApplication.getAppContext().getResources().getString(R.string.updater_host) + "/kinoid/sync.php?action=" + args[0] + "&uid=" + AppState.syncId + "&id=" + args[1]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            BufferedReader c_reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = c_reader.readLine()) != null)
                builder.append(line);
            c_reader.close();
            // Assigned only after the whole body is read, so a failure part way through still
            // returns null.
            output = builder.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return output;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return requestSync((String[]) args);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        // With no listener the result is dropped.
        if(listener != null) {
            listener.onValue(response);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Empty, and nothing in this class calls publishProgress.
     */
    @Override
    protected final void onProgressUpdate(Object[] values) {
    }
}
