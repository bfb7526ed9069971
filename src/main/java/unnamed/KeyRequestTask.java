/*
 * Sends one GET request to arggh.php on the updater host in the background and passes the reply
 * text to a MessageCallback3 on the main thread. doInBackground hands its string arguments to
 * sendRequest, which needs at least three: act, uid and key. These are put into the query string
 * unencoded. A failure is only printed, so the callback then gets whatever text was read.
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

public final class KeyRequestTask extends AsyncTask {
    private MessageCallback3 callback;
    private Context context = null;

    @Override
    protected final void onPostExecute(Object result)
    {
        String temp = (String) result;
        super.onPostExecute(temp);
        if(callback != null) {
            callback.onMessage(temp);
        }
    }

    public KeyRequestTask(MessageCallback3 callb, Context c)
    {
        callback = callb;
        context = c;
    }

    private static String sendRequest(String... k)
    {
        StringBuilder builder = new StringBuilder();
        try
        {
            URL url = new URL(KinoidApplication.getAppContext().getResources().getString(R.string.updater_host) + "/kinoid/arggh.php?act=" + k[0] + "&uid=" + k[1] + "&key=" + k[2]);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set; reading waits as long as the default allows.
            connection.setConnectTimeout(5000);
            BufferedReader c_reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String line;
            // Lines are joined without separators.
            while ((line = c_reader.readLine()) != null)
                builder.append(line);
            c_reader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return builder.toString();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        return sendRequest((String[]) args);
    }
}
