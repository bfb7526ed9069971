/*
 * Shows the detail page for one film or serial and lets the user play, download, follow or comment
 * on it. newInstance writes the title, type and online flag into static fields. onViewCreated then
 * reads them: it finds the playlist row in the local database, or the item picked from
 * AppState.recentItems when online. It starts the loaders with callback adapters that wrap this
 * fragment and records the view in the history preferences. The static helpers take the fragment
 * as a parameter and are called from listener and task classes; they work through shared fields
 * such as currentId, actionMode, seasons and episodeLinks. onDestroy cancels the running tasks and
 * empties the shared AppState lists the adapters display.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;
import by.fenmerix.kinoid.menu.datasource.downloadItem;
import by.fenmerix.kinoid.menu.fragment.navigation.CustomListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.tuyenmonkey.mkloader.MKLoader;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Several of the callback interfaces are implemented with empty bodies. The real handling runs
 * through the wrapper objects held in the fields below, each built around this fragment.
 */
public final class DetailFragment extends Fragment  implements StringCallback,  DoneCallback, MessageCallback, StringValueListener, MessageCallback2, DataCallback, ResultCallback {
    /**
     * Static, so every instance and helper shares it. It holds the playlist row id in offline
     * mode, or the hash of the playlist URL when online. It is the key for the views, favourites
     * and follow lookups and for the history set.
     */
    static String currentId;
    static String title;
    static boolean isFilm;
    static boolean isOnline;
    boolean playlistMissing;
    static String season;
    int qualityCount;
    /**
     * 0 means downloads are queued in AppState.cachedPosters. Any other value hands the URL to an
     * outside app (ACTION_VIEW) or to ExternalPlayerTask.
     */
    int actionMode = 0;
    /**
     * seasonIndex -1 means no season is picked. chooseSeason treats 0 as "download every episode
     * of the season".
     */
    int currentSeason, seasonIndex = -1;
    /**
     * -1 means nothing is saved. savedSeason is filled from the views table in chooseSeason, and
     * playOrDownload resumes only when both match the current state.
     */
    int savedSeason = -1, savedEpisode = -1;
    int episodeIndex,episodeCount;
    CardListAdapter listAdapter;
    String filmName;
    /**
     * Static list filled by loadRandomItems and shown by gridAdapter on tablets when offline.
     * Because it is static, each new detail page clears and refills the same list.
     */
    static ArrayList relatedItems = new ArrayList<>();
    String playerName,caption,playlistUrl,historyId,posterUrl,pageUrl;
    String[] qualityLabels, episodeLinks,qualityUrls,seasons;
    ArrayList qualityOptions,episodeNames;
    MKLoader loader;
    TextView titleView, captionView, directorView, actorsView;
    /**
     * chooseSeason only shows a "please wait" toast until this becomes true. It is false on
     * creation and is only changed from outside the shown methods.
     */
    boolean loaded = false;
    static boolean posterLoaded = true;
    ListView mainList;
    View contentView;
    ListView relatedList;
    private String playlistLink;
    String trailerUrl = "";
    ImageView expandIcon;
    TextItemAdapter torrentAdapter;
    EditText pathEdit;
    CommentsTask commentsTask;
    CustomListView torrentList;
    ImageAdapter screenshotAdapter;
    private HListView screenshotList;
    private View headerView;
    /**
     * Each of these adapters wraps this fragment. The loaders and checks started below report to
     * them instead of to the fragment directly.
     */
    StringValueListener commentsCallback = new AddResultCallback(this);
    MessageCallback2 followCallback = new FollowCheckHandler(this);
    private LoadCallback loadCallback = new FragmentCallbackAdapter(this);
    private ResultCallback dataCallback = new SerialDataCallback(this);
    private DataCallback playlistCallback = new DetailsLoader(this);
    private MovieGridAdapter gridAdapter;
    private FilmPageLoader playlistTask;

    @Override
    public final void onMessage2(String msg) {
        // Only an "ADDED" reply, in any case, gives feedback. Every other message is ignored.
        if (msg.equalsIgnoreCase("ADDED")) {
            Toast.makeText(getActivity(), getString(R.string.added_text), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onResults(ArrayList list) {
    }

    @Override
    public final void onDataLoaded() {
    }

    /**
     * The parameter names do not match the keys. The second argument is stored under "key_film"
     * and read back as filmName. The third is stored under "key_season" and becomes the static
     * season. isOnline goes only into a static field, not into the bundle, so a recreated fragment
     * relies on the value left there by the last call.
     */
    public static DetailFragment newInstance(String name, String season, String selected, boolean isFilm, boolean isOnline) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString("key_title", name);
        args.putString("key_film", season);
        args.putString("key_season", selected);
        args.putBoolean("key_cinema", isFilm);
        title = name;
        DetailFragment.isFilm = isFilm;
        DetailFragment.isOnline = isOnline;
        DetailFragment.season = selected;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Night mode gets a white card background (#ffffff), day mode a grey one (#AAAAAA). It is
     * applied to the five header cards in onViewCreated.
     */
    private static void applyCardColor(CardView cardView) {
        if (AppState.nightMode) {
            cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            cardView.setCardBackgroundColor(Color.parseColor("#AAAAAA"));
        }
    }

    /**
     * playlist holds one entry per episode; the text before the first comma is the episode URL. In
     * mode 0 each episode is queued under a generated name. Any other mode passes the whole array
     * to ExternalPlayerTask on the thread pool.
     */
    private void downloadSeasons(String[] playlist) {
        System.out.println("downloadSeason " + this.actionMode);
        if (this.actionMode == 0) {
            for (int i = 0; i < playlist.length; i++) {
                String[] item = playlist[i].split(",");
                // With filmName "X", season "" and i = 0 the name is "X - 1 сезон, 1 серия"; an
                // empty season is shown as season 1. The queue id is this name's hashCode, so
                // changing the format makes episodes that are already queued look new.
                String episodeName = filmName + " - " + (season.length() > 0 ? season : "1") + " сезон, " + String.valueOf(i + 1) + " серия";
                // Replaces characters that are not allowed in file names (backslash, slash, colon,
                // star, question mark, angle brackets, pipe) with spaces. Only the file name is
                // changed, not the display name.
                String downloadName = episodeName.replaceAll("[\\\\\\/:*?\\<>|]", " ");
                int id = episodeName.hashCode();
                // When an item with the same id already exists, only its URL is refreshed and no
                // second entry is added.
                if (!KinoidApplication.hasDownloadItem(id)) {
                    AppState.cachedPosters.add(new downloadItem(item[0], episodeName, downloadName + (item[0].contains(".mp4") ? ".mp4" : ".flv"), posterUrl, id, 2, 0, 0, false));
                } else {
                    KinoidApplication.setFileUrl(id, item[0]);
                }
            }
            Toast.makeText(getActivity(), "Добавлено в очередь. Перейдите в загрузки для скачивания", Toast.LENGTH_SHORT).show();
            return;
        }
        // The task receives the playlist array as its varargs parameters.
        new ExternalPlayerTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlist);
    }

    /**
     * Only the first two arrays are copied, in order, so fewer than two arguments throws
     * ArrayIndexOutOfBoundsException. chooseSeason passes an empty array plus seasons, which gives
     * a fresh copy it can mark without changing fragment.seasons.
     */
    private static String[] mergeArrays(String[]... arrays){
        List newList = new ArrayList();
            for(int i=0; i<2; i++){
                newList.addAll(Arrays.asList(arrays[i]));
            }
        return (String[]) newList.toArray(new String[newList.size()]);
    }

    @Override
    public final void onValue(String url) {
    }

    @Override
    public final void onValueSelected(String val) {
        // Called when the directory chooser opened by showFolderChooser returns (its listener is
        // this fragment). The path is shown, kept in AppState.lastUrl and saved under "dpath".
        this.pathEdit.setText(val);
        AppState.lastUrl = val;
        PrefStore.putString("dpath", val);
    }

    /**
     * Sends a blocking HEAD request, so it must not run on the main thread; Android throws
     * NetworkOnMainThreadException there. The Referer is the current site host and the shared
     * cookie jar is used.
     */
    public static String getFileSize(String url) {
        String size;
        try {
            Response response = new OkHttpClient.Builder().cookieJar(KinoidApplication.cookieJar).build().newCall(new Request.Builder().method("HEAD", (RequestBody) null).header("Referer", "http://" + AppState.siteHost + "/").url(url).build()).execute();
            // A missing Content-Length header reads as "0", so the size is formatted from zero.
            long length = Long.parseLong(response.header("Content-Length", "0"));
            response.close();
            size = KinoidApplication.formatSize(length);
        } catch (Exception e) {
            size = "[Файл не найден]";
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public final void onMessage(String message) {
    }

    /**
     * The button is always enabled. Only its image alpha changes: 70 out of 255 when dimmed, 200
     * when not.
     */
    static void setButtonState(ImageButton button, boolean dimmed) {
        button.setEnabled(true);
        button.setImageAlpha(70);
        if (!dimmed) {
            button.setImageAlpha(200);
        }
    }

    @Override
    public final void onDone() {
        // Switches to the catalog fragment tagged "DEFAULT", which must already be in the fragment
        // manager. It opens its third tab ("tag3"), scrolls the live grid to the top and clicks
        // the online tab button to refresh it.
        DownloadResultListener controller = MainActivity.playbackController;
        getResources().getString(R.string.search_results);
        controller.onFinished();
        CatalogFragment catalogFragment = (CatalogFragment) FragmentNavigator.instance.fragmentManager.findFragmentByTag("DEFAULT");
        catalogFragment.setSubtitle(AppState.searchQuery, false);
        catalogFragment.liveGrid.smoothScrollToPosition(0);
        catalogFragment.tabHost.setCurrentTab(2);
        AppState.currentTab = "tag3";
        catalogFragment.updateTabState();
        catalogFragment.onlineTabButton.callOnClick();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent with data counts, whatever the request code. The player's "position"
        // extra (0 when absent) is stored for currentId and read back by playOrDownload next time.
        if (data != null) {
            try {
                // Database errors here are swallowed, so a failed save only loses the resume
                // point.
                KinoidApplication.getViewsDatabase().execSQL("UPDATE `views` SET `position` = ? WHERE `id` = ?", new Object[]{String.valueOf(data.getIntExtra("position", 0)), String.valueOf(currentId)});
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets react. Portrait sets list_wrapper to zero width and zero weight, hiding the
        // side list; landscape gives it weight 1 so it shares the row. onViewCreated applies the
        // same portrait rule at startup.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && KinoidApplication.isTablet()) {
            getView().findViewById(R.id.list_wrapper).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && KinoidApplication.isTablet()) {
            getView().findViewById(R.id.list_wrapper).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    /**
     * Reloads the page for another title or season inside the same fragment. It repeats the lookup
     * from onViewCreated without the fixed-id cases, and online mode picks the item by position
     * instead of AppState.selectedIndex.
     */
    private void loadPlaylist(String title, String seasonName, String season, boolean cinema, int position) {
        // The static title, season and isFilm fields are overwritten here, so later helpers such
        // as setupFollowButton and updateFavourite see the new item.
        filmName = seasonName;
        DetailFragment.title = title;
        DetailFragment.season = season;
        isFilm = cinema;
        String[] params = new String[2];
        if (!isOnline) {
            if (isFilm) {
                new FilmLoader(playlistCallback, getActivity().getApplicationContext()).execute(title);
            } else {
                new PlaylistItemLoader(playlistCallback, getActivity().getApplicationContext()).execute(title, "", "");
            }
            // With season "3" the extra condition is playlist LIKE "%3-sezon%". With an empty
            // season the row is matched by name only.
            Cursor cursor = KinoidApplication.getDatabase(isFilm).
                    rawQuery("SELECT * FROM playlist WHERE name = ?" + (DetailFragment.season.length() > 0 ? " AND playlist like ?;" : ";"),
                            DetailFragment.season.length() > 0 ? new String[]{String.valueOf(filmName), "%" + DetailFragment.season + "-sezon%"} : new String[]{String.valueOf(filmName)});
            // If no row matches, currentId and playlistLink keep the values of the previous item.
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex("id");
                int playlistColumn = cursor.getColumnIndex("playlist");
                currentId = cursor.getString(idColumn);
                playlistLink = cursor.getString(playlistColumn);
            }
            cursor.close();
            // The page loader gets two strings: the title for films or the playlist link for
            // serials, then the type tag "FILM" or "SERIAL".
            params[0] = (isFilm) ? DetailFragment.title : playlistLink;
            params[1] = (isFilm) ? "FILM" : "SERIAL";
        } else {
            new PlaylistItemLoader(playlistCallback, getActivity().getApplicationContext()).execute(title, "ONLINE", String.valueOf(position));
            playlistLink = ((PlaylistItem) AppState.recentItems.get(position)).playlistUrl;
            currentId = String.valueOf(playlistLink.hashCode());
            params[0] = (isFilm) ? DetailFragment.title : playlistLink;
            // Online, the type tag follows the current grid column count (4 means "SERIAL"), not
            // isFilm.
            params[1] = (AppState.columnCount != 4) ? "FILM" : "SERIAL";
        }
        AppState.vibrate = true;
        // History is written only offline and after the lookup, because saveHistory stores
        // currentId.
        if (!isOnline) {
            saveHistory();
        }
        // The new loader replaces the field reference, so onDestroy cancels only the most recent
        // one.
        playlistTask = new FilmPageLoader(dataCallback, getActivity());
        playlistTask.execute(params);
    }

    @Override
    public final void onDestroy() {
        // The comments task is cancelled only while comments are enabled.
        if (commentsTask != null) {
            if (AppState.commentsEnabled)
                commentsTask.cancel(true);
        }
        if (playlistTask != null) {
            playlistTask.cancel(true);
        }
        // These AppState lists back the comments, screenshot and torrent adapters and are shared
        // globally. Clearing them keeps the next detail page from showing this item's data.
        AppState.itemComments.clear();
        AppState.screenshots.clear();
        AppState.torrents.clear();
        AppState.defaultTitle = "";
        AppState.vibrate = false;
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Reset before loading so an error message left in defaultTitle by loadRandomItems does
        // not carry over.
        AppState.defaultTitle = "";
        super.onViewCreated(view, savedInstanceState);
        // The bundle's title is read but not used. title comes from the static field set in
        // newInstance.
        getArguments().getString("key_title");
        filmName = getArguments().getString("key_film");
        season = getArguments().getString("key_season");
        mainList = (ListView) view.findViewById(R.id.list_selected);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        headerView = inflater.inflate(R.layout.title_item, null, true);
        // The header is added before setAdapter, as older ListView versions require. The title,
        // poster and card views below are then found through mainList because they live inside
        // this header.
        mainList.addHeaderView(headerView);
        loader = (MKLoader) headerView.findViewById(R.id.loader);
        loader.setEnabled(true);
        mainList.addFooterView(inflater.inflate(R.layout.header_league, null, true));
        torrentList = (CustomListView) headerView.findViewById(R.id.comment_list);
        screenshotList = (HListView) view.findViewById(R.id.navigation_drawer_item_settings);
        // Both adapters are bound to the shared AppState lists that the loaders fill; onDestroy
        // clears them.
        listAdapter = new CardListAdapter(getActivity(), AppState.itemComments);
        screenshotAdapter = new ImageAdapter(getActivity(), AppState.screenshots);
        screenshotList.setAdapter(screenshotAdapter);
        mainList.setAdapter(listAdapter);
        if (!isOnline) {
            new StringBuilder().append(isFilm).append(" serialName to getitem = ").append(title);
            Cursor cursor;
            KinoidApplication.doNothing();
            if (isFilm) {
                new FilmLoader(playlistCallback, getActivity().getApplicationContext()).execute(title);
            } else {
                new PlaylistItemLoader(playlistCallback, getActivity().getApplicationContext()).execute(title, "", "");
            }

            // A few seasons are looked up by a fixed playlist id instead of by name
            if (season.equalsIgnoreCase("5") && filmName.contains("Хаус")) {
                cursor = KinoidApplication.getDatabase(isFilm).rawQuery("SELECT * FROM playlist WHERE id = '2658';", null);
            } else if (season.equalsIgnoreCase("8") && filmName.contains("Хаус")) {
                cursor = KinoidApplication.getDatabase(isFilm).rawQuery("SELECT * FROM playlist WHERE id = '2760';", null);
            } else if (season.equalsIgnoreCase("3") && filmName.contains("Игра престолов")) {
                cursor = KinoidApplication.getDatabase(isFilm).rawQuery("SELECT * FROM playlist WHERE id = '694';", null);
            } else if (season.equalsIgnoreCase("1") && filmName.contains("Умник")) {
                cursor = KinoidApplication.getDatabase(isFilm).rawQuery("SELECT * FROM playlist WHERE id = '535';", null);
            } else if (season.equalsIgnoreCase("2") && filmName.contains("Умник")) {
                cursor = KinoidApplication.getDatabase(isFilm).rawQuery("SELECT * FROM playlist WHERE id = '1808';", null);
            } else {
                // Same name and "%N-sezon%" lookup as in loadPlaylist. It runs for every season
                // without a fixed id.
                cursor = KinoidApplication.getDatabase(isFilm).rawQuery("SELECT * FROM playlist WHERE name = ?" + (season.length() > 0 ? " AND playlist like ?;" : ";"),
                        season.length() > 0 ? new String[]{String.valueOf(filmName), "%" + season + "-sezon%"} : new String[]{String.valueOf(filmName)});
            }
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex("id");
                int playlistColumn = cursor.getColumnIndex("playlist");
                // If no row matched, playlistLink stays null and currentId keeps its previous
                // value. For serials the null link then becomes the first page-loader parameter.
                this.playlistLink = cursor.getString(playlistColumn);
                this.currentId = cursor.getString(idColumn);
            }
            cursor.close();
        } else {
            new PlaylistItemLoader(playlistCallback, getActivity().getApplicationContext()).execute(title, "ONLINE", "");
            // Online items are not in the database. The link comes from the selected recent item
            // and currentId is that link's hashCode as text.
            this.playlistLink = ((PlaylistItem) AppState.recentItems.get(AppState.selectedIndex)).playlistUrl;
            currentId = String.valueOf(this.playlistLink.hashCode());
        }
        // Looked up only after the header was attached; the static helpers use these fields later.
        titleView = (TextView) this.mainList.findViewById(R.id.title);
        captionView = (TextView) this.mainList.findViewById(R.id.caption);
        actorsView = (TextView) this.mainList.findViewById(R.id.description);
        directorView = (TextView) this.mainList.findViewById(R.id.director);
        expandIcon = (ImageView) this.mainList.findViewById(R.id.poster);
        if (!isOnline) {
            saveHistory();
        }
        // Without a connection no page loader starts. The user gets an error dialog and the header
        // stays unfilled.
        if (ConnectivityReceiver.isConnected()) {
            playlistTask = new FilmPageLoader(dataCallback, getActivity());
            String[] params = new String[2];
            if (isOnline) {
                params[0] = (isFilm) ? title : this.playlistLink;
                params[1] = (AppState.columnCount != 4) ? "FILM" : "SERIAL";
            } else {
                params[0] = (isFilm) ? title : this.playlistLink;
                params[1] = (isFilm) ? "FILM" : "SERIAL";
            }
            playlistTask.execute(params);
        } else {
            DialogUtils.showMessage(getActivity(), "Ошибка", getString(R.string.no_connection_text), false);
        }
        try {
            getView().setFocusableInTouchMode(true);
            // Focusable in touch mode is set first so the view can receive key events for
            // FilmKeyListener. A failure is only logged.
            getView().setOnKeyListener(new FilmKeyListener(this));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (KinoidApplication.isTablet()) {
            if (KinoidApplication.isTabletPortrait()) {
                getView().findViewById(R.id.list_wrapper).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
            }
            // On tablets a side list shows other items. Online it shows the recent list; offline
            // it shows 25 random rows loaded into relatedItems after the adapter is attached.
            // loadRandomItems then notifies the adapter.
            relatedList = (ListView) getView().findViewById(R.id.list_filtered);
            if (isOnline) {
                gridAdapter = new MovieGridAdapter(getActivity(), AppState.recentItems, 1);
            } else {
                gridAdapter = new MovieGridAdapter(getActivity(), relatedItems, 1);
            }
            relatedList.setAdapter(gridAdapter);
            relatedList.setOnItemClickListener(new EpisodeClickListener(this));
            loadRandomItems(isFilm);
        }
        AppState.vibrate = true;
        // Background choice depends on theme and device. Night mode on a tablet is transparent,
        // night mode on a phone uses top_header, and day mode always uses button_light.
        if (KinoidApplication.isTablet()) {
            mainList.setBackground(AppState.nightMode ? ContextCompat.getDrawable(getActivity(), android.R.color.transparent) : ContextCompat.getDrawable(KinoidApplication.getContext(), R.drawable.button_light));
        } else {
            mainList.setBackground(AppState.nightMode ? ContextCompat.getDrawable(KinoidApplication.getContext(), R.drawable.top_header) : ContextCompat.getDrawable(KinoidApplication.getContext(), R.drawable.button_light));
        }
        if (relatedList != null) {
            relatedList.setBackground(AppState.nightMode ? ContextCompat.getDrawable(KinoidApplication.getContext(), R.drawable.top_header) : ContextCompat.getDrawable(KinoidApplication.getContext(), R.drawable.button_light));
        }
        DetailFragment.applyCardColor((CardView) mainList.findViewById(R.id.right_header));
        DetailFragment.applyCardColor((CardView) mainList.findViewById(R.id.info_layout));
        DetailFragment.applyCardColor((CardView) mainList.findViewById(R.id.top_title_layout));
        DetailFragment.applyCardColor((CardView) mainList.findViewById(R.id.leftlayout));
        DetailFragment.applyCardColor((CardView) mainList.findViewById(R.id.caption_layout));
        mainList.findViewById(R.id.poster_layout).setBackground(AppState.nightMode ? ContextCompat.getDrawable(getActivity(), R.drawable.side_nav_bar_bk) : ContextCompat.getDrawable(getActivity(), R.drawable.side_nav_bar_light));
        mainList.findViewById(R.id.description_layout).setBackground(AppState.nightMode ? ContextCompat.getDrawable(getActivity(), R.drawable.last_update_bk) : ContextCompat.getDrawable(getActivity(), R.drawable.last_updated_bk_light));
        mainList.findViewById(R.id.meta_layout).setBackground(AppState.nightMode ? ContextCompat.getDrawable(getActivity(), R.drawable.meta_settings_bk) : ContextCompat.getDrawable(getActivity(), R.drawable.meta_description_bk_light));
        mainList.findViewById(R.id.info_wrapper_layout).setBackground(AppState.nightMode ? ContextCompat.getDrawable(getActivity(), R.drawable.side_nav_bar_bk) : ContextCompat.getDrawable(getActivity(), R.drawable.side_nav_bar_light));
        ImageView poster = (ImageView) this.mainList.findViewById(R.id.poster_image);
        poster.setImageDrawable(AppState.nightMode ? ContextCompat.getDrawable(getActivity(), R.drawable.poster_bk_dark) : ContextCompat.getDrawable(getActivity(), R.drawable.poster_bk_light));
        // The feedback overlay only works for offline items; online it is removed from the layout.
        if (!isOnline) {
            headerView.findViewById(R.id.ll_overlay).setOnClickListener(new FeedbackClickListener(this));
        } else {
            headerView.findViewById(R.id.ll_overlay).setVisibility(View.GONE);
        }
        // Only activated installs with notifications enabled get the blurred background. If the
        // source view has not been laid out yet (width 0), the blur is deferred to a global layout
        // listener.
        if (KinoidApplication.isActivated() && AppState.notificationsEnabled) {
            final View backgroundView = getActivity().findViewById(R.id.listView);
            if (backgroundView != null) {
                int width = backgroundView.getWidth();
                if (width > 0) {
                    getView().setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), BlurUtils.blurView(backgroundView)));
                } else {
                    backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new BackgroundLayoutListener2(this, backgroundView));
                }
            }
        }
        // Installs that are not activated get a native ad. The SDK is initialised with the ad unit
        // id and the request is built with a test device id.
        if (!KinoidApplication.isActivated()) {
            Activity activity = getActivity();
            MobileAds.initialize(activity, getString(R.string.ad_unit_id));
            NativeExpressAdView adView = (NativeExpressAdView) getActivity().findViewById(R.id.main_ad_view);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("27B7ACD870B0DA55A33205ACECFE4E57").build();
            adView.setVisibility(View.VISIBLE);
            adView.setAdListener(new AdViewListener(this, adView));
            adView.loadAd(adRequest);
        }
    }

    /**
     * Adds the current id to the "histids" string set. Serial ids get the two characters backslash
     * and "s" appended, film ids none. The set is written after edit.clear(), so every other key
     * in the "history" file is removed.
     */
    private void saveHistory() {
        SharedPreferences prefs = KinoidApplication.getContext().getSharedPreferences("history", 32768);
        AppState.selectedKeys = prefs.getStringSet("histids", new HashSet<String>());
        AppState.selectedKeys.add((!isFilm) ? currentId + "\\s" : currentId);
        this.historyId = Character.toString((char) AppState.storagePermissionCode) + Character.toString((char) MainActivity.dialogRequestCode);
        android.content.SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.putStringSet("histids", AppState.selectedKeys);
        edit.apply();
    }

    /**
     * Picks 25 random playlist rows of the given type (film or serial database) as PlaylistItem
     * objects, with an empty last field. The static list is cleared first, so on failure it stays
     * empty or partly filled.
     */
    private void loadRandomItems(boolean isFilm) {
        relatedItems.clear();
        try {
            Cursor cursor = KinoidApplication.getDatabase(isFilm).rawQuery("SELECT * FROM playlist ORDER BY RANDOM() LIMIT 25", null);
            if (cursor.moveToFirst()) {
                do {
                    int nameColumn = cursor.getColumnIndex("name");
                    int yearColumn = cursor.getColumnIndex("year");
                    int linkColumn = cursor.getColumnIndex("playlist");
                    int posterColumn = cursor.getColumnIndex("poster");
                    int captionColumn = cursor.getColumnIndex("caption");
                    int ganreColumn = cursor.getColumnIndex("ganre");
                    int qualityColumn = cursor.getColumnIndex("quality");
                    relatedItems.add(new PlaylistItem(
                        cursor.getString(nameColumn), 
                        cursor.getString(captionColumn),
                        cursor.getString(ganreColumn), 
                        cursor.getString(yearColumn),
                        cursor.getString(posterColumn),
                        cursor.getString(linkColumn),
                        cursor.getString(qualityColumn), 
                        ""));
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                // The error message is kept in AppState.defaultTitle. The next onViewCreated and
                // onDestroy reset it to "".
                AppState.defaultTitle = "" + e.getMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    static void showFolderChooser(DetailFragment fragment) {
        // In night mode the LightAlertDialog style is used, as in the other dialogs of this class.
        // The chooser lists directories only and starts at the download directory; the chosen
        // folder comes back through onValueSelected.
        FileChooserDialog chooser = new FileChooserDialog(fragment.getActivity(), AppState.nightMode ? R.style.LightAlertDialog : R.style.DarkAlertDialog, (byte) 0);
        chooser.selectDirectories = true;
        chooser.fileFilter = new DirectoryFilter(chooser);
        chooser.icon = ContextCompat.getDrawable(fragment.getActivity(), R.drawable.ic_folder);
        chooser.currentPath = KinoidApplication.getDownloadDirectory();
        chooser.listener = fragment;
        chooser.show();
    }

    /**
     * Opens the comment dialog in the layout for the current theme. CommentSubmitListener receives
     * the message field, the stored user name, the name field and the dialog so it can read input
     * and dismiss.
     */
    static void showCommentDialog(DetailFragment fragment) {
        Dialog dialog = new Dialog(fragment.getActivity());
        dialog.setContentView(AppState.nightMode ? R.layout.dialog_comment_night : R.layout.dialog_comment);
        dialog.setTitle(fragment.getString(R.string.comment_title));
        Button sendButton = (Button) dialog.findViewById(R.id.send_button);
        EditText nameEdit = (EditText) dialog.findViewById(R.id.name_field);
        EditText messageEdit = (EditText) dialog.findViewById(R.id.message_field);
        Drawable background = nameEdit.getBackground();
        // A colour of -1 is 0xFFFFFFFF, so the field background is tinted opaque white. The same
        // drawable object is then set on both fields.
        background.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        String userName = KinoidApplication.getUserName();
        // A stored user name longer than two characters hides the name field. "Al" (2 characters)
        // keeps it visible.
        if (userName.length() > 2) {
            nameEdit.setVisibility(View.GONE);
        } else {
            nameEdit.setBackground(background);
        }
        messageEdit.setBackground(background);
        sendButton.setOnClickListener(new CommentSubmitListener(fragment, messageEdit, userName, nameEdit, dialog));
        dialog.show();
    }

    /**
     * Same structure as showCommentDialog but with one fixed layout for both themes, and it sends
     * through ReviewSubmitListener.
     */
    static void showReportDialog(DetailFragment fragment) {
        Dialog dialog = new Dialog(fragment.getActivity());
        dialog.setContentView(R.layout.dialog_recommend);
        dialog.setTitle(fragment.getString(R.string.report_title));
        Button sendButton = (Button) dialog.findViewById(R.id.send_button);
        EditText nameEdit = (EditText) dialog.findViewById(R.id.name_field);
        EditText messageEdit = (EditText) dialog.findViewById(R.id.message_field);
        Drawable background = nameEdit.getBackground();
        background.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        nameEdit.setBackground(background);
        String userName = KinoidApplication.getUserName();
        if (userName.length() > 2) {
            nameEdit.setVisibility(View.GONE);
        } else {
            nameEdit.setBackground(background);
        }
        messageEdit.setBackground(background);
        sendButton.setOnClickListener(new ReviewSubmitListener(fragment, messageEdit, userName, nameEdit, dialog));
        dialog.show();
    }

    static void downloadOrOpen(DetailFragment fragment, String url, String name) {
        try {
            if (fragment.actionMode == 0) {
                if (!KinoidApplication.isDownloadBlocked()) {
                    // The queue id is name.hashCode, the same rule downloadSeasons uses, so both
                    // paths detect the same duplicate.
                    int id = name.hashCode();
                    if (!KinoidApplication.hasDownloadItem(id)) {
                        AppState.cachedPosters.add(new downloadItem(url, name, name.replaceAll("[\\\\\\/:*?\\<>|]", " ") + (url.contains(".mp4") ? ".mp4" : ".flv"), fragment.posterUrl, id, 2, 0, 0, false));
                        Toast.makeText(fragment.getActivity(), "Добавлено в очередь. Перейдите в загрузки для скачивания", Toast.LENGTH_SHORT).show();
                    } else {
                        KinoidApplication.setFileUrl(id, url);
                        DialogUtils.showMessage(fragment.getActivity(), "Внимание!", fragment.getString(R.string.download_exists), false);
                    }
                } else {
                    DialogUtils.showMessage(fragment.getActivity(), "Внимание!", fragment.getString(R.string.download_blocked), false);
                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "data/*");
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DialogUtils.showMessage(fragment.getActivity(), "Ошибка", fragment.getString(R.string.no_download_app), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showMessage(fragment.getActivity(), "Ошибка", e.getMessage(), false);
        }
    }

    /**
     * Static entry point so listener classes can reach the private loadPlaylist.
     */
    static void startPlaylistLoad(DetailFragment fragment, String title, String seasonName, String season, boolean cinema, int position) {
        fragment.loadPlaylist(title, seasonName, season, cinema, position);
    }

    /**
     * Plays or downloads one file. Play starts a player for "video/" plus videoType and asks for
     * the position back through request code 574. Download follows the same queue-or-open rules as
     * downloadOrOpen, without its general error dialog.
     */
    static void playOrDownload(DetailFragment fragment, String url, String videoType, boolean download, String name) {
        if (!download) {
            try {
                // The saved position is looked up for every play (0 when there is no row). It is
                // only sent to the player under the season check below.
                Cursor cursor = KinoidApplication.getViewsDatabase().rawQuery("SELECT `position` FROM `views` WHERE `id` = ?", new String[]{String.valueOf(currentId)});
                int position = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("position")) : 0;
                cursor.close();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/" + videoType);
                // Resume only when the saved position belongs to the current season
                if (fragment.currentSeason == fragment.savedSeason && fragment.savedEpisode != -1) {
                    intent.putExtra("position", position);
                }
                // Requests the position back from the player; onActivityResult then stores it in
                // the views table.
                intent.putExtra("return_result", true);
                fragment.startActivityForResult(intent, 574);
            } catch (ActivityNotFoundException e) {
                DialogUtils.showMessage(fragment.getActivity(), "Ошибка", fragment.getString(R.string.no_video_player), false);
            }
        } else if (fragment.actionMode == 0) {
            if (!KinoidApplication.isDownloadBlocked()) {
                int id = name.hashCode();
                if (!KinoidApplication.hasDownloadItem(id)) {
                    AppState.cachedPosters.add(new downloadItem(url, name, name.replaceAll("[\\\\\\/:*?\\<>|]", " ") + (url.contains(".mp4") ? ".mp4" : ".flv"), fragment.posterUrl, id, 2, 0, 0, false));
                    Toast.makeText(fragment.getActivity(), "Добавлено в очередь. Перейдите в загрузки для скачивания", Toast.LENGTH_SHORT).show();
                } else {
                    KinoidApplication.setFileUrl(id, url);
                    DialogUtils.showMessage(fragment.getActivity(), "Внимание!", fragment.getString(R.string.download_exists), false);
                }
            } else {
                DialogUtils.showMessage(fragment.getActivity(), "Внимание!", fragment.getString(R.string.download_blocked), false);
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "data/*");
                fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DialogUtils.showMessage(fragment.getActivity(), "Ошибка", fragment.getString(R.string.no_download_app), false);
            }
        }
    }

    static void loadPoster(DetailFragment fragment, String url, ImageLoader imageLoader) {
        // A fixed host name in the poster URL is replaced with AppState.siteHost before loading.
        // The image goes into the header poster view, with both callbacks bound to the fragment.
        imageLoader.displayImage(url.replace("kinokong.cc", AppState.siteHost), (ImageView) fragment.mainList.findViewById(R.id.poster_image), MainActivity.displayOptions, new BitmapLoadCallback(fragment),
                new FilmCallback(fragment));
    }

    /**
     * Turns the expand icon half a turn around its centre.
     */
    static void rotateExpandIcon(DetailFragment fragment, boolean expanded) {
        int angle;
        if (expanded) {
            angle = 360;
        } else {
            angle = 180;
        }
        // Java evaluates arguments left to right, so the start angle is read before angle += 180.
        // Expanded runs 360 to 540, collapsed 180 to 360. setFillAfter keeps the final rotation
        // once the 500 ms animation ends.
        RotateAnimation animation = new RotateAnimation(angle, angle += 180, fragment.expandIcon.getWidth() / 2, fragment.expandIcon.getHeight() / 2);
        animation.setDuration(500L);
        animation.setFillAfter(true);
        fragment.expandIcon.startAnimation(animation);
    }

    static void chooseSeason(DetailFragment fragment, boolean download) {
        int i = 0;
        // Playing never takes the whole season that an earlier download chose (seasonIndex 0).
        if (!download) {
            fragment.seasonIndex = -1;
        }
        // The order matters. Nothing happens until the page data has loaded. Several seasons open
        // a picker. Otherwise a whole-season download (seasonIndex 0) goes straight to
        // downloadSeasons, and everything else resolves qualities in ResolveQualitiesTask.
        if (!fragment.loaded) {
            Toast.makeText(fragment.getActivity(), "Пожалуйста, подождите...", Toast.LENGTH_SHORT).show();
        } else if (fragment.seasons.length > 1) {
            // savedSeason is only replaced when the views table has a row for currentId; otherwise
            // it keeps its earlier value.
            Cursor cursor = KinoidApplication.getViewsDatabase().rawQuery("SELECT `season` FROM `views` WHERE `id` = ?", new String[]{String.valueOf(currentId)});
            if (cursor.moveToFirst()) {
                fragment.savedSeason = cursor.getInt(cursor.getColumnIndex("season"));
            }
            cursor.close();
            String[] items = mergeArrays(new String[0], fragment.seasons);
            // Mark the last watched season
            for (; i < items.length; i++) {
                // Marks the item that starts with the saved season number followed by a space. With
                // savedSeason 2, "2 сезон" becomes "2 сезон*". With no saved row, savedSeason
                // stays -1.
                items[i] = items[i].startsWith(String.valueOf(fragment.savedSeason) + " ") ? items[i] + "*" : items[i];
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), AppState.nightMode ? R.style.LightAlertDialog : R.style.DarkAlertDialog);
            builder.setTitle(fragment.getResources().getString(R.string.choose_season));
            builder.setNegativeButton(fragment.getString(R.string.cancel_label), new CancelDialogListener2(fragment));
            // The picker receives the download flag, so the same dialog serves both playing and
            // downloading.
            builder.setItems(items, new SeriaSelectListener2(fragment, download));
            builder.show();
        } else if (fragment.seasonIndex == 0) {
            fragment.downloadSeasons(fragment.episodeLinks);
        } else {
            System.out.println("#2");
            // The first flag carries the download choice and the other three are false.
            // loadAllLinks differs only in setting the second flag.
            new ResolveQualitiesTask(fragment)
                    .execute(new Boolean[]{Boolean.valueOf(download), Boolean.valueOf(false), Boolean.valueOf(false),
                    Boolean.valueOf(false)});
        }
    }

    static void loadAllLinks(DetailFragment fragment, boolean download) {
        System.out.println("12333");
        // Same task as chooseSeason's fallback, but with the second flag true.
        new ResolveQualitiesTask(fragment)
                .execute(new Boolean[]{Boolean.valueOf(download), Boolean.valueOf(true), Boolean.valueOf(false),
                Boolean.valueOf(false)});
    }

    /**
     * Static entry point so outside classes can reach the private downloadSeasons.
     */
    static void startSeasonDownload(DetailFragment fragment, String[] links) {
        fragment.downloadSeasons(links);
    }

    static void chooseFromSeasonNames(DetailFragment fragment, boolean download) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), AppState.nightMode ? R.style.LightAlertDialog : R.style.DarkAlertDialog);
        builder.setTitle(fragment.getResources().getString(R.string.seasons_title));
        builder.setNegativeButton(fragment.getString(R.string.cancel_label), new DismissClickListener(fragment));
        // The season is fixed at 1 before the list opens, so resume checks in playOrDownload
        // compare against season 1. The listener keeps the episodeLinks array as it is now, even
        // if the field is replaced later.
        fragment.currentSeason = 1;
        String[] links = fragment.episodeLinks;
        builder.setItems((CharSequence[]) fragment.episodeNames.toArray(new String[0]), new SeriaSelectListener(fragment, links, download));
        builder.show();
    }

    static void openYoutube(DetailFragment fragment, String videoId) {
        // The app link is tried first. If no app handles it, the web address is opened; if that
        // also has no handler, the exception is not caught.
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
        try {
            fragment.getActivity().startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            fragment.getActivity().startActivity(webIntent);
        }
    }

    /**
     * Each playlist row with this serial's name counts as one season. With 3 rows the picker shows
     * "1 сезон", "2 сезон", "3 сезон", and RatingOptionListener receives the pick together with
     * the name.
     */
    static void chooseSerialSeason(DetailFragment fragment, String name) {
        ArrayList list = new ArrayList<>();
        Cursor cursor = KinoidApplication.getDatabase(false)
                .query("playlist", null, "name = ?", new String[]{name}, null, null, null);
        int count = cursor.getCount();
        new StringBuilder("Сезонов: ").append(String.valueOf(count)).append(" сериала ").append(name);
        KinoidApplication.doNothing();
        cursor.close();
        // With one row, or none at all, no picker opens and the serial is loaded directly with an
        // empty season filter.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                list.add(String.valueOf(i + 1) + " сезон");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), AppState.nightMode ? R.style.LightAlertDialog : R.style.DarkAlertDialog);
            builder.setTitle(fragment.getResources().getString(R.string.choose_season));
            builder.setNegativeButton(fragment.getString(R.string.cancel_label), new DismissDialogListener2(fragment));
            builder.setItems((CharSequence[]) list.toArray(new String[0]), new RatingOptionListener(fragment, name));
            builder.show();
        } else {
            fragment.loadPlaylist(name, name, "", false, 0);
        }
    }

    static void setupFollowButton(DetailFragment fragment) {
        // Only activated installs showing a serial get the follow button. Its state is checked
        // asynchronously with "get" and currentId, and the result goes to followCallback.
        if (KinoidApplication.isActivated() && !isFilm) {
            // The button starts dimmed; the FollowCheckTask reply through followCallback can then
            // change it.
            setButtonState((ImageButton) fragment.mainList.findViewById(R.id.follow_button), true);
            try {
                new FollowCheckTask(fragment.getActivity().getApplicationContext(), fragment.followCallback).execute(new String[]{"get", currentId});
                ((ImageButton) fragment.mainList.findViewById(R.id.follow_button)).setVisibility(View.VISIBLE);
                ImageButton button = (ImageButton) fragment.mainList.findViewById(R.id.follow_button);
                button.setOnClickListener(new FollowClickListener(fragment, button));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((ImageButton) fragment.mainList.findViewById(R.id.follow_button)).setVisibility(View.INVISIBLE);
        }
    }

    /** Whether the favourites table has a row under this key. */
    static boolean isFavourite(String pid) {
        Cursor saved = KinoidApplication.getFavouritesDatabase()
                .rawQuery("SELECT * FROM favourites WHERE `pid` = ?;", new String[]{pid});
        boolean exists = saved.getCount() > 0;
        saved.close();
        return exists;
    }

    /**
     * Updates a favourites row only if it already exists; nothing is inserted. The key is
     * currentId with "s" appended for serials.
     */
    static void updateFavourite(DetailFragment fragment) {
        String seria = "";
        String seasonValue;
        if (!isFilm) {
            // For a serial with several seasons, season stores episodeCount. seria counts the
            // "|"-separated parts of the last season's link string; "a|b|c" gives "3". A single
            // season stores "1" and episodeCount. Films store empty strings for both.
            seasonValue = String.valueOf(fragment.seasons.length > 1 ? fragment.episodeCount : 1);
            seria = String.valueOf(fragment.seasons.length > 1 ? fragment.episodeLinks[fragment.seasons.length - 1].split("\\|").length : fragment.episodeCount);
        } else {
            seasonValue = "";
        }
        String pid = currentId + (!isFilm ? "s" : "");
        if (isFavourite(pid)) {
            KinoidApplication.getFavouritesDatabase().execSQL("UPDATE `favourites` SET `seria` = ?, `season` = ? WHERE `pid` = ?", new Object[]{seria, seasonValue, pid});
        }
    }

    static void showConnectionError(DetailFragment fragment) {
        // Same connection error dialog that onViewCreated shows, for use by the helper classes.
        DialogUtils.showMessage(fragment.getActivity(), "Ошибка", fragment.getResources().getString(R.string.no_connection_text), false);
    }
}
