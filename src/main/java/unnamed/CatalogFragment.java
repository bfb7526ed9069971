/*
 * Builds and runs a four-tab catalog screen: movie and series grids filled from local SQLite
 * databases, an online grid with a sort spinner, and two playlist lists filled by background
 * loaders. onViewCreated creates the tabs, wires the tab buttons, adapters and spinner headers,
 * and then runs the first queries through loadCatalog. loadCatalog appends rows to the static
 * AppState lists that the grid adapters read, so the lists, spinner positions, saved scroll states
 * and current tab tag all live in AppState and outlast this instance. Loader results come back
 * through onValue, onMessage2 and onDone. onConfigurationChanged and onDestroy store scroll states
 * that the next onViewCreated restores.
 */
package unnamed;

import android.app.Fragment;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import by.fenmerix.kinoid.FollowsReceiver;
import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;
import by.fenmerix.kinoid.menu.fragment.navigation.HeaderGridView;
import by.fenmerix.kinoid.menu.fragment.navigation.NDSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;

/**
 * Implements the tab-button click handler, the live sort spinner listener and three loader
 * callbacks. Most fields are package-visible, and the helper listener classes created in
 * onViewCreated are handed this fragment.
 */
public final class CatalogFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, ValueCallback, DoneCallback, MessageCallback {
    /**
     * Static, so it is shared by every instance of this fragment. It is created only when the app
     * is activated, and selectOnlineTab(false) refreshes it.
     */
    public static MovieGridAdapter liveAdapter;
    boolean movieGenreSpinnerReady;
    boolean movieYearSpinnerReady;
    /**
     * Backs movieGrid over AppState.movieList. loadCatalog checks it for null and only then
     * scrolls and notifies, so a query run before onViewCreated still fills the list.
     */
    MovieGridAdapter movieAdapter;
    PosterAdapter seriesGridAdapter;
    /**
     * Once set, loadCatalog stops querying that section. It is cleared again when a query
     * returns at least one row or a fresh query clears the list.
     */
    boolean moviesExhausted = false;
    /**
     * The series counterpart of moviesExhausted. onViewCreated also checks it before running the
     * first series query.
     */
    boolean seriesExhausted = false;
    boolean seriesGenreSpinnerReady = false;
    boolean seriesYearSpinnerReady = false;
    /**
     * Starts false, so the first onItemSelected call only sets this flag and does not reload. Each
     * later selection on the live spinner triggers a load.
     */
    private boolean spinnerReady;
    /**
     * Both start true. loadCatalog sets the matching flag to false after a query completes,
     * whether or not it returned rows. It does not do this when it returns early or throws.
     */
    boolean movieLoading = true;
    boolean seriesLoading = true;
    int lastItemCount = 0;
    int visibleThreshold = 4;
    /**
     * Built in onViewCreated from the film genre and year resource arrays. These two adapters fill
     * the movie header spinners.
     */
    public ArrayAdapter genreAdapter = null;
    public ArrayAdapter yearAdapter = null;
    ArrayAdapter seriesGenreAdapter = null;
    ArrayAdapter seriesYearAdapter = null;
    LinearLayout tabBar;
    TabHost tabHost;
    private Button feedTabButton;
    private HeaderGridView movieGrid;
    private HeaderGridView seriesGrid;
    HeaderGridView liveGrid;
    private ListView recommendsList;
    private ListView feedList;
    private Button filmsTabButton;
    private Button seriesTabButton;
    Button onlineTabButton;
    private CommentsLoader feedLoadTask;
    private CommentLoader recommendsLoadTask;
    private View liveHeaderView;
    private NDSpinner liveSpinner;
    PlaylistAdapter feedAdapter;

    PlaylistAdapter recommendsAdapter;
    public View seriesHeaderView;

    public View movieHeaderView;

    /**
     * Holds a copy of the list taken when loadCatalog clears it with flag=true. If the fresh query
     * then finds no rows, the copy is put back, so the user keeps the previous results.
     */
    private ArrayList movieCache = new ArrayList();
    private ArrayList seriesCache = new ArrayList();

    /**
     * The arguments Bundle is empty. Nothing in this class reads it.
     */
    public static CatalogFragment newInstance() {
        CatalogFragment fragment = new CatalogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // Offers a season choice when the series has several playlists, otherwise opens it directly
    static void showSeasonPicker(CatalogFragment fragment, String name) {
        // Each row in the series playlist table whose name equals the argument counts as one
        // season. With three rows the dialog offers "1 сезон", "2 сезон" and "3 сезон", numbered
        // from 1.
        ArrayList<String> seasons = new ArrayList<>();
        Cursor cursor = KinoidApplication.getDatabase(false)
                .query("playlist", null, "name = ?", new String[]{name}, null, null, null);
        int count = cursor.getCount();
        new StringBuilder("Сезонов: ").append(String.valueOf(count))
                .append(" сериала ").append(name);
        KinoidApplication.doNothing();
        cursor.close();
        // Zero or one matching row skips the dialog. The series then starts playing directly when
        // a connection is available; otherwise the error dialog is shown.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                seasons.add(String.valueOf(i + 1) + " сезон");
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity(),
                    AppState.nightMode ? R.style.LightAlertDialog : R.style.DarkAlertDialog);
            dialog.setTitle(fragment.getResources().getString(R.string.choose_season));
            dialog.setNegativeButton(fragment.getString(R.string.cancel_label), new PlaylistDialogDismissListener(fragment));
            dialog.setItems(seasons.toArray(new String[0]), new PlaylistChoiceListener3(fragment, name));
            dialog.show();
        } else if (ConnectivityReceiver.isConnected()) {
            // The series name is passed as both the first and second argument, with an empty third
            // argument and both flags false.
            MainActivity.playbackController.onResult(name, name, "", false, false);
        } else {
            fragment.showErrorDialog();
        }
    }

    /**
     * commit writes synchronously, so the value is stored before this method returns.
     */
    static void saveIntPreference(String key, int value) {
        AppState.prefsEditor.putInt(key, value);
        AppState.prefsEditor.commit();
    }

    /**
     * Shows a non-cancelable-flag (false) message dialog with the connection error text from
     * resources.
     */
    final void showErrorDialog() {
        DialogUtils.showMessage(getActivity(), "Ошибка",
                getResources().getString(R.string.connection_error), false);
    }

    /**
     * The subtitle is first set to the argument wrapped in small tags. When isSmallText is true it
     * is at once replaced by the counts line, so the argument only shows when isSmallText is
     * false. For example, with counter 120 and scrollPosition 45 the result is "Фильмов: 120,
     * Сериалов: 45".
     */
    public final void setSubtitle(String subtitle, boolean isSmallText)
    {

        ((MainActivity) this.getActivity()).getDelegate().getSupportActionBar().setSubtitle(Html
                .fromHtml("<small>" + subtitle + "</small>"));
        if (isSmallText == true) {
            ((MainActivity) this.getActivity()).getDelegate().getSupportActionBar()
                    .setSubtitle(Html
                            .fromHtml("<small>Фильмов: " + AppState.counter
                                    + ", Сериалов: " + AppState.scrollPosition + "</small>"));
        }
    }

    /**
     * Runs the given raw SQL against the movie or series database and appends each row to
     * AppState.movieList (movies) or AppState.seriesList (series). A fresh load (loadMore
     * false) on a non-empty list returns without querying, so it only fills an empty list. Passing
     * flag=true clears the list first.
     */
    public final void loadCatalog(final String query,
                                  boolean loadMore, boolean flag, boolean isMovie) {
        System.out.println(query);
        if (isMovie) {
            // Clearing happens before the non-empty check below. A flagged call therefore always
            // reaches the query, even with loadMore false.
            if (flag) {
                try {
                    movieCache = new ArrayList(AppState.movieList);
                    AppState.movieList.clear();
                    // A fresh query, as after a database update, is not blocked by the end of
                    // the previous one.
                    moviesExhausted = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            if (AppState.movieList.size() > 0 && loadMore == false) {
                return;
            }
            if (moviesExhausted) {
                return;
            }
        } else {
            if (flag) {
                seriesCache = new ArrayList(AppState.seriesList);
                AppState.seriesList.clear();
                seriesExhausted = false;
            }

            if (AppState.seriesList.size() > 0 && loadMore == false) {
                return;
            }
            if (seriesExhausted) {
                return;
            }
        }
        int playlistIndex;
        int qualityIndex;
        int ganreIndex;
        int captionIndex;
        int posterIndex;
        int yearIndex;
        int nameIndex;
        try {
            // getDatabase(isMovie) selects the movie or the series database. The query must return
            // the columns looked up below, which the callers here get from SELECT *.
            // getColumnIndex returns -1 for a missing column.
            Cursor cursor2 = KinoidApplication.getDatabase(isMovie)
                    .rawQuery(query, null);
            if (cursor2.moveToFirst()) {
                do {

                    nameIndex = cursor2
                            .getColumnIndex("name");
                    yearIndex = cursor2
                            .getColumnIndex("year");
                    playlistIndex = cursor2
                            .getColumnIndex("playlist");
                    posterIndex = cursor2
                            .getColumnIndex("poster");
                    captionIndex = cursor2
                            .getColumnIndex("caption");
                    ganreIndex = cursor2
                            .getColumnIndex("ganre");
                    qualityIndex = cursor2
                            .getColumnIndex("quality");
                    // PlaylistItem takes its arguments in the order name, caption, ganre, year,
                    // poster, playlist, quality, with an empty string as the last argument.
                    if (isMovie) {
                        AppState.movieList
                                .add(new PlaylistItem(
                                        cursor2.getString(nameIndex),
                                        cursor2.getString(captionIndex),
                                        cursor2.getString(ganreIndex),
                                        cursor2.getString(yearIndex),
                                        cursor2.getString(posterIndex),
                                        cursor2.getString(playlistIndex),
                                        cursor2.getString(qualityIndex),
                                        ""));
                        moviesExhausted = false;
                    } else {
                        AppState.seriesList
                                .add(new PlaylistItem(
                                        cursor2.getString(nameIndex),
                                        cursor2.getString(captionIndex),
                                        cursor2.getString(ganreIndex),
                                        cursor2.getString(yearIndex),
                                        cursor2.getString(posterIndex),
                                        cursor2.getString(playlistIndex),
                                        cursor2.getString(qualityIndex),
                                        ""));
                        seriesExhausted = false;
                    }
                } while (cursor2.moveToNext());
            } else {
                // An empty fresh load restores the cached list. It also saves the year-spinner
                // position one below the current value (the first position stays the first), under
                // "YEAR" for movies or "YEAR.S" for series. These are the same keys onViewCreated
                // reads the spinner positions from.
                if (loadMore == false) {
                    if (isMovie) {
                        AppState.movieList.addAll(movieCache);
                        // Example: a saved year position of 18 stores 17, and position 0 stays 0
                        // through Math.max. AppState.movieYearPosition itself is not changed here;
                        // only the stored preference is.
                        saveIntPreference("YEAR", Math.max(0, AppState.movieYearPosition - 1));
                    }
                    else {
                        AppState.seriesList.addAll(seriesCache);
                        saveIntPreference("YEAR.S", Math.max(0, AppState.seriesYearPosition - 1));
                    }
                }
                // The toast appears for both fresh and load-more queries that return no rows. The
                // list is restored only on a fresh load.
                Toast.makeText(this.getActivity(),
                        getString(isMovie ? R.string.no_films_found : R.string.no_serials_found), Toast.LENGTH_SHORT).show();
                KinoidApplication.doNothing();
                if (isMovie)
                    moviesExhausted = true;
                else
                    seriesExhausted = true;
            }
            cursor2.close();
            if (isMovie) {
                // A fresh load jumps the grid back to the first position. A load-more keeps the
                // scroll position and only notifies the adapter.
                if (movieAdapter != null) {
                    if (!loadMore) {
                        movieGrid
                                .smoothScrollToPositionFromTop(0, 0, 0);
                    }
                    movieAdapter
                            .notifyDataSetChanged();
                }
                this.movieLoading = false;
            } else {
                if (this.seriesGridAdapter != null) {
                    if (!loadMore) {
                        seriesGrid.smoothScrollToPositionFromTop(0, 0, 0);
                    }
                    seriesGridAdapter.notifyDataSetChanged();
                }
                this.seriesLoading = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            AppState.defaultTitle = ex.getMessage();
        }
    }

    /**
     * When forced, a SpinnerIgnoreListener is installed while the live sort spinner is reset to
     * its first entry, and then this fragment is put back as the listener. When not forced, only
     * the static live adapter is refreshed. Any exception, including one from a null liveAdapter,
     * is shown in a message dialog.
     */
    public final void selectOnlineTab(boolean forced) {
        try {
            if (forced) {
                liveSpinner
                        .setOnItemSelectedListener(new SpinnerIgnoreListener(
                                this));
                this.liveSpinner.setSelection(0);
                this.liveSpinner.setOnItemSelectedListener(this);
            } else {
                liveAdapter.notifyDataSetChanged();
            }
            // The tab and currentTab must change before updateTabState, which reads currentTab to choose
            // the subtitle and the highlighted button.
            tabHost.setCurrentTab(2);
            AppState.currentTab = "tag3";
            updateTabState();
            // callOnClick runs onClick for the online button. That repeats the activation check
            // and clears the highlight on the other three buttons.
            onlineTabButton.callOnClick();
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showMessage(this.getActivity(), "Ошибка", ex.getMessage(), false);
        }
    }

    /**
     * Only the "LOADED" action is handled; others are ignored. A new adapter over
     * AppState.tempList replaces the recommendations list adapter.
     */
    @Override
    public final void onMessage2(String action) {
        if (action.equalsIgnoreCase("LOADED")) {
            recommendsAdapter = new PlaylistAdapter(getActivity(), AppState.tempList, true);
            recommendsList.setAdapter(recommendsAdapter);
            recommendsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On any tab except tag3 the subtitle shows the movie and series counts. On tag3 a search
     * query longer than 5 characters becomes the subtitle, and a shorter one shows the counts. A
     * query of exactly 5 characters matches neither branch and leaves the subtitle unchanged. The
     * selection part only marks one button selected and never clears the others. A tag outside
     * tag1 to tag4 selects nothing.
     */
    final void updateTabState() {
        if (!AppState.currentTab.equalsIgnoreCase("tag3")) {
            setSubtitle("", true);
        } else if (AppState.searchQuery.length() > 5)
            setSubtitle(AppState.searchQuery, false);
        else if (AppState.searchQuery.length() < 5)
            setSubtitle("", true);
        if (AppState.currentTab.equalsIgnoreCase("tag1")) {
            this.getActivity().findViewById(R.id.filmsTab).setSelected(true);
            return;
        } else if (AppState.currentTab.equalsIgnoreCase("tag2")) {
            this.getActivity().findViewById(R.id.seriesTab).setSelected(true);
            return;
        } else if (AppState.currentTab.equalsIgnoreCase("tag3")) {
            this.getActivity().findViewById(R.id.ontab).setSelected(true);
            return;
        } else if (AppState.currentTab.equalsIgnoreCase("tag4")) {
            this.getActivity().findViewById(R.id.torrentTab)
                    .setSelected(true);
            return;
        }
    }

    /**
     * On "LOADED" the feed list gets a new adapter over AppState.menuCache; other actions are
     * ignored.
     */
    @Override
    public final void onValue(String action) {
        if (action.equalsIgnoreCase("LOADED")) {
            feedAdapter = new PlaylistAdapter(getActivity(), AppState.menuCache, false);
            feedList.setAdapter(feedAdapter);
        }
    }

    /**
     * Loader completion takes the non-forced path, which refreshes the live grid and switches to
     * the online tab.
     */
    @Override
    public final void onDone() {
        selectOnlineTab(false);
    }

    /**
     * Tab indexes 0 to 3 follow the order in which onViewCreated adds tag1 to tag4. The clicked
     * view is marked selected at the end, even if it matched none of the four buttons.
     */
    @Override
    public final void onClick(View view) {
        if (filmsTabButton.getId() == view.getId()) {
            seriesTabButton.setSelected(false);
            feedTabButton.setSelected(false);
            onlineTabButton.setSelected(false);
            tabHost.setCurrentTab(0);
        } else if (seriesTabButton.getId() == view.getId()) {
            filmsTabButton.setSelected(false);
            feedTabButton.setSelected(false);
            onlineTabButton.setSelected(false);
            tabHost.setCurrentTab(1);
        } else if (onlineTabButton.getId() == view.getId()) {
            // Without activation the method returns before anything changes, so the online button
            // is never highlighted and the tab stays as it was.
            if (!KinoidApplication.isActivated()) {
                DialogUtils.showMessage(getActivity(), "Внимание!",
                        getString(R.string.online_activation), false);
                return;
            }
            filmsTabButton.setSelected(false);
            seriesTabButton.setSelected(false);
            feedTabButton.setSelected(false);
            tabHost.setCurrentTab(2);
        } else if (feedTabButton.getId() == view.getId()) {
            filmsTabButton.setSelected(false);
            seriesTabButton.setSelected(false);
            onlineTabButton.setSelected(false);
            tabHost.setCurrentTab(3);
        }
        view.setSelected(true);
    }

    /**
     * Scroll states are saved before the column count changes and restored afterwards, so each
     * grid keeps its place. They are kept in AppState, where onViewCreated can also read them.
     * Column rules: tablet portrait 2, tablet landscape 3, phone landscape 3, phone portrait 2.
     * The live grid is null when the app is not activated, which is why every use of it is
     * guarded.
     */
    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppState.savedStateTop = movieGrid.onSaveInstanceState();
        AppState.savedStateBottom = seriesGrid.onSaveInstanceState();
        AppState.savedStateRight = feedList.onSaveInstanceState();
        if (liveGrid != null) {
            AppState.savedStateLeft = liveGrid.onSaveInstanceState();
        }
        AppState.savedStateCenter = recommendsList.onSaveInstanceState();

        if (KinoidApplication.isTablet()) {
            if (KinoidApplication.isTabletPortrait()) {
                movieGrid.setNumColumns(2);
                seriesGrid.setNumColumns(2);
                if (liveGrid != null) {
                    liveGrid.setNumColumns(2);
                }
            } else {
                movieGrid.setNumColumns(3);
                seriesGrid.setNumColumns(3);
                if (liveGrid != null) {
                    liveGrid.setNumColumns(3);
                }
            }
        } else {

            if (KinoidApplication.getScreenOrientation(KinoidApplication.getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
                movieGrid.setNumColumns(3);
                seriesGrid.setNumColumns(3);
                if (liveGrid != null) {
                    liveGrid.setNumColumns(3);
                }
            } else {
                movieGrid.setNumColumns(2);
                seriesGrid.setNumColumns(2);
                if (liveGrid != null) {
                    liveGrid.setNumColumns(2);
                }
            }
        }
        movieGrid.onRestoreInstanceState(AppState.savedStateTop);
        seriesGrid.onRestoreInstanceState(AppState.savedStateBottom);
        if (liveGrid != null) {
            liveGrid.onRestoreInstanceState(AppState.savedStateLeft);
        }
        recommendsList.onRestoreInstanceState(AppState.savedStateCenter);
        feedList.onRestoreInstanceState(AppState.savedStateRight);
        // Asks the runtime to run garbage collection after the grids are reshaped. This is only a
        // request.
        Runtime.getRuntime().gc();
    }


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout only. All wiring happens in onViewCreated, which finds most views
     * through the activity rather than through this view.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalog, container, false);
    }

    /**
     * Saves the scroll states into static AppState so a later instance can restore them in
     * onViewCreated. The live grid is skipped when it was never created.
     */
    @Override
    public final void onDestroy() {
            AppState.savedStateTop = movieGrid.onSaveInstanceState();
            AppState.savedStateBottom = seriesGrid.onSaveInstanceState();
            AppState.savedStateRight = feedList.onSaveInstanceState();
            AppState.savedStateCenter = recommendsList.onSaveInstanceState();
            if (liveGrid != null) {
                AppState.savedStateLeft = liveGrid.onSaveInstanceState();
            }
        super.onDestroy();
    }

    /**
     * Handles the live sort spinner. Positions 0 to 3 map to date, rating, title and news_read;
     * any other position keeps the previous field. Each accepted selection flips the sort order:
     * "asc" becomes "desc", and any other value becomes "asc". For example, choosing rating twice
     * in a row sorts it first one way and then the other. Paging restarts at page 1, and a
     * CatalogLoader runs on a new cached thread pool with the chosen field.
     */
    @Override
    public final void onItemSelected(final AdapterView<?> arg0,
                                     final View view, final int position, long id) {
        if (this.spinnerReady) {
            AppState.listReady = true;
            switch (position) {
                case 0:
                    AppState.defaultSortField = "date";
                    break;
                case 1:
                    AppState.defaultSortField = "rating";
                    break;
                case 2:
                    AppState.defaultSortField = "title";
                    break;
                case 3:
                    AppState.defaultSortField = "news_read";
                    break;
            }
            if (AppState.defaultSortOrder.equalsIgnoreCase("asc")) {
                AppState.defaultSortOrder = "desc";
            } else {
                AppState.defaultSortOrder = "asc";
            }
            AppState.totalPages = 1;
            new CatalogLoader(this, this.getActivity(), AppState.spanCount,
                    AppState.totalPages, true, true).executeOnExecutor(Executors.newCachedThreadPool(), AppState.defaultSortField);
        } else {
            this.spinnerReady = true;
        }
    }

    /**
     * Nothing is changed when the spinner loses its selection.
     */
    @Override
    public final void onNothingSelected(final AdapterView<?> arg0) {
    }

    /**
     * Sets up, in order: the tabs and tab buttons, the movie grid and its query, the series grid
     * and its query, the recommendations and feed lists, and, if activated, the live grid. It then
     * applies theme backgrounds and updates the subtitle and button highlight.
     */
    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String[] strArray2;

        tabHost = view.findViewById(R.id.tabHost);
        tabHost.setup();
        // Tags tag1 to tag4 are added in this order, so they get indexes 0 to 3. onClick and
        // selectOnlineTab switch tabs by these indexes, and updateTabState reads the tags.
        TabHost.TabSpec localTabSpec1 = tabHost.newTabSpec("tag1");
        localTabSpec1.setContent(R.id.tab1);
        localTabSpec1.setIndicator("Фильмы");
        tabHost.addTab(localTabSpec1);
        TabHost.TabSpec localTabSpec2 = tabHost.newTabSpec("tag2");
        localTabSpec2.setContent(R.id.tab2);
        localTabSpec2.setIndicator("Сериалы");
        tabHost.addTab(localTabSpec2);
        TabHost.TabSpec localTabSpec3 = tabHost.newTabSpec("tag3");
        localTabSpec3.setContent(R.id.tab3);
        localTabSpec3.setIndicator("Онлайн");
        tabHost.addTab(localTabSpec3);
        TabHost.TabSpec localTabSpec4 = tabHost.newTabSpec("tag4");
        localTabSpec4.setContent(R.id.tab4);
        localTabSpec4.setIndicator("Лента");
        tabHost.addTab(localTabSpec4);
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        // Set unconditionally each time the view is created.
        AppState.permissionGranted = true;

        tabBar = this.getActivity().findViewById(R.id.tabButtons);

        filmsTabButton = this.getActivity().findViewById(R.id.filmsTab);
        seriesTabButton = this.getActivity().findViewById(R.id.seriesTab);
        onlineTabButton = this.getActivity().findViewById(R.id.ontab);
        feedTabButton = this.getActivity().findViewById(R.id.torrentTab);

        filmsTabButton.setOnClickListener(this);
        seriesTabButton.setOnClickListener(this);
        feedTabButton.setOnClickListener(this);
        onlineTabButton.setOnClickListener(this);

        // The movie grid reads AppState.movieList, the same list that loadCatalog fills for
        // isMovie true. Tablets get 2 columns in portrait and 3 in landscape; phones keep the
        // layout's column count.
        movieGrid = this.getActivity().findViewById(R.id.PersonGridView);
        movieAdapter = new MovieGridAdapter(this.getActivity(),
                AppState.movieList, 0);
        movieHeaderView = getActivity().getLayoutInflater().inflate(R.layout.catalog_header, null, false);
        movieGrid.addHeaderView(movieHeaderView);
        movieGrid.setAdapter(movieAdapter);
        if (KinoidApplication.isTabletPortrait()) {
            movieGrid.setNumColumns(2);
        } else if (KinoidApplication.isTablet()) {
            movieGrid.setNumColumns(3);
        }

        genreAdapter = ArrayAdapter.createFromResource(
                this.getActivity(), R.array.film_genres,
                R.layout.catalog_spinner_item);
        yearAdapter = ArrayAdapter.createFromResource(
                this.getActivity(), R.array.years,
                R.layout.catalog_spinner_item);
        Spinner spinner1 = movieHeaderView
                .findViewById(R.id.ganreSpinner);
        Spinner spinner2 = movieHeaderView
                .findViewById(R.id.ganreYear);

        // In night mode the spinners get the light background drawable and an accent_grey popup.
        // Otherwise they get the dark drawable and a popup_dark popup.
        spinner1.setBackground(AppState.nightMode ?
                ContextCompat.getDrawable(getActivity(), R.drawable.spinner_background_light)
                :
                ContextCompat.getDrawable(getActivity(), R.drawable.spinner_background_dark));

        if (AppState.nightMode) {
            final ColorDrawable background = new ColorDrawable(ContextCompat.getColor(
                    getActivity(), R.color.accent_grey));
            spinner1.setPopupBackgroundDrawable(background);
            spinner2.setPopupBackgroundDrawable(background);
            spinner2.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.spinner_background_light));
        }
        else {
            final ColorDrawable background2 = new ColorDrawable(ContextCompat.getColor(
                    getActivity(), R.color.popup_dark));
            spinner1.setPopupBackgroundDrawable(background2);
            spinner2.setPopupBackgroundDrawable(background2);
            spinner2.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.spinner_background_dark));
        }

        // Default positions are 18 for year and 0 for genre. The "YEAR" key is the same one
        // loadCatalog lowers after an empty fresh query.
        AppState.movieYearPosition = AppState.cachePrefs.getInt("YEAR", 18);
        AppState.movieGenrePosition = AppState.cachePrefs.getInt("GANRE", 0);
        spinner1.setAdapter(genreAdapter);
        spinner1.setSelection(AppState.movieGenrePosition);
        spinner1.setOnItemSelectedListener(new GenreSpinnerListener2(this, spinner1,
                spinner2));
        spinner2.setAdapter(yearAdapter);
        spinner2.setSelection(AppState.movieYearPosition);
        spinner2.setOnItemSelectedListener(new YearSpinnerListener2(this, spinner2, spinner1));

        // A spinner counts as unfiltered when its selected item's text contains "Любой". In that
        // case no condition is added for it.
        boolean anyYear = yearAdapter
                .getItem(spinner2.getSelectedItemPosition()).toString()
                .contains("Любой");
        boolean anyGenre = genreAdapter
                .getItem(spinner1.getSelectedItemPosition()).toString()
                .contains("Любой");

        // With both spinners unfiltered, one row per name is taken and ordered by year descending.
        // The row count after LIMIT is the text of AppState.lastSearchText. This is a fresh load
        // without flag, so it does nothing when movieList already holds rows from an earlier
        // instance.
        if (anyGenre && anyYear) {
            loadCatalog(
                    "SELECT * FROM (SELECT * FROM playlist GROUP BY name ORDER BY id desc) sub ORDER BY year DESC LIMIT "
                            + AppState.lastSearchText, false, false, true);
        } else {
            // With genre G and year Y, s1 is "WHERE ganre LIKE '%G%' AND " and the year part
            // follows directly. With only year Y, s1 is empty, so its length is under 2 and "WHERE
            // " is inserted before "year = Y". With only genre G, s1 has no trailing AND and no
            // year part is added. This filtered query orders by id, not by year.
            String s1 = (!anyGenre ? "WHERE ganre LIKE '%"
                    + genreAdapter.getItem(spinner1.getSelectedItemPosition())
                    + "%'" + (anyYear ? "" : " AND ") : "").toString();
            loadCatalog(
                    "SELECT * FROM (SELECT * FROM playlist "
                            + s1
                            + ((s1.length() < 2 && !anyYear) ? "WHERE " : "")
                            + (!anyYear ? ("year = " + yearAdapter.getItem(spinner2
                            .getSelectedItemPosition())) : "")
                            + " GROUP BY name) sub ORDER BY id DESC LIMIT "
                            + AppState.lastSearchText, false, false, true);
        }
        // A saved state means an earlier instance stored the scroll position. The grid position
        // and the last tab are then restored, and the subtitle and button highlight are refreshed.
        if (AppState.savedStateTop != null) {
            movieGrid.onRestoreInstanceState(AppState.savedStateTop);
            tabHost.setCurrentTabByTag(AppState.currentTab);
            updateTabState();
        }
        // The scroll listener gets the year adapter and both movie spinners.
        movieGrid.setOnItemClickListener(new MovieItemClickListener(this));
        movieGrid.setOnScrollListener(new ScrollLoadListener(this,
                yearAdapter, spinner2, spinner1));
        // Series genres come from a separate genres array, while both series and movie year
        // spinners use the same years array.
        seriesGenreAdapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.genres, R.layout.catalog_spinner_item);
        seriesYearAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.years, R.layout.catalog_spinner_item);

        // The series grid is backed by AppState.seriesList, which is the list loadCatalog fills
        // when isMovie is false.
        seriesGridAdapter = new PosterAdapter(
                this.getActivity(), AppState.seriesList);
        seriesGrid = this.getActivity().findViewById(R.id.PersonGridView2);
        seriesHeaderView = getActivity().getLayoutInflater()
                .inflate(R.layout.catalog_header, null, true);
        seriesGrid.addHeaderView(seriesHeaderView);
        seriesGrid.setAdapter(seriesGridAdapter);
        if (KinoidApplication.isTabletPortrait()) {
            seriesGrid.setNumColumns(2);
        } else if (KinoidApplication.isTablet()) {
            seriesGrid.setNumColumns(3);
        }

        Spinner spinner3 = seriesHeaderView.findViewById(R.id.ganreSpinner);
        Spinner spinner4 = seriesHeaderView.findViewById(R.id.ganreYear);

        spinner3.setBackground(AppState.nightMode ?
                ContextCompat.getDrawable(getActivity(), R.drawable.spinner_background_light)
                :
                ContextCompat.getDrawable(getActivity(), R.drawable.spinner_background_dark));

        if (AppState.nightMode) {
            final ColorDrawable background3 = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.accent_grey));
            spinner3.setPopupBackgroundDrawable(background3);
            spinner4.setPopupBackgroundDrawable(background3);
            spinner4.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.spinner_background_light));
        }
        else
        {
            final ColorDrawable background4 = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.popup_dark));
            spinner3.setPopupBackgroundDrawable(background4);
            spinner4.setPopupBackgroundDrawable(background4);
            spinner4.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.spinner_background_dark));
        }

        // The series positions use their own keys, "YEAR.S" and "GANRE.S", with the same defaults
        // as the movies.
        AppState.seriesYearPosition = AppState.cachePrefs.getInt("YEAR.S", 18);
        AppState.seriesGenrePosition = AppState.cachePrefs.getInt("GANRE.S", 0);
        spinner3.setAdapter(seriesGenreAdapter);
        spinner3.setSelection(AppState.seriesGenrePosition);
        spinner3.setOnItemSelectedListener(new GenreSpinnerListener(this, spinner3,
                spinner4));
        spinner4.setAdapter(seriesYearAdapter);
        spinner4.setSelection(AppState.seriesYearPosition);
        spinner4.setOnItemSelectedListener(new YearSpinnerListener(this, spinner4,
                seriesYearAdapter, seriesGenreAdapter, spinner3));
        boolean anySeriesYear = seriesYearAdapter
                .getItem(spinner4.getSelectedItemPosition()).toString()
                .contains("Любой");
        boolean anySeriesGenre = seriesGenreAdapter
                .getItem(spinner3.getSelectedItemPosition()).toString()
                .contains("Любой");
        // seriesExhausted is checked here as well as inside loadCatalog, so an exhausted series
        // section skips building the query string at all.
        if (anySeriesGenre && anySeriesYear) {
            if (!seriesExhausted) {
                loadCatalog(
                        "SELECT * FROM (SELECT * FROM playlist GROUP BY name ORDER BY id desc) sub ORDER BY year DESC LIMIT "
                                + AppState.lastSearchText, false, false, false);
            }
        } else {
            if (!seriesExhausted) {
                // The genre clause is built twice: once to emit it, and once only to measure its
                // length and decide whether "WHERE " must come before the year condition. The
                // resulting SQL matches the movie query for the same choices.
                loadCatalog(
                        "SELECT * FROM (SELECT * FROM playlist "
                                + ((!anySeriesGenre) ? ("WHERE ganre LIKE '%"
                                + seriesGenreAdapter.getItem(spinner3
                                .getSelectedItemPosition())
                                + "%'" + (anySeriesYear ? "" : " AND ")) : "")
                                + ((((!anySeriesGenre ? ("WHERE ganre LIKE '%" + seriesGenreAdapter
                                .getItem(spinner3.getSelectedItemPosition())
                                + "%'" + (anySeriesYear ? "" : " AND ")) : "")
                                .length() < 2) && !anySeriesYear) ? "WHERE "
                                : "")
                                + (!anySeriesYear ? ("year = " + seriesYearAdapter
                                .getItem(spinner4.getSelectedItemPosition()))
                                : "")
                                + " GROUP BY name) sub ORDER BY id DESC LIMIT "
                                + AppState.lastSearchText, false, false, false);
            }
        }
        if (AppState.savedStateBottom != null) {
            seriesGrid.onRestoreInstanceState(AppState.savedStateBottom);
            tabHost.setCurrentTabByTag(AppState.currentTab);
            updateTabState();
        }
        // The series scroll listener gets the series year adapter and both series spinners,
        // matching the movie grid wiring.
        seriesGrid.setOnItemClickListener(new ResultItemClickListener(this));
        seriesGrid.setOnScrollListener(new PlaylistScrollListener(this,
                seriesYearAdapter, spinner4, spinner3));

        // The recommendations list reads AppState.tempList. The adapter built here is used only to
        // check whether that list already has rows.
        recommendsList = this.getActivity().findViewById(R.id.playlists);
        recommendsAdapter = new PlaylistAdapter(getActivity(), AppState.tempList, true);
        recommendsList.setOnItemClickListener(new PlaylistRowClickListener(this));

            if (recommendsAdapter.getCount() > 0) {
                recommendsAdapter = new PlaylistAdapter(getActivity(), AppState.tempList, true);
                recommendsList.setAdapter(recommendsAdapter);
            } else {
                // An empty list starts the loader with execute, which runs AsyncTask work on the
                // default serial executor. No adapter is attached in this branch; onMessage2
                // attaches one when it receives "LOADED".
                recommendsLoadTask = new CommentLoader(this, getActivity());
                recommendsLoadTask.execute("GET", "", "", "", "");
            }


            if (AppState.savedStateCenter != null) {
                recommendsList.onRestoreInstanceState(AppState.savedStateCenter);
            }
        // The feed list follows the same pattern over AppState.menuCache. Here the loader runs on
        // the thread-pool executor, and onValue attaches the adapter on "LOADED".
        feedList = this.getActivity().findViewById(R.id.playlists2);
        feedAdapter = new PlaylistAdapter(getActivity(), AppState.menuCache, false);
        feedList.setOnItemClickListener(new PlaylistItemClickListener3(this));

            if (feedAdapter.getCount() > 0) {
                feedAdapter = new PlaylistAdapter(getActivity(), AppState.menuCache, false);
                feedList.setAdapter(feedAdapter);
            } else {
                feedLoadTask = new CommentsLoader(this, getActivity());
                feedLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"ALL", "", "", "", ""});
            }

            if (AppState.savedStateRight != null) {
                feedList.onRestoreInstanceState(AppState.savedStateRight);
            }

        // The live tab is built only for activated installs. Otherwise liveGrid, liveSpinner and
        // liveAdapter stay unset, and the later null checks on liveGrid rely on that.
        if (KinoidApplication.isActivated()) {
            liveGrid = this.getActivity().findViewById(R.id.PersonGridView3);
            liveHeaderView = getActivity().getLayoutInflater()
                        .inflate(R.layout.catalog_online_header, null, true);
            liveGrid.addHeaderView(liveHeaderView);
            if (KinoidApplication.isTabletPortrait()) {
                if (liveGrid != null) {
                    liveGrid.setNumColumns(2);
                }
            } else if (KinoidApplication.isTablet()) {
                if (liveGrid != null) {
                    liveGrid.setNumColumns(3);
                }
            }

            liveSpinner = liveHeaderView.findViewById(R.id.ganreSpinner2);

            if (AppState.nightMode) {
                final ColorDrawable background5 = new ColorDrawable(
                        ContextCompat.getColor(getActivity(), R.color.accent_grey));
                liveSpinner.setPopupBackgroundDrawable(background5);

                liveSpinner.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.spinner_background_light));
            } else {
                final ColorDrawable background6 = new ColorDrawable(
                        ContextCompat.getColor(getActivity(), R.color.popup_dark));
                liveSpinner.setPopupBackgroundDrawable(background6);

                liveSpinner.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.spinner_background_dark));
            }

            ArrayList<String> liveItems = new ArrayList();
            strArray2 = getResources().getStringArray(R.array.sort_array);
            Collections.addAll(Arrays.asList(strArray2));
            // The sort spinner items come from sort_array. onItemSelected turns positions 0 to 3
            // into sort fields, and the first selection event after this listener is set only arms
            // spinnerReady.
            ArrayAdapter<CharSequence> liveSortAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.sort_array, R.layout.catalog_spinner_item);
            liveSpinner.setAdapter(liveSortAdapter);

            liveSpinner.setOnItemSelectedListener(this);
            // The live grid reads AppState.recentItems. The adapter is kept in the static field so
            // selectOnlineTab can refresh it.
            liveAdapter = new MovieGridAdapter(this.getActivity(),
                    AppState.recentItems, 0);
            liveGrid.setAdapter(liveAdapter);
            liveGrid.setOnScrollListener(new PagingScrollListener(this));
            liveGrid.setOnItemClickListener(new PlaylistItemClickListener2(this));
            if (AppState.savedStateLeft != null) {
                    liveGrid.onRestoreInstanceState(AppState.savedStateLeft);
                }
            }

        // The grid backgrounds follow the "pref_theme_light" preference, while the spinner styling
        // above follows AppState.nightMode. The dark branch also tints every tab button gray.
        if (PrefStore.getBoolean("pref_theme_light")) {
            movieGrid.setBackgroundResource(
                    R.drawable.grid_background_light);
            seriesGrid.setBackgroundResource(
                    R.drawable.grid_background_light);
            if (liveGrid != null) {
                liveGrid.setBackgroundResource(
                        R.drawable.grid_background_light);
            }
            this.getActivity().findViewById(R.id.root)
                    .setBackgroundResource(R.drawable.grid_background_light);
        }
        else {
            onlineTabButton.getBackground().setColorFilter(
                    new PorterDuffColorFilter(
                            Color.GRAY,
                            PorterDuff.Mode.SRC_ATOP));
            filmsTabButton.getBackground().setColorFilter(
                    new PorterDuffColorFilter(
                            Color.GRAY,
                            PorterDuff.Mode.SRC_ATOP));
            feedTabButton.getBackground().setColorFilter(
                    new PorterDuffColorFilter(
                            Color.GRAY,
                            PorterDuff.Mode.SRC_ATOP));
            seriesTabButton.getBackground()
                    .setColorFilter(
                            new PorterDuffColorFilter(
                                    Color.GRAY,
                                    PorterDuff.Mode.SRC_ATOP));
            movieGrid.setBackgroundResource(
                    R.drawable.grid_background_dark);
            seriesGrid.setBackgroundResource(
                    R.drawable.grid_background_dark);
            if (liveGrid != null) {
                liveGrid.setBackgroundResource(
                        R.drawable.grid_background_dark);
            }
            this.getActivity()
                    .findViewById(R.id.root)
                    .setBackgroundResource(
                            R.drawable.grid_background_dark);
        }
        // Runs after all views are wired, so the subtitle and button highlight match
        // AppState.currentTab even when no saved state was restored.
        updateTabState();
        // The alarm is scheduled only for activated installs, every time the view is created.
        if (KinoidApplication.isActivated()) {
            FollowsReceiver.scheduleAlarm(KinoidApplication.getContext());
        }
    }
}
