/*
 * Background task with two modes chosen by its first argument. "STS", in any case, posts usage
 * statistics. Any other value reads the update info from the configured host and joins its lines
 * with ':'. The third field becomes the latest version and flags an update when it exceeds the
 * installed version code. An activated install then posts device details to fetch the mirror list,
 * which is decoded into AppState.mirrorHost. On the UI thread a set update flag shows a
 * non-cancelable dialog with neutral, forum and download buttons.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UpdateCheckTask extends AsyncTask {

    /**
     * Used for the mirror request URL, the device id and the update dialog, so it must be able to
     * show a dialog.
     */
    Context context = null;
    /**
     * Set only by the background version check and read only in onPostExecute.
     */
    private boolean updateAvailable;
    /**
     * Holds the third update field as raw text, stored before it is parsed as a number.
     */
    String latestVersion;

    public UpdateCheckTask(Context context) {
        this.context = context;
    }

    private String checkUpdate(String... args) {
        try {
            // args needs at least one element; an empty array throws here and the catch below ends
            // the work.
            if (!args[0].equalsIgnoreCase("STS")) {
                // The installed version code is appended as the query string.
                URL updateURL = new URL(KinoidApplication.getAppContext().getResources().getString(R.string.host)
                        + "/kinoid/update.info?" + KinoidApplication.getVersionCode());
                HttpURLConnection conn = (HttpURLConnection) updateURL.openConnection();
                // Only the connect timeout of 5000 ms is set; reading uses the connection's
                // default.
                conn.setConnectTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    // Each line gets ':' appended, so line breaks and in-line ':' split alike:
                    // lines "a:b" and "3" give "a:b:3:", and field 2 is "3".
                    response.append(inputLine + ':');
                }
                in.close();
                String[] pageContent = response.toString().split(":");
                latestVersion = pageContent[2];

                // A non-numeric field throws NumberFormatException, caught below, and
                // updateAvailable stays false.
                if (Integer.valueOf(pageContent[2]) > KinoidApplication.getVersionCode())
                    updateAvailable = true;

                // The mirror list is requested only for activated installs, after the version
                // check.
                if (KinoidApplication.isActivated()) {
                    FormBody formBody = new FormBody.Builder()
                            .add("cert", DeviceId.getDeviceId(context))
                            .add("uid", KinoidApplication.getAndroidId())
                            .add("key", AppState.readStoredKey())
                            .add("act", String.valueOf(KinoidApplication.isActivated() ? "1" : "0"))
                            .add("version", String.valueOf(KinoidApplication.getVersionCode())).build();

                    // The form body becomes the request's POST body.
                    Request request1 = new Request.Builder()
                            .url(context.getString(R.string.host) + "/kinoid/get-mirrors.php")
                            .method("POST", RequestBody.create(null, new byte[0]))
                            .method("POST", formBody)
                            .build();
                    Response mirrorData = KinoidApplication.getHttpClient().newCall(request1).execute();
                    String mirrorList = mirrorData.body().string();
                    // The response text goes through DeviceIdUtils.decode before it is stored.
                    AppState.mirrorHost = DeviceIdUtils.decode(mirrorList);
                }
            } else {
                // posts usage statistics
                fetchStatistics().string();
            }

        } catch (Exception e) {
            // Any exception skips the remaining steps; values already set, such as latestVersion,
            // are kept, and the task still returns null.
            e.getMessage();
        }
        return null;
    }

    // posts usage statistics and returns the response body, or null on I/O failure
    private static ResponseBody fetchStatistics() {
        ResponseBody body = null;
        try {
            FormBody formBody = new FormBody.Builder()
                    .add("uid", KinoidApplication.getAndroidId())
                    .add("key", AppState.readStoredKey())
                    .add("username", KinoidApplication.getUserName())
                    .add("act", String.valueOf(KinoidApplication.isActivated() ? "1" : "0"))
                    .add("version", String.valueOf(KinoidApplication.getVersionCode())).build();

            Request httpRequest = new Request.Builder()
                    .url("http://appstats.example/statistics?action=0")
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .method("POST", formBody)
                    .build();

            Call httpCall = KinoidApplication.getHttpClient().newCall(httpRequest);
            // execute() blocks the calling thread, so this must run off the UI thread, as it does
            // from doInBackground.
            body = httpCall.execute().body();

        } catch (IOException e) {
            e.printStackTrace();
            body = null;
        }
        return body;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast only succeeds when execute was given a String[] object; separate String
        // arguments arrive as an Object[].
        return checkUpdate((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread after the background work; nothing is shown unless the version
        // check set updateAvailable.
        if (updateAvailable) {
            // The dialog always uses the light red style and cannot be cancelled by back, so one
            // of the three buttons must close it.
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    context,
                    R.style.DialogRedThemeLight
            ).setTitle("Внимание!")
                    .setMessage(R.string.new_version)
                    .setCancelable(false);

            String buttonText = context.getString(R.string.neutral_button);
            // Each of the three button listeners is given this task.
            DismissClickListener2 dismissListener = new DismissClickListener2(this);

            alert.setNeutralButton(buttonText, dismissListener);
            alert.setNegativeButton(context.getString(R.string.update_forum),
                            new OpenForumClickListener(this))
                    .setPositiveButton(context.getString(R.string.update_now),
                            new ConfirmDownloadClickListener(this)).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
    }
}
