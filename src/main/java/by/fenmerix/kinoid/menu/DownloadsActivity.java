package by.fenmerix.kinoid.menu;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

import java.io.File;

import unnamed.AppState;
import unnamed.BlurUtils;
import unnamed.DeleteConfirmListener;
import unnamed.DeleteFileCheckListener;
import unnamed.DownloadsDismissListener;
import unnamed.BackgroundLayoutListener;
import unnamed.DownloadItemClickListener;
import unnamed.DownloadItemLongClickListener;
import unnamed.DownloadListAdapter;
import unnamed.DownloadViewHolder;
import unnamed.DownloadsReceiver;
import unnamed.SystemBarManager;

/**
 * Lists download items from AppState.cachedPosters. Progress updates arrive as local "DOWNLOADER"
 * broadcasts, which are received only between onResume and onPause.
 */
public class DownloadsActivity extends AppCompatActivity {

    private ListView listView;
    private DownloadListAdapter adapter;
    private DownloadsReceiver downloadReceiver;

    /**
     * Static accessors let the listener and receiver classes reach the private list and adapter.
     */
    public static DownloadListAdapter getAdapter(DownloadsActivity v) {
        return v.adapter;
    }
    public static ListView getListView(DownloadsActivity v) {
        return v.listView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        // Any setup failure is only printed, and the activity keeps whatever had been set up
        // before the exception.
        try {
            if (!AppState.nightMode) {
                getSupportActionBar().setBackgroundDrawable(AppState.placeholderColor);
            }

            listView = (ListView) findViewById(R.id.downloadsList);
            adapter = new DownloadListAdapter(KinoidApplication.getContext(), AppState.cachedPosters);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new DownloadItemClickListener(this));
            listView.setOnItemLongClickListener(new DownloadItemLongClickListener(this));

            // The blurred background is used only when activated, notifications are on and night
            // mode is set. A root view with zero width has not been laid out yet, so the blur is
            // deferred to a global layout listener.
            if (KinoidApplication.isActivated() && AppState.notificationsEnabled && AppState.nightMode) {
                View rootView = AppState.rootView;
                if (rootView != null) {
                    if (rootView.getWidth() > 0) {
                        listView.setBackground(new BitmapDrawable(getResources(), BlurUtils.blurView(rootView)));
                    } else {
                        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new BackgroundLayoutListener(this, rootView));
                    }
                }
            }

            // In light mode the fixed drawable is used instead of the blur, which the condition
            // above excludes in that mode.
            if (!AppState.nightMode) {
                listView.setBackgroundResource(R.drawable.main_background_light);
            }

            // Translucent bar flags need KITKAT (API 19). The new SystemBarManager replaces
            // whatever MainActivity's static field held before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                boolean nightMode = AppState.nightMode;
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                MainActivity.systemBarManager = new SystemBarManager(this);
                MainActivity.systemBarManager.enableStatusBarTint();
                MainActivity.systemBarManager.enableNavigationBarTint();
                MainActivity.systemBarManager.setTintColor(ContextCompat.getColor(this, nightMode ? R.color.system_bar_tint_dark : R.color.system_bar_tint_light));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_downloads, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean standardOption = false;

        // The delete item always reports the event as handled, whether it showed the dialog or a
        // toast.
        switch (item.getItemId())  {
            case R.id.deleteDwn: {
                // An empty list gets a toast instead of the dialog.
                if (adapter.getCount() > 0) {
                    // The dialog is shown only when hasRunningDownload() returns false; otherwise
                    // the downloadIncomplete toast is shown.
                    if (!KinoidApplication.hasRunningDownload()) {
                        // A one-element array lets the checkbox listener write the choice and the
                        // confirm listener read it later. It starts as false, so an untouched
                        // checkbox reads as unchecked.
                        boolean[] delete = {false};

                        View checkBoxView = View.inflate(this, R.layout.delete_file_checkbox, null);
                        CheckBox checkbox = (CheckBox) checkBoxView.findViewById(R.id.delfilecheck);

                        checkbox.setOnCheckedChangeListener(new DeleteFileCheckListener(this, delete));

                        new AlertDialog.Builder(this, AppState.nightMode? R.style.bwDialog : R.style.awDialog)
                                .setTitle(R.string.dlgAttention)
                                .setView(checkBoxView)
                                .setMessage(R.string.dlgConfirmDwnDeletion)
                                .setCancelable(true)
                                .setNegativeButton(getString(R.string.alertNegative), new DownloadsDismissListener(this))
                                .setPositiveButton(getString(R.string.alertPositive), new DeleteConfirmListener(this, delete))
                                .show();
                    } else Toast.makeText(this, getString(R.string.downloadIncomplete), Toast.LENGTH_SHORT).show();
                } else Toast.makeText(this, getString(R.string.downloadNonexistent), Toast.LENGTH_SHORT).show();
                standardOption = true;
                break;
            }
            default: standardOption = super.onOptionsItemSelected(item);
        }
        return standardOption;
    }

    /**
     * Both ends of the visible range count as visible.
     */
    public static boolean isPositionVisible(DownloadsActivity v, int position) {
        return (v.listView.getFirstVisiblePosition() <= position && position <= v.listView.getLastVisiblePosition());
    }

    /**
     * Precondition: the position must be visible. Child views are indexed from the first visible
     * row, so with first visible 10 and position 12 the row is child 2; outside that range the
     * child is null.
     */
    public static DownloadViewHolder getRowHolder(DownloadsActivity v, int position) {
        View rowView = v.listView.getChildAt(position - v.listView.getFirstVisiblePosition());
        return (DownloadViewHolder) rowView.getTag();
    }

    /**
     * The receiver is null if onResume has not run yet. Unregistering here pairs with the
     * registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        }
        KinoidApplication.saveDownloads(false);
    }

    /**
     * A fresh receiver is made on every resume, so the one unregistered in onPause is always the
     * latest.
     */
    @Override
    public void onResume() {
        super.onResume();
        downloadReceiver = new DownloadsReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DOWNLOADER");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Torrents are resolved under the external "Download" directory and other files under
     * getDownloadPath(). The video type is chosen by testing the external-storage path for ".mp4"
     * anywhere in it: "film.mp4" gives video/mp4, "film.avi" gives video/flv.
     */
    public static void openDownloadedFile(DownloadsActivity ctx, downloadItem item, boolean torrent) {
        String fileNameOfDownloadedFile = new File(Environment.getExternalStorageDirectory(), "Download" + "/" + item.filename).getAbsolutePath();
        String filePath;

        if (torrent) {
            String directoryName = new File(Environment.getExternalStorageDirectory(), "Download").getAbsolutePath();
            filePath = directoryName + "/" + item.filename;
        }
        else filePath = KinoidApplication.getDownloadPath() + "/" + item.filename;

        File file = new File(filePath);

        String packageName = KinoidApplication.getContext().getPackageName();
        // The authority must match the FileProvider declared for this package. getUriForFile
        // throws IllegalArgumentException for a file outside the provider's configured paths.
        Uri myUri = FileProvider.getUriForFile(ctx, packageName + ".fileprovider", file);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        if (!torrent) intent.setDataAndType(myUri, "video/" + (fileNameOfDownloadedFile.contains(".mp4")?"mp4":"flv"));
        else intent.setDataAndType(myUri, "application/x-bittorrent");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A chooser is shown so the user picks the player or torrent client each time.
        ctx.startActivity(Intent.createChooser(intent, torrent ? "Выберите torrent-клиент" : "Выберите видеоплеер"));
    }
}
