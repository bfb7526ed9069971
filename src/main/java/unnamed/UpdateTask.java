/*
 * Runs a download behind a horizontal progress dialog and reports the outcome; the fourth argument
 * sets the mode. APP streams an APK to a file, then hands it to the package installer through a
 * FileProvider URI. DB fetches chained SQL patches when activated, posters are shown, the film
 * count is at least 14165 and the serial count above 100. Otherwise it compares sizes from
 * update.info with serialsE.db and filmsE.db and downloads and unzips whichever the server has
 * larger. Errors travel through the static AppState.defaultTitle into an error dialog.
 * UpdateResultClickListener reads mode and the downloaded flags when OK is pressed.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class UpdateTask extends AsyncTask {
    /**
     * Set at the start of doInBackground, before the first publishProgress, so onProgressUpdate
     * and onPostExecute can read it.
     */
    String mode;
    /**
     * Not set by the constructor; UpdateResultClickListener writes the film count into it when it
     * is non-null.
     */
    TextView statusView;
    StringCallback2 listener;
    /**
     * Set when a films archive is unzipped, after a chain of film patches, or when a film patch
     * request fails.
     */
    boolean filmsDownloaded;
    Context context;
    boolean serialsDownloaded;
    /**
     * When true, the initial progress message carries the stage-one-of-two label.
     */
    private boolean showStage;
    private ProgressDialog progressDialog;
    private Activity activity;
    /**
     * True when the server has a larger films file or a film patch reply longer than 10
     * characters.
     */
    private boolean filmsUpdated;
    /**
     * Body of the latest film patch reply; it is cleared before each fetch because
     * applyFilmPatches calls itself.
     */
    private StringBuilder patchLog;
    private StringBuilder serialPatchLog;
    private boolean serialsUpdated;
    /**
     * Directory and file name exactly as passed; APP mode opens the APK from this path after the
     * download.
     */
    private String targetPath;
    /**
     * Serial playlist count before the run, used for the "new serials" figure in the result
     * message.
     */
    private int oldSerialCount;
    /**
     * Film playlist count before the run, used for the "new films" figure.
     */
    private int oldFilmCount;

    public UpdateTask(StringCallback2 callback, Activity activity, Context context, boolean showStage) {
        this.activity = null;
        this.context = null;
        this.patchLog = new StringBuilder();
        this.serialPatchLog = new StringBuilder();
        this.listener = callback;
        this.activity = activity;
        this.context = context;
        this.showStage = showStage;
    }

    /**
     * Argument layout: [0] URL, [1] directory, [2] file name, [3] mode. The DB full-download path
     * also reads [4] films URL, [5] films directory and [6] films file name. Missing elements
     * throw into the outer catch. The method always returns null; the outcome is carried by fields
     * and AppState.defaultTitle.
     */
    private String runUpdate(String... strArr) {
        InputStream openStream;
        try {
            this.mode = strArr[3];
            this.targetPath = strArr[1] + "/" + strArr[2];
            // Any mode other than "APP" takes the database path below.
            if (this.mode.equalsIgnoreCase("APP")) {
                try {
                    URL url = new URL(strArr[0]);
                    URLConnection openConnection = url.openConnection();
                    openConnection.connect();
                    // The size text is computed once and repeated in every progress update.
                    String formatBytes = KinoidApplication.formatSize(openConnection.getContentLength());
                    publishProgress(new String[]{"0", "", formatBytes});
                    openStream = new BufferedInputStream(url.openStream(), 8192);
                    // Characters \ / : * ? " < > | in the file name become '_', so the name cannot
                    // add path segments.
                    OutputStream fileOutputStream = new FileOutputStream(strArr[1] + "/" + strArr[2].replaceAll("[\\\\/:*?\\\"<>|]", "_"));
                    byte[] buffer = new byte[1024];
                    long downloaded = 0;
                    int contentLength = openConnection.getContentLength();
                    while (true) {
                        int read = openStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        downloaded += read;
                        // The percentage is computed in long arithmetic so 100*downloaded does not
                        // overflow. Example: 512000 of 2048000 bytes gives "25"; an update is
                        // published after every buffer of up to 1 KB.
                        publishProgress(new String[]{"" + ((int) ((100 * downloaded) / contentLength)), "", formatBytes});
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    openStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    AppState.defaultTitle = e2.getMessage();
                }
            } else {
                // Snapshot of both counts before anything changes, for the difference shown in
                // onPostExecute.
                this.oldFilmCount = AppState.counter;
                this.oldSerialCount = AppState.scrollPosition;
                // A full download is chosen if any requirement fails. Example: an activated app
                // with posters and a film count of 14000 still downloads whole databases, because
                // patches need at least 14165 films.
                if (!KinoidApplication.isActivated() || !AppState.showPosters || AppState.counter < 14165 || AppState.counter <= 100 || AppState.scrollPosition <= 100) {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(KinoidApplication.getAppContext().getResources().getString(R.string.update_server) + "/kinoid/update.info").openConnection();
                    httpURLConnection.setConnectTimeout(10000);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        // Lines are joined with ':' so the split below yields one element per
                        // line. Example: "5242880\n10485760\n" gives ["5242880", "10485760"].
                        stringBuilder.append(readLine + ":");
                    }
                    bufferedReader.close();
                    // First line: expected serials database size, second line: expected films database size
                    String[] split = stringBuilder.toString().split(":");
                    // A missing database file has length 0, so any positive server size counts as
                    // newer. A file of 2 GiB or more makes parseInt throw into the outer catch.
                    int seriesLength = Integer.parseInt(String.valueOf(KinoidApplication.getAppContext().getDatabasePath("serialsE.db").length()));
                    int filmsLength = Integer.parseInt(String.valueOf(KinoidApplication.getAppContext().getDatabasePath("filmsE.db").length()));
                    // Only a strictly larger server size sets the flag; an equal or smaller size
                    // leaves the local file alone.
                    this.filmsUpdated = Integer.valueOf(split[1]).intValue() > filmsLength;
                    this.serialsUpdated = Integer.valueOf(split[0]).intValue() > seriesLength;
                    if (this.serialsUpdated) {
                        URL url = new URL(strArr[0]);
                        URLConnection openConnection = url.openConnection();
                        openConnection.connect();
                        String formatBytes = KinoidApplication.formatSize(openConnection.getContentLength());
                        publishProgress(new String[]{"0", "", formatBytes});
                        openStream = new BufferedInputStream(url.openStream(), 8192);
                        String dir = strArr[1];
                        OutputStream fileOutputStream = new FileOutputStream(dir + "/" + strArr[2].replaceAll("[\\\\/:*?\\\"<>|]", "_"));
                        byte[] buffer = new byte[1024];
                        long downloaded = 0;
                        int contentLength = openConnection.getContentLength();
                        while (true) {
                            int read = openStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            downloaded += read;
                            publishProgress(new String[]{"" + ((int) ((100 * downloaded) / contentLength)), "", formatBytes});
                            fileOutputStream.write(buffer, 0, read);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        openStream.close();
                        // The archive unpacks next to itself, and unzip deletes it afterwards.
                        unzip(new File(dir + "/" + strArr[2].replaceAll("[\\\\/:*?\\\"<>|]", "_")), new File(dir));
                        this.serialsDownloaded = true;
                    }
                    // Films are downloaded only if a films URL longer than two characters was
                    // passed.
                    if (this.filmsUpdated && strArr[4].length() > 2) {
                        URL url = new URL(strArr[4]);
                        URLConnection openConnection = url.openConnection();
                        openConnection.connect();
                        String formatBytes = KinoidApplication.formatSize(openConnection.getContentLength());
                        // A non-empty second element switches the progress message to the
                        // stage-two label.
                        publishProgress(new String[]{"0", "2", formatBytes});
                        openStream = new BufferedInputStream(url.openStream(), 8192);
                        String dir = strArr[5];
                        OutputStream fileOutputStream = new FileOutputStream(dir + "/" + strArr[6].replaceAll("[\\\\/:*?\\\"<>|]", "_"));
                        byte[] buffer = new byte[1024];
                        long downloaded = 0;
                        int contentLength = openConnection.getContentLength();
                        while (true) {
                            int read = openStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            downloaded += read;
                            publishProgress(new String[]{"" + ((int) ((downloaded * 100) / contentLength)), "2", formatBytes});
                            fileOutputStream.write(buffer, 0, read);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        openStream.close();
                        unzip(new File(dir + "/" + strArr[6].replaceAll("[\\\\/:*?\\\"<>|]", "_")), new File(dir));
                        this.filmsDownloaded = true;
                    }
                    // Both flags are set after a full-download check whether or not anything was
                    // fetched.
                    AppState.isPlaying = true;
                    AppState.isRunning = true;
                } else {
                    try {
                        // Serials are patched before films. Each method handles its own errors,
                        // and this catch drops anything left over.
                        applySerialPatches();
                        applyFilmPatches();

                    } catch (Exception e4) {
                    }
                    AppState.isPlaying = true;
                    AppState.isRunning = true;
                }
            }
        } catch (Exception e5) {
            // getStackTrace prints nothing. The toString fallback gives the error dialog text when
            // the message is null, for example "java.lang.NullPointerException".
            e5.getStackTrace();
            AppState.defaultTitle = e5.getMessage() != null ? e5.getMessage() : e5.toString();
        }
        return null;
    }

    /**
     * Requests patches/<film count>, runs the SQL on the films database (getDatabase(true)) and
     * recounts its playlist. It then calls itself with the new count, so patches apply in sequence
     * until a reply of 10 characters or fewer. Example: 14200 fetches patches/14200; after the SQL
     * the count is 14210, so patches/14210 is fetched next.
     */
    private void applyFilmPatches() {
        try {
            this.patchLog.delete(0, this.patchLog.length());
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(KinoidApplication.getAppContext().getResources().getString(R.string.update_server) + "/kinoid/patches/" + String.valueOf(AppState.counter)).openConnection();
            httpURLConnection.setConnectTimeout(7000);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            // Reports the reply size under the stage-two label; the percentage stays at 0.
            publishProgress(new String[]{"0", "2", KinoidApplication.formatSize(httpURLConnection.getContentLength())});
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                this.patchLog.append(readLine);
            }
            bufferedReader.close();
            this.filmsUpdated = this.patchLog.length() > 10;
            // filmsDownloaded is set only after the recursive call returns, so every inner pass of
            // the chain still sees it false and keeps applying.
            if (this.filmsUpdated && !this.filmsDownloaded) {
                StringBuilder stringBuilder = this.patchLog;
                try {
                    System.out.println("update for " + AppState.counter);
                    // A patch holds two SQL statements separated by '|'
                    String str = stringBuilder.toString().split("\\|")[0];
                    // A reply without '|' throws here, and the catch below reports it. A statement
                    // of 10 characters or fewer is skipped.
                    String str2 = stringBuilder.toString().split("\\|")[1];
                    if (str.length() > 10) {
                        KinoidApplication.getDatabase(true).execSQL(str);
                    }
                    if (str2.length() > 10) {
                        KinoidApplication.getDatabase(true).execSQL(str2);
                    }
                    AppState.counter = AppState.toIntExact(DatabaseUtils.queryNumEntries(KinoidApplication.getDatabase(true), "playlist"));
                    System.out.println("updated to " + AppState.counter);
                    // Pauses 300 ms before asking for the next patch.
                    Thread.sleep(300);
                    applyFilmPatches();
                    this.filmsDownloaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppState.defaultTitle = e.getMessage();
                }
            }
        } catch (Exception e2) {
            this.filmsUpdated = false;
            this.filmsDownloaded = true;
            e2.printStackTrace();
        }

    }

    /**
     * Extracts every entry into the target directory, creating parent directories as needed. An
     * entry whose canonical path leaves the target, such as "../x", is rejected with an
     * IOException. The archive is closed and deleted on success and on failure alike.
     */
    private static void unzip(File file, File file2) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            byte[] bArr = new byte[8192];
            String basePath = file2.getCanonicalPath();
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                File file3 = new File(file2, nextEntry.getName());
                String entryPath = file3.getCanonicalPath();
                // Appending the separator stops a sibling such as "/data/dbx" from passing as
                // inside "/data/db".
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Entry outside target directory: " + nextEntry.getName());
                }
                // A directory entry must exist itself; a file entry needs its parent directory.
                File parentFile = nextEntry.isDirectory() ? file3 : file3.getParentFile();
                if (parentFile.isDirectory() || parentFile.mkdirs()) {
                    if (!nextEntry.isDirectory()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(file3);
                        while (true) {
                            int read = zipInputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(bArr, 0, read);
                        }
                        fileOutputStream.close();
                    }
                } else {
                    throw new FileNotFoundException("Failed to ensure directory: " + parentFile.getAbsolutePath());
                }
            }
            zipInputStream.close();
            file.delete();
        } catch (Throwable th) {
            zipInputStream.close();
            file.delete();
            throw th;
        }
    }

    /**
     * Counterpart of applyFilmPatches for serials: the URL ends in "s", it uses getDatabase(false)
     * and the progress has no stage marker. It applies only one patch per run and does not
     * recurse. serialsDownloaded becomes true once a patch was attempted, even if its SQL failed.
     */
    private void applySerialPatches() {
        try {
            this.serialPatchLog.delete(0, this.serialPatchLog.length());

            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(KinoidApplication.getAppContext().getResources().getString(R.string.update_server) + "/kinoid/patches/" + String.valueOf(AppState.scrollPosition) + "s").openConnection();
            httpURLConnection.setConnectTimeout(7000);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            publishProgress(new String[]{"0", "", KinoidApplication.formatSize(httpURLConnection.getContentLength())});
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                this.serialPatchLog.append(readLine);
            }
            bufferedReader.close();
            // A reply of 10 characters or fewer means no serial patch is pending.
            this.serialsUpdated = this.serialPatchLog.length() > 10;
            if (this.serialsUpdated && !this.serialsDownloaded) {
                StringBuilder stringBuilder = this.serialPatchLog;
                try {
                    String str = stringBuilder.toString().split("\\|")[0];
                    String str2 = stringBuilder.toString().split("\\|")[1];
                    if (str.length() > 10) {
                        KinoidApplication.getDatabase(false).execSQL(str);
                    }
                    if (str2.length() > 10) {
                        KinoidApplication.getDatabase(false).execSQL(str2);
                    }
                    AppState.scrollPosition = AppState.toIntExact(DatabaseUtils.queryNumEntries(KinoidApplication.getDatabase(false), "playlist"));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppState.defaultTitle = e.getMessage();
                }
                this.serialsDownloaded = true;
            }
        } catch (Exception e2) {
            this.serialsUpdated = false;
            this.serialsDownloaded = true;
            e2.printStackTrace();
        }

    }

    /**
     * execute must receive a String[], or this cast throws.
     */
    protected final Object doInBackground(Object[] objArr) {
        return runUpdate((String[]) objArr);
    }

    /**
     * Any text longer than one character in AppState.defaultTitle, from this run or an earlier
     * one, produces the error dialog instead of the result dialog.
     */
    protected final void onPostExecute(Object obj) {
        this.progressDialog.dismiss();
        if (AppState.defaultTitle.length() > 1) {
            new AlertDialog.Builder(this.activity, R.style.LightAlertDialog).setTitle("Ошибка").setMessage(AppState.defaultTitle).setCancelable(false).setPositiveButton("OK", new ErrorDismissListener(this)).show();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this.activity, R.style.LightAlertDialog).create();
            if (this.mode.equalsIgnoreCase("DB")) {
                // Neither flag set means nothing was downloaded or patched, so the up-to-date
                // message is shown.
                if (!this.serialsDownloaded && !this.filmsDownloaded) {
                    dialog.setTitle(this.activity.getString(R.string.attention));
                    dialog.setMessage(this.activity.getString(R.string.db_up_to_date));
                } else {
                    // The dialog cannot be cancelled, so the user must press OK, which triggers
                    // the refresh or restart in UpdateResultClickListener.
                    dialog.setCancelable(false);
                    dialog.setTitle("Kinoid");
                    String message;
                    if (KinoidApplication.isActivated() && AppState.showPosters && AppState.counter > 100) {
                        message = this.activity.getString(R.string.db_updated);
                    } else {
                        message = this.activity.getString(R.string.db_loaded_restart);
                    }
                    // Counts are re-read from both databases only when the previous film count is
                    // positive. Example: 14165 before and 14200 now shows 35 new films out of
                    // 14200.
                    if (AppState.counter > 0) {
                        AppState.counter = AppState.toIntExact(DatabaseUtils.queryNumEntries(KinoidApplication.getDatabase(true), "playlist"));
                        AppState.scrollPosition = AppState.toIntExact(DatabaseUtils.queryNumEntries(KinoidApplication.getDatabase(false), "playlist"));
                        message = message + "\n\n Новых фильмов: " + String.valueOf(AppState.counter - this.oldFilmCount) + " (" + String.valueOf(AppState.counter) + " всего)\n Новых сериалов: " + String.valueOf(AppState.scrollPosition - this.oldSerialCount) + " (" + String.valueOf(AppState.scrollPosition) + " всего)";
                    }
                    dialog.setMessage(message);
                }
            } else if (this.mode.equalsIgnoreCase("APP")) {
                dialog.setMessage(this.activity.getString(R.string.update_downloaded));
                try {
                    String path = this.targetPath;
                    File file = new File(path);
                    // The authority is the package name plus ".fileprovider" and must match the
                    // app's provider declaration. The read grant lets the installer open the
                    // content URI.
                    Uri uri = FileProvider.getUriForFile(this.context, KinoidApplication.getContext().getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    this.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dialog.setMessage(this.activity.getString(R.string.update_done));
            }
            // The OK handler is attached in every non-error case and acts only for DB mode.
            UpdateResultClickListener resultListener = new UpdateResultClickListener(this);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", resultListener);
            dialog.show();
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // Created before the background work starts; onProgressUpdate and onPostExecute both
        // expect it to exist.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(this.activity.getString(R.string.download_progress) + (this.showStage ? "\nЭтап 1/2" : ""));
        this.progressDialog.setIndeterminate(false);
        // A null format hides the "n/100" counter, leaving only the bar and the percentage.
        this.progressDialog.setProgressNumberFormat(null);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * strings[0] is the percentage, a non-empty strings[1] selects stage 2, and strings[2] is the
     * size text. Labels are 2/2 for the stage marker, 1/2 in DB mode and 1/1 otherwise.
     */
    protected final void onProgressUpdate(Object[] objArr) {
         String[] strings = (String[]) objArr;
         this.progressDialog.setProgress(Integer.parseInt(strings[0]));
         this.progressDialog.setMessage(this.activity.getString(R.string.download_progress) + (strings[1].length() > 0 ? "\nЭтап 2/2 : " + strings[2] : this.mode.equalsIgnoreCase("DB") ? "\nЭтап 1/2 : " + strings[2] : "\nЭтап 1/1 : " + strings[2]));
    }

}
