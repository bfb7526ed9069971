/*
 * Downloads one file, found by id in AppState.cachedPosters, in the background and reports
 * progress through a notification and a local broadcast. runDownload fetches the length, then acts
 * on the item's status. Status 1 (paused) appends to the existing file from tmp.downloaded, 2
 * (stopped) rewrites the file from the start, and 0 and 3 do nothing. transfer streams the body
 * into the file, updating tmp.downloaded and status as it goes; status 4 marks a running download.
 * Any other status on the shared item, or a cancelled task, ends the loop. showNotification
 * creates the builder that updateNotification reuses, so it must run first.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.DownloadsActivity;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class DownloadTask extends AsyncTask {
    private NotificationManager notificationManager;
    /**
     * Created by showNotification. updateNotification dereferences it, so it is only called after
     * transfer has shown the first notification.
     */
    private Notification.Builder notificationBuilder;

    private int downloadId;
    /**
     * bytesDownloaded is the running byte count and previousBytes the count at the last shown
     * update. Their difference is shown as the speed, labelled "/s".
     */
    private long bytesDownloaded, previousBytes;

    /**
     * System.nanoTime of the last shown update, used to limit routine updates to about one per
     * second.
     */
    private long lastNotifyNanos = 0L;
    /**
     * Set only when a download reaches 100%, so it stays empty otherwise.
     */
    private String resultMessage = "";
    private final Context context;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected final void onPostExecute(Object result)
    {
        String temp = (String) result;

        super.onPostExecute(temp);
        // temp is the same string as resultMessage, because runDownload returns it, so a toast
        // appears only after a completed download.
        if(resultMessage.length()>0)
        {
            Toast toast = Toast.makeText(KinoidApplication.getContext(), temp, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public DownloadTask(Context ctx, int downloadId)
    {
        this.context = ctx;
        this.downloadId = downloadId;
        broadcastManager = LocalBroadcastManager.getInstance(ctx);
    }

    /**
     * Sends a HEAD request and returns the reported length, or 0 on any failure.
     * Torrent items send the download page as Referer; other items send the site root.
     */
    private long fetchFileSize(String url, boolean isTorrent) {
        long length = 0;


        try {
            Response response = new OkHttpClient.Builder()
                    .cookieJar(KinoidApplication.cookieJar)
                    .build()
                    .newCall(new Request.Builder()
                            .method("HEAD", (RequestBody) null)
                            .header("Referer", isTorrent ? "http://" + AppState.siteHost + "/engine/downpage.php?get="+downloadId : "http://" + AppState.siteHost + "/")
                            .url(url)
                            .build())
                    .execute();

            // okhttp 3.12 gives a HEAD response an empty body, so the length comes from the header.
            long contentLength = Long.parseLong(response.header("Content-Length", "0"));
            // The header was read first, so closing here only releases the connection. A missing
            // header gives "0", and a non-numeric one throws and is caught, so both give 0.
            response.close();
            length = contentLength;
        } catch (Exception e) {
            length = 0;
            e.printStackTrace();
        }

        return length;
    }

    private String runDownload() {
        downloadItem tmp = null;
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            // The loop does not stop at a match, so the last entry with this id wins. Every entry
            // is cast, so the list must hold only downloadItem objects.
            for (int i = 0; i < AppState.cachedPosters.size(); i++) {
                downloadItem t = (downloadItem) AppState.cachedPosters.get(i);
                if (t.id == downloadId)
                    tmp = t;
            }
            // The item was removed from the list: nothing to download.
            if (tmp == null)
                return resultMessage;

            // Fetched on every run and overwrites total, even for statuses 0 and 3, which download
            // nothing.
            tmp.total = fetchFileSize(tmp.fileUrl, tmp.isTorrent);

            int STATE = tmp.status;
            boolean inTorrent = tmp.isTorrent;

            switch (STATE) {
                case 0:
                    System.out.println("STATE_ENDED");
                    break;
                case 1:
                    // Set to running before the file check, so a missing file moves the item
                    // straight to error.
                    tmp.status = 4;
                    System.out.println("from STATE_PAUSED");
                    // Torrent items go to the public Download folder and others to
                    // getDownloadPath, the same rule used for the stopped case below.
                    String path = inTorrent ? new File(Environment.getExternalStorageDirectory(), "Download").getAbsolutePath() + "/" + tmp.filename : KinoidApplication.getDownloadPath() + "/" + tmp.filename;
                    File tFile = new File(path);
                    if (tFile.exists()) {
                        // Opened in append mode so new bytes follow the existing data; transfer
                        // requests the range from tmp.downloaded to match.
                        FileOutputStream fileOutputStream = new FileOutputStream(tFile.getAbsolutePath(), true);
                        transfer(tmp, fileOutputStream, true, inTorrent);
                        fileOutputStream.close();
                    } else {
                        tmp.status = 3;
                        showNotification(tmp.titleTask, "Ошибка: файл не найден", tmp, false);
                    }
                    break;
                case 2:
                    System.out.println("from STATE_STOPPED");
                    tmp.status = 4;
                    // Opened without append, so an existing file is truncated, and transfer
                    // requests from byte 0.
                    FileOutputStream fileOutputStream = new FileOutputStream((tmp.isTorrent ? new File(Environment.getExternalStorageDirectory(), "Download").getAbsolutePath() : KinoidApplication.getDownloadPath()) + "/" + tmp.filename);
                    transfer(tmp, fileOutputStream, false, inTorrent);
                    fileOutputStream.close();
                    break;
                case 3:
                    System.out.println("STATE_ERROR");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error text is left in AppState.defaultTitle. The returned result stays whatever
            // transfer set. An item set running whose file can't be opened ends as an error.
            AppState.defaultTitle = e.getMessage();
            if (tmp != null && tmp.status == 4) {
                tmp.status = 3;
                showNotification(tmp.titleTask, e.getLocalizedMessage(), tmp, false);
            }
        }
        return resultMessage;
    }

    private void broadcastProgress(downloadItem dataset) {
        Intent intent = new Intent();
        intent.setAction("DOWNLOADER");
        // Carries the item's id, which is also the notification id.
        intent.putExtra("DOWNLOADER_POSITION", downloadId);
        intent.putExtra("DOWNLOADER_INFO", dataset);
        broadcastManager.sendBroadcast(intent);
    }

    private void transfer(downloadItem tmp, FileOutputStream out, boolean resume, boolean inTorrent) {
        // The wake lock is taken once the size check passes. Only updateNotification releases it,
        // and only when it shows a non-running state.
        if (tmp.total > 1024) {
            KinoidApplication.setWakeLockHeld(true);
            // The first notification reads like "<size>, 0%", and the item is broadcast with it.
            showNotification(tmp.titleTask, KinoidApplication.formatSize(tmp.total) + ", 0%", tmp, true);

            Response response = null;
            try {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .cookieJar(KinoidApplication.cookieJar);
                // A stall longer than five seconds throws SocketTimeoutException, which is caught
                // below and pauses the item.
                builder.writeTimeout(5L, TimeUnit.SECONDS);
                builder.readTimeout(5L, TimeUnit.SECONDS);
                response = builder.build().newCall(new Request.Builder()
                        .url(tmp.fileUrl)
                        .header("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36")
                        .header("Accept-Encoding", "identity")
                        .header("Range", "bytes=" + (resume && (tmp.downloaded>0) ? tmp.downloaded + "-" : "0-"))
                        .header("Referer", inTorrent ? "http://" + AppState.siteHost + "/engine/downpage.php?get=" + tmp.id : "https://" + AppState.siteHost + "/")
                        .build()).execute();

                BufferedSource source = response.body().source();
                BufferedSink sink = Okio.buffer(Okio.sink(out));
                Buffer sinkBuffer = sink.buffer();
                // Each read asks for up to 55296 bytes, and emit pushes the buffered bytes to the
                // file before progress is counted.
                int bufferSize = 8 * 6912;
                long bytesRead;
                // Starts from the saved count on resume, so the percentage covers the whole file.
                long downloaded = resume ? tmp.downloaded : 0;
                while ((bytesRead = source.read(sinkBuffer, bufferSize)) != -1) {
                    sink.emit();
                    downloaded += bytesRead;
                    tmp.downloaded = downloaded;

                    bytesDownloaded = downloaded;

                    // Example: 500,000 of 2,000,000 bytes gives 25. The cast truncates, so 99.9
                    // shows as 99 and 100 needs at least total bytes.
                    double progress = ((double) downloaded / tmp.total) * 100.0;
                    int progressInt = (int) progress;

                    //Calculate speed
                    updateNotification(tmp.titleTask,
                            KinoidApplication.formatSize(tmp.total) + ", " + progressInt + "%",
                            tmp, true, false);
                    // The loop does not break here; it runs on to the end of the stream, and
                    // status 0 keeps markPaused below from running.
                    if (progressInt == 100) {
                        tmp.status = 0;
                        resultMessage = "Файл \"" + tmp.filename + "\" успешно загружен";
                        updateNotification(tmp.titleTask, "Упешно скачано", tmp, false, true);
                    } else {
                        String message;

                        // Checked after each chunk. A cancel while the status is still 4 gives
                        // empty text and leaves the status at 4, so the check after the loop
                        // pauses the item.
                        if (tmp.status != 4 || isCancelled()) {
                            previousBytes = bytesDownloaded;

                            message = "";
                            if (tmp.status == 2)
                                message = "Остановлено";
                            if (tmp.status == 1)
                                message = "Приостановлено: " + progressInt + "%";
                            if (tmp.status == 3)
                                message = "Ошибка";
                            updateNotification(tmp.titleTask, message, tmp, false, true);
                            break;
                        }
                    }
                }
                // Flushing writes the last buffered bytes, and closing the sink also closes the
                // FileOutputStream passed in.
                sink.flush();
                sink.close();
                source.close();
                // The stream ended before the reported size: paused, so that it can resume.
                if (tmp.status == 4)
                    markPaused(tmp);
            }
            catch (SocketTimeoutException error)
            {
                // A timeout, online or offline, marks the item paused so it can resume.
                markPaused(tmp);
            }
            catch (Exception e) {
                e.printStackTrace();
                // Any other failure marks the item as an error and shows the exception message.
                tmp.status = 3;
                updateNotification(tmp.titleTask, e.getLocalizedMessage(), tmp, false, true);
            }
            finally {
                // Runs on every path after the try block, so the response is released even after a
                // failure.
                if (response != null)
                    response.close();
            }
        } else {
            // A size of 1024 bytes or less, including 0 from a failed size request, is reported as
            // a missing file. No request is made and no wake lock is taken.
            tmp.status = 3;
            showNotification(tmp.titleTask, "Ошибка: файл не найден", tmp, false);
        }
    }

    private void showNotification(String title, String text, downloadItem tmp, boolean isNotStopped) {
        notificationManager = (NotificationManager)
                KinoidApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(KinoidApplication.getContext(), DownloadsActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every download's notification reuse one
        // pending intent that opens DownloadsActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(KinoidApplication.getContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setContentText(text);

        if (tmp.isTorrent) {
            Bitmap bitmap = BitmapFactory.decodeResource(KinoidApplication.getContext().getResources(),
                    R.drawable.ic_cloud_download_white_24dp);
            notificationBuilder.setLargeIcon(bitmap);
        }

        // Statuses 0 to 3 make the notification dismissible, and a running item stays ongoing.
        if (tmp.status == 2 || tmp.status == 3 || tmp.status == 1 || tmp.status == 0) {
            notificationBuilder.setOngoing(false);
        }

        if (!isNotStopped) {
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        }

        // Keyed by downloadId, so each download replaces only its own notification.
        notificationManager.notify(downloadId, notificationBuilder.build());
        broadcastProgress(tmp);
    }

    /** Marks the item paused, so that it can resume, and shows how far it got. */
    private void markPaused(downloadItem tmp) {
        tmp.status = 1;
        // Example: 750 of 1000 bytes gives 75. total is above 1024 here, because transfer checks
        // it first.
        int progressInt = (int)(((double) tmp.downloaded / tmp.total)*100.0);
        updateNotification(tmp.titleTask, "Приостановлено: " + progressInt + "%", tmp, false, true);
    }

    private void updateNotification(String title, String text, downloadItem tmp, boolean isNotStopped, boolean showNow) {
        // showNow skips the one-second limit, so state changes are never dropped by the throttle.
        if (System.nanoTime() - lastNotifyNanos >= 1000000000L || showNow) {
            lastNotifyNanos = System.nanoTime();

            if (!isNotStopped) {
                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                // The wake lock is released only when KinoidApplication.hasRunningDownload()
                // reports none running.
                if (!KinoidApplication.hasRunningDownload())
                    KinoidApplication.setWakeLockHeld(false);
            }

            if (isNotStopped) {
                // Example: 3,000,000 bytes now and 2,000,000 at the last update show
                // formatSize(1,000,000) + "/s".
                String speed = KinoidApplication.formatSize(bytesDownloaded - previousBytes);
                text += ", " + speed + "/s";
            }
            notificationBuilder.setContentTitle(title).setContentText(text);
            if (tmp.status == 2 || tmp.status == 3 || tmp.status == 1 || tmp.status == 0) {
                notificationBuilder.setOngoing(false);
            }
            notificationManager.notify(downloadId, notificationBuilder.build());

            // Resets the base for the next speed figure.
            previousBytes = tmp.downloaded;

            broadcastProgress(tmp);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        // The returned string becomes onPostExecute's argument.
        return runDownload();
    }
}
