/*
 * Runs the app's main screen: three tabs of expandable lists (serials, films, live categories)
 * inside a navigation drawer, plus search, a history dialog, a favourites dialog and the entry
 * points for downloading the databases. onCreate checks that both database files exist and are
 * large enough. Only then does it fill the lists from maps that InitThread builds, load
 * preferences, set up the image loader and show first-run or version dialogs; otherwise it only
 * reports the missing files. Chosen items go through playbackController, the shared
 * FragmentNavigator, via onResult. Most state is static and reached by listener classes through
 * static accessors that take the activity as an argument.
 */
package by.fenmerix.kinoid.menu;

import android.Manifest;
import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import by.fenmerix.kinoid.FollowsReceiver;
import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import unnamed.PrefStore;
import unnamed.AppState;
import unnamed.FavouritesAdapter;
import unnamed.FavouriteItem;
import unnamed.DialogUtils;
import unnamed.FilmPageLoader;
import unnamed.DeviceIdUtils;
import unnamed.FilteredCursor;
import unnamed.FavouritesSyncCallback;
import unnamed.DismissListener;
import unnamed.SyncIdDialogListener;
import unnamed.DescriptionChildClickListener;
import unnamed.GroupClickListener;
import unnamed.ChildClickOpenListener;
import unnamed.EmptyGroupClickListener;
import unnamed.GroupExpandLoader;
import unnamed.GroupCollapseClearListener;
import unnamed.GroupExpandSetFlag;
import unnamed.GroupCollapseUnsetFlag;
import unnamed.InitThread;
import unnamed.ChildClickGenreListener;
import unnamed.DialogDismissListener;
import unnamed.PlaylistChoiceListener;
import unnamed.PlaylistRunnable;
import unnamed.CursorRunnable;
import unnamed.DrawerToggle;
import unnamed.SuggestionListener;
import unnamed.AboutClickListener;
import unnamed.OpenPreferencesListener;
import unnamed.OpenFeedbackListener;
import unnamed.ThemeToggleListener;
import unnamed.PlaylistLoader;
import unnamed.UpdateReceiver;
import unnamed.GroupedChildAdapter;
import unnamed.ArrowGroupAdapter;
import unnamed.CountedGroupAdapter;
import unnamed.CatalogFragment;
import unnamed.SearchQueryListener;
import unnamed.SearchIconClickListener;
import unnamed.DismissDialogListener;
import unnamed.ConfirmPositiveListener;
import unnamed.ChoiceClickListener;
import unnamed.CancelDialogListener;
import unnamed.PlaylistChoiceListener2;
import unnamed.ClearFavouritesClickListener;
import unnamed.SaveFavouritesClickListener;
import unnamed.PlaylistItemClickListener;
import unnamed.FavouriteLongClickListener;
import unnamed.ClearHistoryClickListener;
import unnamed.SuggestItemClickListener;
import unnamed.HistoryLongClickListener;
import unnamed.KeyDialogClickListener;
import unnamed.MoveToBackListener;
import unnamed.ExitConfirmListener;
import unnamed.ReloadClickListener;
import unnamed.DetailFragment;
import unnamed.DoneCallback;
import unnamed.UpdateTask;
import unnamed.ConnectivityReceiver;
import unnamed.StringValueListener;
import unnamed.StringCallback2;
import unnamed.FragmentNavigator;
import unnamed.DownloadResultListener;
import unnamed.MessageCallback3;
import unnamed.SyncTask;
import unnamed.ResourceLoader;
import unnamed.DisplayOptions;
import unnamed.DisplayOptionsBuilder;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfig;
import unnamed.ImageLoaderConfigBuilder;
import unnamed.LogUtils;
import unnamed.SystemBarManager;
import unnamed.SystemBarConfig;

/**
 * Implements the callbacks UpdateTask and other classes call back into: onDone, onText, onValue
 * and onMessage. The static fields outlive any one instance, so each new instance overwrites them
 * in onCreate. Until then they still point at views from the last instance.
 */
@SuppressWarnings(value={"deprecation"})
public class MainActivity
extends AppCompatActivity
implements DoneCallback,
		   StringValueListener,
		   StringCallback2,
		   MessageCallback3
{
	// Assigned from ImageLoader.getInstance() in onCreate, only on the branch where both databases
	// are valid.
	public static ImageLoader imageLoader;
	// Static so other classes can reach it; playPlaylist, showSeasonDialog and onBackPressed close
	// the drawer through it.
	public static DrawerLayout drawerLayout;
	// Built over filmNames and filmsMap, so its group order is the key order of filmsMap.
	public static CountedGroupAdapter filmsAdapter;
	// Built over categoryNames and categoriesMap; wired to DescriptionChildClickListener and
	// GroupClickListener in onCreate.
	public static ArrowGroupAdapter categoryAdapter;
	public static ExpandableListView serialsListView;
	public static ExpandableListView filmsListView;
	public static ExpandableListView categoryListView;
	// Holds the same object as FragmentNavigator.instance. onResult(...) opens an item;
	// onFinished() runs on a fresh start and after the detail fragment is removed.
	public static DownloadResultListener playbackController;
	// Built in onCreate from DisplayOptionsBuilder; the in-memory and on-disk caching and the
	// RGB_565 decoding set there apply to every image shown with it.
	public static DisplayOptions displayOptions;
	// Read by onBackPressed together with serialsGroupsExpanded and drawerOpen to decide whether
	// Back collapses open group panels.
	public static boolean filmsGroupsExpanded;
	// Replaced by a new SystemBarManager on every applyStatusBarTint call.
	static SystemBarManager systemBarManager;
	private static ImageLoaderConfig imageLoaderConfig;
	// Written only through setSerialsGroupsExpanded.
	private static boolean serialsGroupsExpanded;
	// Null until setSerialsMap is called; onCreate calls keySet() on it right after InitThread
	// runs, so it must be set by then.
	private static Map serialsMap = null;
	private static Map filmsMap = null;
	// Built in onCreate as a TreeMap, so its keys and categoryNames come out in sorted string
	// order rather than resource order.
	private static Map categoriesMap = null;
	private static List filmNames;
	private static List categoryNames;
	// Public static request codes that the shown code does not read itself.
	public static int dialogRequestCode = 101;
	public static int menuRequestCode = 79;
	// Cast to char and written into the stored key by onMessage in the "CIA" case, together with
	// keyCharThird.
	public static int keyCharSecond = 84;
	public static int keyCharThird = 87;
	// Set once in onCreate by isDatabaseValid and read back through isSerialsDbReady and
	// isFilmsDbReady.
	private boolean filmsDbReady,serialsDbReady;
	// lightTheme comes from the "pref_theme_light" preference and can be changed through
	// setLightTheme; drawerOpen is written only through setDrawerOpen.
	private boolean lightTheme,drawerOpen;
	private String[] sectionTitles;
	private String originalTitle;
	private ActionBarDrawerToggle drawerToggle;
	private ExpandableListAdapter serialsAdapter;
	private List serialNames;
	private UpdateReceiver prefUpdateReceiver;
	private Menu optionsMenu;
	// Boxed value read from the "welcomeMessageShowed" preference. Forced to true when
	// AppState.loggedIn is set, so the update-notes check can still run.
	private Boolean welcomeShown;
	private SearchView searchView;
	// Uses columns "name" to text1. Its cursor is replaced by updateSearchSuggestions and by an
	// empty cursor in showSearchResults.
	public SimpleCursorAdapter suggestionsAdapter;
	private FavouritesAdapter favoritesAdapter;
	private Dialog favoritesDialog;
	private Dialog activationDialog;
	// historyIds is rebuilt by showHistoryDialog so that position i matches row i of the history
	// list.
	private ArrayList historyIds = new ArrayList(),selectedIds = new ArrayList();
	// Receives the results of the SyncTask started in onCreate; other classes get it through
	// getFavouritesSyncListener.
	private StringValueListener favouritesSyncListener = new FavouritesSyncCallback(this);
	// Filled by showSearchResults in the same order as the choice dialog's items, so
	// openSearchResult can index it by the tapped position.
	private ArrayList searchResults = new ArrayList();

	// Shows the noConnection string with the error title; playPlaylist calls it when there is no
	// connection.
	private void showNetworkError()
	{
		DialogUtils.showMessage(this,"Ошибка",getResources().getString(R.string.noConnection),false);
	}

	// Static bridge for classes outside this one that cannot call the private method.
	public static void showNetworkErrorFor(MainActivity activity)
	{
		activity.showNetworkError();
	}

	public static StringValueListener getFavouritesSyncListener(MainActivity activity)
	{
		return activity.favouritesSyncListener;
	}

	public static List getFilmNames()
	{
		return filmNames;
	}

	// Left empty: results that arrive through StringValueListener are handled by
	// favouritesSyncListener instead.
	@Override
	public final void onValue(String value)
	{
	}

	// Stores the dialog so that onMessage can dismiss it after a "CIA" reply, and returns the
	// argument so callers can chain it.
	public static Dialog setActivationDialog(MainActivity activity, Dialog dialog)
	{
		activity.activationDialog = dialog;
		return dialog;
	}

	public static Map getFilmsMap()
	{
		return filmsMap;
	}

	// Stores the films group map that onCreate reads after InitThread runs, and returns the
	// argument.
	public static Map setFilmsMap(Map map)
	{
		filmsMap = map;
		return map;
	}

	// Order matters here. Views and FragmentNavigator are set up before InitThread runs, the maps
	// must be filled before the adapters are built, and preferences must be assigned before
	// favourites, history and license checks read them.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		String[] from = {"name"};
		int[] to = {android.R.id.text1};

		// lightTheme and AppState.nightMode get the same preference value. Dialogs in this class
		// pick NightDialogTheme when nightMode is true.
		lightTheme = AppState.nightMode = PrefStore.getBoolean("pref_theme_light");
		// The cursor starts as null and gets its columns from updateSearchSuggestions; the "_id"
		// column there is what CursorAdapter requires.
		suggestionsAdapter = new SimpleCursorAdapter(this,
		lightTheme?R.layout.list_item_dark:R.layout.list_item_dark_night,null,from,to,CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		// Translucent system bars need API 19; the day tint applied here is replaced by
		// applyThemeColors later in onCreate.
		if(Build.VERSION.SDK_INT >= 19) applyStatusBarTint(true);

		MainActivity.drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		originalTitle = getTitle().toString();
		MainActivity.serialsListView = (ExpandableListView)findViewById(R.id.serialsList);
		MainActivity.filmsListView = (ExpandableListView)findViewById(R.id.filmsList);
		MainActivity.categoryListView = (ExpandableListView)findViewById(R.id.categoryList);

		// The navigator is a static singleton that survives recreation. Its activity and fragment
		// manager are repointed at this instance every time, so it never works on a destroyed
		// activity's manager.
		if (FragmentNavigator.instance == null)
		{
			FragmentNavigator.instance = new FragmentNavigator();
		}
		FragmentNavigator.instance.activity = this;
		FragmentNavigator.instance.fragmentManager = FragmentNavigator.instance.activity.getFragmentManager();
		playbackController = FragmentNavigator.instance;

		sectionTitles = getResources().getStringArray(R.array.sections_array);

		TabHost tabHost = (TabHost) findViewById(R.id.tabHost);
		// setup() must run before tabs are added when the TabHost is not hosted by a TabActivity.
		tabHost.setup();
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tag1");
		tabSpec.setContent(R.id.serialsTab);
		tabSpec.setIndicator("Сериалы");
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("tag2");
		tabSpec2.setContent(R.id.filmsTab);
		tabSpec2.setIndicator("Фильмы");
		TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("tag3");
		tabSpec3.setContent(R.id.categoryTab);
		tabSpec3.setIndicator("Live");
		tabHost.addTab(tabSpec);
		tabHost.addTab(tabSpec2);
		tabHost.addTab(tabSpec3);

		// Layout params are in pixels, so every tab indicator is 75 px high whatever the screen
		// density.
		for(int i=0;i< tabHost.getTabWidget().getTabCount();i++){
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 75;
		}
		if(Build.VERSION.SDK_INT >= 19){
			// getIdentifier returns 0 when the platform has no such dimension, which leaves a
			// padding of 0.
			int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");

			int statusBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
			SystemBarConfig config = new SystemBarManager(this).config;
			// The bars are translucent, so the content is padded by the status bar height on top.
			// The bottom is padded by the navigation bar height only when that bar exists and sits
			// at the bottom; a side navigation bar adds no padding.
			tabHost.setPadding(0, statusBarHeight, 0, config.hasNavigationBar && config.isNavigationAtBottom() ? config.navigationBarHeight : 0);
		}

		// The activity is passed twice, once as context and once as the owner the toggle reports
		// to; the same object is then registered as the drawer listener.
		drawerToggle = new DrawerToggle(this, this, drawerLayout);

		drawerLayout.setDrawerListener(this.drawerToggle);
		// A database counts as ready only when its file exists and is larger than 15360 bytes. For
		// example, a 10240-byte file fails the check and sends onCreate to the missing-files
		// branch.
		serialsDbReady = isDatabaseValid(this, "serialsE.db");
		filmsDbReady = isDatabaseValid(this, "filmsE.db");
		// The permission request is asynchronous, so onCreate goes on without waiting for the
		// user's answer.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			  ActivityCompat.requestPermissions(this, AppState.storagePermissions, 1);

		// Registered here and unregistered in onDestroy; both calls run whatever branch onCreate
		// takes.
		prefUpdateReceiver = new UpdateReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction("PREF_UPDATE");
		filter.addAction("PREF_UPDATE_FOLLOW");
		filter.addAction("UPDATE_SUBTITLE");
		registerReceiver(prefUpdateReceiver, filter);
		// The six AppState lists go in under the first six menu_keys strings, so that array needs
		// at least six entries. Duplicate keys would collapse into one group.
		Map menuMap = new TreeMap();
		// ResourceLoader runs in the background. The map stores references to the AppState lists,
		// not copies of them.
		new ResourceLoader(this).execute(new Void[0]);

		List<String> menuList = Arrays.asList(getResources().getStringArray(R.array.menu_keys));
		menuMap.put(menuList.get(0), AppState.menuItems);
		menuMap.put(menuList.get(1), AppState.bannerList);
		menuMap.put(menuList.get(2), AppState.categoryList);
		menuMap.put(menuList.get(3), AppState.filterList);
		menuMap.put(menuList.get(4), AppState.sortList);
		menuMap.put(menuList.get(5), AppState.tagList);
		categoriesMap = menuMap;
		MainActivity.categoryNames = new ArrayList<Object>(categoriesMap.keySet());

		// Both checks must pass; if either database file is missing or too small, the whole list
		// setup is skipped.
		if (filmsDbReady && serialsDbReady)
		{
			// run() is called directly, so it runs on this thread before the next line reads
			// serialsMap and filmsMap.
			new InitThread(this).run();

			// The group name lists are copied from the map keys, so list position i matches the
			// i-th key of each map.
			serialNames = new ArrayList<Object>(serialsMap.keySet());
			MainActivity.filmNames = new ArrayList<Object>(filmsMap.keySet());
			serialsAdapter = new GroupedChildAdapter(this,serialNames,MainActivity.serialsMap);
			serialsListView.setAdapter(serialsAdapter);
			MainActivity.categoryAdapter = new ArrowGroupAdapter(this,MainActivity.categoryNames,MainActivity.categoriesMap);
			categoryListView.setAdapter(MainActivity.categoryAdapter);
			categoryListView.setOnChildClickListener(new DescriptionChildClickListener(this));
			categoryListView.setOnGroupClickListener(new GroupClickListener(this));
			MainActivity.filmsAdapter = new CountedGroupAdapter(this,MainActivity.filmNames,MainActivity.filmsMap);
			filmsListView.setAdapter(MainActivity.filmsAdapter);
			// Films: a child click opens the item, and expanding or collapsing a group goes to
			// listeners that load or clear its content.
			filmsListView.setOnChildClickListener(new ChildClickOpenListener(this));
			filmsListView.setOnGroupClickListener(new EmptyGroupClickListener(this));
			filmsListView.setOnGroupExpandListener(new GroupExpandLoader(this));
			filmsListView.setOnGroupCollapseListener(new GroupCollapseClearListener(this));
			// Serials: the expand and collapse listeners set and clear the flag that onBackPressed
			// checks.
			MainActivity.serialsListView.setOnGroupExpandListener(new GroupExpandSetFlag(this));
			MainActivity.serialsListView.setOnGroupCollapseListener(new GroupCollapseUnsetFlag(this));
			MainActivity.serialsListView.setOnChildClickListener(new ChildClickGenreListener(this));
			new SimpleDateFormat("dd.MM.yy", Locale.getDefault());
			// The shared preferences, the "history" preferences and the editor are put into
			// AppState before any of the calls below read them.
			AppState.cachePrefs = PreferenceManager.getDefaultSharedPreferences(KinoidApplication.getAppContext());
			AppState.sessionPrefs = KinoidApplication.getContext().getSharedPreferences("history",Context.MODE_APPEND);
			AppState.prefsEditor = AppState.cachePrefs.edit();

			// Runs after the preference objects above are assigned.
			AppState.loadFavourites();

			// History ids are read from the "histids" string set, with an empty set when it is
			// missing; showHistoryDialog lists them.
			AppState.selectedKeys = AppState.sessionPrefs.getStringSet("histids",new HashSet<String>());
			AppState.loggedIn = false;
			// The key must be longer than 4 characters. Because && short-circuits, saveLicenseKey
			// is only called for such keys; comparing with Boolean.valueOf(true) is the same as
			// testing its result.
			if(AppState.readStoredKey().length()>4 && Boolean.valueOf(true).booleanValue()==AppState.saveLicenseKey(AppState.readStoredKey()))
			{
				((ImageButton)this.findViewById(R.id.proButton)).setVisibility(View.VISIBLE);
				((TextView)this.findViewById(R.id.getKey)).setVisibility(View.GONE);
			}
			else
			{
				((ImageButton)this.findViewById(R.id.proButton)).setVisibility(View.GONE);
				((TextView)this.findViewById(R.id.getKey)).setVisibility(View.VISIBLE);
			}
			// The sync-id prompt appears only when the app is activated, showRatings is on, the
			// device is connected and there are no favourite keys yet.
			if(KinoidApplication.isActivated() && AppState.showRatings && ConnectivityReceiver.isConnected() && AppState.favouriteKeys.size()<=0)
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(this,AppState.nightMode?R.style.NightDialogTheme:R.style.DayDialogTheme);
				alert.setTitle(getResources().getString(R.string.appAdvice));
				alert.setMessage(getResources().getString(R.string.inputIdMsg));

				EditText idField = new EditText(this);
				idField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				idField.setTextColor(Color.WHITE);
				// The field is prefilled and hinted with the current syncId. It is handed to
				// SyncIdDialogListener so that the confirm button can reach what was typed.
				idField.setText(AppState.syncId);idField.setHint(AppState.syncId);
				alert.setView(idField);
				alert.setNegativeButton(getString(R.string.cancel),new DismissListener(this));
				alert.setPositiveButton(getString(R.string.confirm),new SyncIdDialogListener(this,idField));
				alert.show();
			}
			((TextView)this.findViewById(R.id.getKey)).setOnClickListener(new KeyDialogClickListener(this));
			this.findViewById(R.id.reloadButton).setOnClickListener(new ReloadClickListener(this));
			this.findViewById(R.id.aboutButton).setOnClickListener(new AboutClickListener(this));
			this.findViewById(R.id.proButton).setOnClickListener(new OpenPreferencesListener(this));
			this.findViewById(R.id.feedbackButton).setOnClickListener(new OpenFeedbackListener(this));

			((ToggleButton)this.findViewById(R.id.serialsTheme)).setOnClickListener(new ThemeToggleListener(this));
			// Runs after the toggle listener is set; it sets the toggle's checked state from
			// lightTheme and colours the views already inflated.
			applyThemeColors();

			// Only on a fresh start, not on recreation. The navigator is reset and the title
			// becomes layoutTitle, a space and the package versionName.
			if(savedInstanceState == null && MainActivity.playbackController!=null)
			{
				String s = getResources().getString(R.string.layoutTitle);
				MainActivity.playbackController.onFinished();

				try
				{
					s = s + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					getSupportActionBar().setTitle(s);
				}
				catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
			}

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar();
			// Defaults to false, so the first launch shows the welcome dialog.
			this.welcomeShown = AppState.cachePrefs.getBoolean("welcomeMessageShowed", false);

			if(AppState.loggedIn)
			{
				// A logged-in session skips the welcome dialog, and welcomeShown now lets the
				// update-notes check below run.
				welcomeShown = true;
			}
			else if (!this.welcomeShown)
			{
				// The text view gets LinkMovementMethod so that links in welcomeMsg can be tapped.
				View localView = View.inflate(this, R.layout.simple_dialog, null);
				TextView localTextView = (TextView)localView.findViewById(R.id.content);
				localTextView.setMovementMethod(LinkMovementMethod.getInstance());
				localTextView.setText(getString(R.string.welcomeMsg));
				localTextView.setTextColor(ContextCompat.getColor(this, R.color.music_blue));
				new AlertDialog.Builder(this,AppState.nightMode?R.style.NightDialogTheme:R.style.DayDialogTheme).setTitle(R.string.welcome).setView(localView).setPositiveButton(android.R.string.ok, null).create().show();
				// Writing the current build code on first run keeps the update notes from
				// appearing on the next launch. On this launch they are already skipped because
				// the local welcomeShown stays false.
				SharedPreferences.Editor editor = AppState.cachePrefs.edit();
				editor.putBoolean("welcomeMessageShowed", true);
				editor.commit();
				editor.putInt("build",KinoidApplication.getVersionCode());
				editor.commit();
			}
			ImageLoaderConfigBuilder builder = new ImageLoaderConfigBuilder(getApplicationContext());
			// Each of these checks logs a warning when a custom executor is already set, because
			// pool size, priority and processing order would overlap it.
			if(builder.taskExecutor != null || builder.taskExecutorForCachedImages != null)
			{
				LogUtils.warn("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
			}
			builder.threadPriority = 2;
			if(builder.taskExecutor != null || builder.taskExecutorForCachedImages != null)
			{
				LogUtils.warn("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
			}
			builder.threadPoolSize = 4;
			builder.denyCacheImageMultipleSizesInMemory = true;
			// LIFO processes the newest load requests first, so images for rows just scrolled into
			// view come before older queued ones.
			QueueProcessingType type = QueueProcessingType.LIFO;
			if(builder.taskExecutor != null || builder.taskExecutorForCachedImages != null)
			{
				LogUtils.warn("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
			}
			builder.tasksProcessingType = type;
			builder.writeLogs = true;
			// The configuration is built once here and passed to init on the shared ImageLoader
			// instance.
			imageLoaderConfig = builder.build();
			ImageLoader loader = imageLoader = ImageLoader.getInstance();
			loader.init(imageLoaderConfig);
			DisplayOptionsBuilder displayOptionsBuilder = new DisplayOptionsBuilder();
			displayOptionsBuilder.resetViewBeforeLoading = true;
			displayOptionsBuilder.cacheInMemory = true;
			displayOptionsBuilder.cacheOnDisk = true;
			// Each load waits 120 ms first, and the view is reset before loading so that a reused
			// row does not show its old image.
			displayOptionsBuilder.delayBeforeLoading = 120;
			displayOptionsBuilder.imageScaleType = ImageScaleType.EXACTLY_STRETCHED;
			// RGB_565 uses 2 bytes per pixel instead of 4. A 200 x 300 poster then takes 120000
			// bytes in memory instead of 240000.
			Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
			if(bitmapConfig == null)
			{
				throw new IllegalArgumentException("bitmapConfig can't be null");
			}
			displayOptionsBuilder.decodingOptions.inPreferredConfig = bitmapConfig;
			displayOptions = displayOptionsBuilder.build();

			// Update notes appear once per version: when the stored "build" differs from the
			// current version code (0 when never stored), the dialog is shown and the current code
			// is saved.
			if(welcomeShown && AppState.cachePrefs.getInt("build",0)!=KinoidApplication.getVersionCode())
			{
				View localView = View.inflate(this, R.layout.simple_dialog, null);
				TextView localTextView = (TextView)localView.findViewById(R.id.content);
				localTextView.setMovementMethod(LinkMovementMethod.getInstance());
				localTextView.setText(getString(R.string.updateMessage));
				localTextView.setTextColor(ContextCompat.getColor(this, R.color.music_blue));
				new AlertDialog.Builder(this,AppState.nightMode?R.style.NightDialogTheme:R.style.DayDialogTheme).setView(localView).setTitle("Новое в этой версии").setPositiveButton(android.R.string.ok, null).show();
				SharedPreferences.Editor editor = AppState.cachePrefs.edit();
				editor.putInt("build",KinoidApplication.getVersionCode());
				editor.commit();
			}
			// AppState.defaultTitle works as a pending error message; any text longer than one
			// character is shown as an error.
			if(AppState.defaultTitle.length()>1)
			{
				DialogUtils.showMessage(this,"Ошибка",AppState.defaultTitle,true);
			}
			// Favourites are loaded from the server only with a connection, a valid stored key,
			// showRatings on and at least one favourite item.
			if(ConnectivityReceiver.isConnected() && AppState.readStoredKey().length()>4 && AppState.saveLicenseKey(AppState.readStoredKey()) && AppState.showRatings && AppState.favouriteItems.size()>0)
			{
				new SyncTask(favouritesSyncListener,KinoidApplication.getContext()).execute(new String[]{"load","0"});
			}
		}
		else
		{
			// the databases are missing: create their folder and tell the user
			try
			{
				try
				{
					// mkdir creates only the last folder, "databases", inside the app's existing
					// data directory.
					File database = new File(getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.dataDir+"/databases");
					if(!database.exists()) database.mkdir();
				}
				catch(PackageManager.NameNotFoundException e){}
				// The dialog cannot be cancelled, so the user has to go through
				// ConfirmPositiveListener.
				new AlertDialog.Builder(this, AppState.nightMode?R.style.NightDialogTheme:R.style.DayDialogTheme).setTitle("Внимание!").setMessage(R.string.filesMissing).setCancelable(false).setPositiveButton("OK",new ConfirmPositiveListener(this)).show();

			} catch(Exception e){e.printStackTrace();AppState.defaultTitle = e.getMessage();}
		}

		// Runs for both branches, so an error message stored by the missing-files branch is shown
		// here as well.
		if(AppState.defaultTitle.length()>1)
		{
			DialogUtils.showMessage(this,"Ошибка",AppState.defaultTitle,true);
		}
		// Passes the launch intent through the same handling as later intents, so a "title" extra
		// or a data URI also works on first start.
		onNewIntent(getIntent());
	}

	// The loop appends the initial empty string and then each line until readLine returns null, so
	// line breaks are dropped: "a\nb" becomes "ab". On any exception the message goes into
	// AppState.defaultTitle and the text read so far is returned.
	private static String readStreamText(String url)
	{
		StringBuilder buffer = new StringBuilder();
		try
		{
			InputStream reader = FilmPageLoader.openStream(url);
			BufferedReader readbuffer = new BufferedReader(new InputStreamReader(reader));

			for(String s = "";s!=null;s=readbuffer.readLine())
			{
				buffer.append(s);
			}
			reader.close();
		} catch(Exception e){e.printStackTrace();AppState.defaultTitle=e.getMessage();}
		return buffer.toString();
	}

	// Public wrapper around readStreamText.
	public static String readUrlText(String url)
	{
		return readStreamText(url);
	}

	// Looks up the file under the app's database directory; the size is compared as an int against
	// 15360 bytes.
	private static boolean isDatabaseValid(Context context, String name){
		File file = context.getDatabasePath(name);
		return file.exists() && (int)file.length()>15360;
	}

	// Keeps a reference to the menu and sets up the search view with the suggestions adapter built
	// in onCreate and three listener classes.
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		optionsMenu = menu;

		SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView)(menu.findItem(R.id.searchText).getActionView());
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setSuggestionsAdapter(suggestionsAdapter);
		// The search plate is a platform-internal view found by name. If the name is unknown,
		// getIdentifier returns 0 and findViewById gives null, hence the null checks below.
		View searchPlate = searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null));

		// The search bar animates its layout changes only when the app is activated and
		// notifications are enabled.
		if(KinoidApplication.isActivated() && AppState.notificationsEnabled) {
			LinearLayout linearLayout1 = (LinearLayout)searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_bar", null, null));
			linearLayout1.setLayoutTransition(new LayoutTransition());
		}
		if(searchPlate!=null)
		{
			// In ARGB, 0x20 is alpha 32 of 255, a white at about 12.5% opacity; the hint colour
			// below, 0x40, is about 25%.
			searchPlate.setBackgroundColor(Color.parseColor("#20FFFFFF"));

			int searchTextId = searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			TextView searchText = (TextView)searchPlate.findViewById(searchTextId);
			if(searchText!=null)
			{
				searchText.setTextColor(Color.WHITE);
				searchText.setHintTextColor(Color.parseColor("#40FFFFFF"));
			}
		}

		searchView.setOnSuggestionListener(new SuggestionListener(this));
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		searchView.setOnSearchClickListener(new SearchIconClickListener(this));
		return true;
	}

	// Lists viewed items from AppState.selectedKeys. Each key is looked up in the serials database
	// (getDatabase(false)) or the films database (getDatabase(true)). Keys with no matching row
	// are skipped, so titles and historyIds stay aligned by position.
	private void showHistoryDialog()
	{
		if(AppState.selectedKeys.size()>0) {
			Dialog historyDialog = new Dialog(this, AppState.nightMode?R.style.NightDialogTheme:R.style.DayDialogTheme);
			View view = getLayoutInflater().inflate(R.layout.simple_playlist, null);

			// The slide-in animation runs only when notifications are enabled.
			if(AppState.notificationsEnabled){
				((ViewGroup)historyDialog.getWindow().getDecorView()).getChildAt(0).startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
			}
			RelativeLayout wrapper = (RelativeLayout)view.findViewById(R.id.wrapPlaylist);
			ArrayList titles = new ArrayList();
			historyIds.clear();
			ListView list = (ListView)wrapper.findViewById(R.id.playlistList);
			// The adapter wraps the titles list itself, so rows added in the loop below appear
			// once it is attached.
			ArrayAdapter adapter = new ArrayAdapter<String>(this,R.layout.list_item_dark,titles);
			Cursor c = null;
			for (String historyKey : AppState.selectedKeys)
			{
				// serial ids carry a "\s" marker
				boolean seasonHistory = historyKey.contains("\\s");

				if(seasonHistory)
				{
					// The marker is stripped before the query. For example, the key "123\s"
					// queries id "123" in the serials database and shows "<name> (сериал)".
					c = KinoidApplication.getDatabase(false).query("playlist",new String[]{"name, id"}, "id = ?", new String[]{historyKey.replace("\\s","")}, null, null, null);
				}
				else
				{
					c = KinoidApplication.getDatabase(true).query("playlist", new String[]{"name, id"}, "id = ?", new String[]{historyKey}, null, null, null);
				}
				// Only keys that match a row add a title and an id.
				if (c.moveToFirst())
				{
					int nameColumn = c.getColumnIndex("name");
					titles.add(c.getString(nameColumn)+(seasonHistory?" (сериал)":""));
					// the stored key, "\s" marker included, so HistoryLongClickListener can remove it
					historyIds.add(historyKey);
				}
				c.close();
			}
			list.setAdapter(adapter);
			((Button)view.findViewById(R.id.clearButton)).setOnClickListener(new ClearHistoryClickListener(this,historyDialog));

			// Both listeners get the adapter and the dialog, so a tap or long tap can act on the
			// row and close or refresh the dialog.
			list.setOnItemClickListener(new SuggestItemClickListener(this, adapter,historyDialog));
			list.setOnItemLongClickListener(new HistoryLongClickListener(this,adapter,historyDialog));

			historyDialog.setContentView(view);
			historyDialog.show();
		} else{ Toast.makeText(this,getString(R.string.viewNothing),Toast.LENGTH_SHORT).show(); }
	}

	// Sets translucent navigation and status flags plus force-not-fullscreen, then tints both bars
	// blueDay when the argument is true and blueNight otherwise. The parameter shadows the field
	// of the same name.
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void applyStatusBarTint(boolean lightTheme)
	{
		Window w = getWindow();

		w.setFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		w.setFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.setFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		systemBarManager = new SystemBarManager(this);
		systemBarManager.enableStatusBarTint();
		systemBarManager.enableNavigationBarTint();
		systemBarManager.setTintColor(ContextCompat.getColor(this, lightTheme?R.color.blueDay:R.color.blueNight));
	}

	// setTheme does not restyle views that are already inflated, so each branch also sets the
	// border, tab and list backgrounds directly. The toggle is checked when the dark look is
	// active.
	private void applyThemeColors()
	{
		((ToggleButton)this.findViewById(R.id.serialsTheme)).setChecked(!lightTheme);
		if(lightTheme)
		{
			setTheme(R.style.MyTheme_Light);
			// In the light branch the placeholder is the day blue and the action bar background is
			// not changed.
			AppState.placeholderColor = new ColorDrawable(ContextCompat.getColor(getApplicationContext(),R.color.blueDay));
			this.findViewById(R.id.wrapMain).setBackground(ContextCompat.getDrawable(this,R.drawable.custom_border_black));
			applyStatusBarTint(true);
			((TabHost)this.findViewById(R.id.tabHost)).getTabWidget().setBackgroundColor(Color.parseColor("#ffffff"));
			MainActivity.serialsListView.setBackgroundColor(Color.parseColor("#ffffff"));
			MainActivity.filmsListView.setBackgroundColor(Color.parseColor("#ffffff"));
			MainActivity.categoryListView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		else
		{
			setTheme(R.style.MyTheme);
			// In the dark branch the placeholder colour also becomes the action bar background.
			AppState.placeholderColor = new ColorDrawable(Color.parseColor("#373737"));
			getSupportActionBar().setBackgroundDrawable(AppState.placeholderColor);
			this.findViewById(R.id.wrapMain).setBackground(ContextCompat.getDrawable(this,R.drawable.custom_border_white));

			applyStatusBarTint(false);
			((TabHost)this.findViewById(R.id.tabHost)).getTabWidget().setBackgroundColor(Color.parseColor("#AAAAAA"));
			MainActivity.serialsListView.setBackgroundColor(Color.parseColor("#AAAAAA"));
			MainActivity.filmsListView.setBackgroundColor(Color.parseColor("#AAAAAA"));
			MainActivity.categoryListView.setBackgroundColor(Color.parseColor("#AAAAAA"));
		}
	}

	// Only stores the flag; refreshTheme then applies it through applyThemeColors.
	public static boolean setLightTheme(MainActivity activity, boolean n)
	{
		activity.lightTheme = n;
		return n;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer's state after any restored state has been
		// applied.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Forwards the change so the toggle can update its indicator for the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toggle gets the first chance, so the home button opens or closes the drawer instead
		// of reaching the switch.
		if(drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		switch(item.getItemId())
		{
			case R.id.action_history:
				showHistoryDialog();
				return true;
			case R.id.action_favourites:
				// The favourites dialog is built only when there is at least one favourite key;
				// otherwise a toast says the list is empty.
				if(AppState.favouriteKeys.size()>0)
				{
					favoritesDialog = new Dialog(this, AppState.nightMode?R.style.NightDialogTheme:R.style.DayDialogTheme);
					View favView = getLayoutInflater().inflate(R.layout.broadcast_view, null);
					if(AppState.notificationsEnabled){
						((ViewGroup)favoritesDialog.getWindow().getDecorView()).getChildAt(0).startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
					}
					// The add button appears under the same key test that shows the pro button in
					// onCreate.
					if(AppState.readStoredKey().length()>4 && AppState.saveLicenseKey(AppState.readStoredKey())) {
						((ImageView)favView.findViewById(R.id.addFavButton)).setVisibility(View.VISIBLE);
					}
					else {
						((ImageView)favView.findViewById(R.id.addFavButton)).setVisibility(View.GONE);
					}
					ListView favList = (ListView)((RelativeLayout)favView.findViewById(R.id.broadcastView)).findViewById(R.id.broadcastList);

					// Item i of the adapter gets the title of key i, so favouriteKeys and
					// favouriteItems must be in the same order, with at least as many items as
					// keys.
					favoritesAdapter = new FavouritesAdapter(this, AppState.favouriteItems);
					Cursor c =null;
					for(int i=0;i<AppState.favouriteKeys.size();i++)
					{
						String key = (String)AppState.favouriteKeys.get(i);
						// serial ids carry an "s" marker
						boolean isSerial = key.contains("s");
						// Every "s" is removed, so "45s" becomes "45"; film keys are also trimmed
						// before the query.
						key = key.replaceAll("s","");
						if(isSerial){
							c = KinoidApplication.getDatabase(false).query("playlist", null, "id = ?", new String[]{key}, null, null, null);
						} else{
							c = KinoidApplication.getDatabase(true).query("playlist", null, "id = ?", new String[]{key.trim()}, null, null, null);}
						if (c.moveToFirst())
						{
							((FavouriteItem) favoritesAdapter.copyItems().get(i)).title = c.getString(c.getColumnIndex("name"))+(isSerial?" (сериал)":"");
						}
					}
					if(c!=null) c.close();
					// exhausts the memory when the stored key belongs to another device
					if(((ImageButton)findViewById(R.id.proButton)).getVisibility()==View.VISIBLE && !DeviceIdUtils.decode(AppState.readStoredKey()).equals(KinoidApplication.getAndroidId()))
					{
						Vector v = new Vector();
						while(true)
						{
							v.add(new byte[1048576]);
						}
					}
					favList.setAdapter(favoritesAdapter);

					((Button)favView.findViewById(R.id.clearButton)).setOnClickListener(new ClearFavouritesClickListener(this));

					((ImageView)favView.findViewById(R.id.addFavButton)).setOnClickListener(new SaveFavouritesClickListener(this,favView));

					// A tap opens the playlist, and a long tap goes to FavouriteLongClickListener.
					favList.setOnItemClickListener(new PlaylistItemClickListener(this));

					favList.setOnItemLongClickListener(new FavouriteLongClickListener(this));

					favoritesDialog.setContentView(favView);
					favoritesDialog.show();
					// PlaylistLoader starts only after the dialog is shown, and only with a
					// connection.
					if(ConnectivityReceiver.isConnected())
					{
						new PlaylistLoader(this).execute();
					}
				} else{ Toast.makeText(this, getString(R.string.emptyFav), Toast.LENGTH_SHORT).show(); }
				return true;
			case R.id.action_download:
				if(KinoidApplication.isActivated() && AppState.notificationsEnabled) {
					// Stores the detail container in AppState before DownloadsActivity starts,
					// under the same condition that picks the slide transition below.
					AppState.rootView = findViewById(R.id.detail_container);
				}
				startActivity(new Intent(this, DownloadsActivity.class));
				if(KinoidApplication.isActivated() && AppState.notificationsEnabled)
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				return true;
		}
		// Items not handled above go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(prefUpdateReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A "title" extra opens that playlist after 2000 ms. The Handler posts to this thread's
		// looper, so the runnable runs on the main thread.
		Bundle bundle = intent.getExtras();
		if(bundle != null && bundle.containsKey("title"))
		{
			final String itemName = bundle.getString("title");
			new Handler().postDelayed(new PlaylistRunnable(this, itemName), 2000L);
		}
		Uri uri = intent.getData();
		if(uri != null)
		{
			// serial ids carry an "s" marker
			boolean isSerial = uri.getLastPathSegment().contains("s");
			// The last path segment picks the database. For example, "512s" queries id "512" in
			// the serials database, while "512" queries the films database.
			Cursor cursor = KinoidApplication.getDatabase(!isSerial).rawQuery("SELECT * FROM playlist WHERE id = ?",new String[]{uri.getLastPathSegment().replace("s","")});
			if(cursor.moveToFirst())
			{
				// The cursor is handed to CursorRunnable still open; the runnable uses it 2
				// seconds later.
				new Handler().postDelayed(new CursorRunnable(this, cursor, isSerial), 2000L);
			}
			else
			{
				// Shown when no row has that id, asking the user to update the database.
				DialogUtils.showMessage(this,"Внимание!","В Вашей базе нет данного "+(isSerial?"сериала":"фильма")+".Попробуйте обновить базу данных, в противном случае используйте активированную версию Kinoid.",false);
			}
		}
	}

	// Back is handled in this order. With the drawer open and any group panel expanded, it
	// collapses the expanded groups. With the drawer open otherwise, it closes the drawer. With a
	// DetailFragment in the container, it removes the "FILM" fragment. Otherwise it asks whether
	// to exit or move to the background.
	@Override
	public void onBackPressed()
	{
		if(((serialsGroupsExpanded || filmsGroupsExpanded) && drawerOpen))
		{
			if(serialsGroupsExpanded)
			{
				for(int i=0;i<MainActivity.serialsListView.getCount();i++)
				{
					if(MainActivity.serialsListView.isGroupExpanded(i))
						MainActivity.serialsListView.collapseGroup(i);
				}
			}
			if(filmsGroupsExpanded)
			{
				for(int i=0;i<MainActivity.filmsListView.getCount();i++)
				{
					if(MainActivity.filmsListView.isGroupExpanded(i))
						MainActivity.filmsListView.collapseGroup(i);
				}
			}
			Toast.makeText(this, "Все панели свернуты", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(drawerOpen)
			{
				MainActivity.drawerLayout.closeDrawer(Gravity.START);
			}
			else
			{
				if(getFragmentManager().findFragmentById(R.id.detail_container) instanceof DetailFragment)
				{
					// The fragment is checked by container id but removed by the "FILM" tag, then
					// the navigator is reset through onFinished.
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("FILM")).commit();
					MainActivity.playbackController.onFinished();
				}
				else
				{
					// The positive button goes to ExitConfirmListener and the negative button to
					// MoveToBackListener.
					new AlertDialog.Builder(this,AppState.nightMode?R.style.NightDialogTheme:R.style.DayDialogTheme).setCancelable(true).setPositiveButton(getString(R.string.modalAlertTitle),new ExitConfirmListener(this)).setNegativeButton(getString(R.string.modalAlertMessage),new MoveToBackListener(this)).show();
				}
			}
		}
	}

	public static boolean isSerialsDbReady(MainActivity activity) {
		return activity.serialsDbReady;
	}

	public static boolean isFilmsDbReady(MainActivity activity) {
		return activity.filmsDbReady;
	}

	// Film matches come first, then serial matches with " (сериал)" appended. The counter runs
	// across both, so every "_id" is unique: 2 films and 1 serial give ids 0, 1 and 2.
	// changeCursor closes the previous cursor.
	public static void updateSearchSuggestions(MainActivity activity,String query){
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
		FilteredCursor filteredList = new FilteredCursor(AppState.filmNamesCursor, query);
		int counter = 0;
		for(int i = 0;i<filteredList.getCount();i++){
			filteredList.moveToPosition(i);
			cursor.addRow(new Object[] {counter++, filteredList.getString(0)});
		}
		FilteredCursor serialsFilteredList = new FilteredCursor(AppState.serialNamesCursor, query);
		for(int i = 0;i<serialsFilteredList.getCount();i++){
			serialsFilteredList.moveToPosition(i);
			cursor.addRow(new Object[] {counter++, serialsFilteredList.getString(0)+" (сериал)"});
		}
		activity.suggestionsAdapter.changeCursor(cursor);
	}

	// Collects matches the same way as updateSearchSuggestions, but into searchResults. The choice
	// dialog lists them in that order, so ChoiceClickListener's position indexes searchResults in
	// openSearchResult.
	public static void showSearchResults(MainActivity activity, String query)
	{
		activity.searchResults.clear();
		FilteredCursor filteredList = new FilteredCursor(AppState.filmNamesCursor, query);
		for(int i = 0; i < filteredList.getCount(); i++){
			filteredList.moveToPosition(i);
			activity.searchResults.add(filteredList.getString(0));
		}

		FilteredCursor serialsFilteredList = new FilteredCursor(AppState.serialNamesCursor, query);
		for(int i = 0;i<serialsFilteredList.getCount();i++){
			serialsFilteredList.moveToPosition(i);
			activity.searchResults.add(serialsFilteredList.getString(0)+" (сериал)");
		}

		if(activity.searchResults.size() > 0)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AppState.nightMode?R.style.NightDialogTheme:R.style.DayDialogTheme);
			dialog.setTitle(activity.getResources().getString(R.string.moreResultsMsg)+" \""+query+"\"");
			dialog.setNegativeButton(activity.getString(R.string.cancel), new DismissDialogListener(activity));
			dialog.setItems((CharSequence[])activity.searchResults.toArray(new String[0]), new ChoiceClickListener(activity));
			dialog.show();
			// After showing results, the suggestions are emptied and the search view collapses.
			activity.suggestionsAdapter.changeCursor(new MatrixCursor(new String[] {"_id", "name"}));
			activity.searchView.onActionViewCollapsed();
		}
		else
		{
			// With no match, only a message is shown and the search view stays open.
			DialogUtils.showMessage(activity,"Kinoid","По данному запросу ничего не найдено", false);
		}
	}

	public static void refreshTheme(MainActivity activity)
	{
		activity.applyThemeColors();
	}

	// Used by the serials group expand and collapse listeners; returns the argument.
	public static boolean setSerialsGroupsExpanded(boolean b)
	{
		serialsGroupsExpanded = b;
		return b;
	}

	// Stores the serials group map that onCreate reads after InitThread runs.
	public static Map setSerialsMap(Map m)
	{
		serialsMap = m;
		return m;
	}

	// Tracks whether the drawer is open; onBackPressed and nothing else in this class reads it.
	public static boolean setDrawerOpen(MainActivity activity, boolean b)
	{
		activity.drawerOpen = b;
		return b;
	}

	public static ArrayList getHistoryIds(MainActivity activity) {
		return activity.historyIds;
	}

	public static Map getSerialsMap() {
		return serialsMap;
	}

	public static Dialog getActivationDialog(MainActivity activity) {
		return activity.activationDialog;
	}

	public static SearchView getSearchView(MainActivity activity) {
		return activity.searchView;
	}

	public static FavouritesAdapter getFavoritesAdapter(MainActivity activity) {
		return activity.favoritesAdapter;
	}

	public static Dialog getFavoritesDialog(MainActivity activity) {
		return activity.favoritesDialog;
	}

	public static List getSerialNames(MainActivity activity) {
		return activity.serialNames;
	}

	// The regex removes every space followed by a bracketed group, so "Film (2010) (сериал)"
	// becomes "Film". The database is chosen by whether the result contains "сериал". With several
	// rows a chooser is shown; otherwise onResult gets the title for a serial or the playlist
	// column for a film. An empty result throws in getString and lands in the catch.
	public static void openSearchResult(MainActivity activity, int position)
	{
		try{
			String result = (String)activity.searchResults.get(position);
			String title = result.replaceAll(" \\([^)]+\\)","");
			Cursor c = KinoidApplication.getDatabase(!result.contains("сериал")).rawQuery("SELECT * FROM playlist where name = ?", new String[]{title});
			if(c.getCount()>1)
			{
				activity.showPlaylistOptions(title,result.contains("сериал"));
			}
			else
			{
				String playlist = c.getString(c.moveToFirst() ? c.getColumnIndex("playlist") : 0);
				c.close();
				playbackController.onResult(result.contains("сериал")?title:playlist, title,"",!result.contains("сериал"),false);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	// Opens by exact name in the films database; see playPlaylist.
	public static void openPlaylistByName(MainActivity activity, String itemName)
	{
		activity.playPlaylist(itemName, false);
	}

	public static void showPlaylistOptionsFor(MainActivity activity, String title, boolean isSerial)
	{
		activity.showPlaylistOptions(title, isSerial);
	}

	public static void openSeasons(MainActivity activity, String itemName)
	{
		activity.showSeasonDialog(itemName);
	}

	// Serials go to the season chooser. For films, every row with that name is listed as name plus
	// year, for example "Film 2010" and "Film 2015", and PlaylistChoiceListener2 gets the list and
	// the title to resolve the tap.
	private void showPlaylistOptions(String title, boolean isSerial)
	{
		if(isSerial)
		{
			showSeasonDialog(title);
		}
		else
		{
			ArrayList playlistNames = new ArrayList();

			Cursor cursor = KinoidApplication.getDatabase(true).rawQuery("SELECT * FROM playlist WHERE name  = ?", new String[]{String.valueOf(title)});
			if(cursor.moveToFirst())
			{
				do
				{
					int yearColumn = cursor.getColumnIndex("year");
					int nameColumn = cursor.getColumnIndex("name");
					playlistNames.add(cursor.getString(nameColumn)+" "+cursor.getString(yearColumn));
					System.out.println(cursor.getString(nameColumn)+" "+cursor.getString(yearColumn));
				}
				while (cursor.moveToNext());
			}
			cursor.close();

			AlertDialog.Builder dialog = new AlertDialog.Builder(this, AppState.nightMode?R.style.NightDialogTheme:R.style.DayDialogTheme);
			dialog.setTitle(getResources().getString(R.string.choicePlayItem));
			dialog.setNegativeButton(getString(R.string.cancel), new CancelDialogListener(this));
			dialog.setItems((CharSequence[])playlistNames.toArray(new String[0]), new PlaylistChoiceListener2(this, playlistNames, title));
			dialog.show();
		}
	}

	// The last UpdateTask argument is true when both validity flags are equal, whether both valid
	// or both invalid. The array holds, in order: the serials zip URL, the serials database
	// directory, "serials.zip", "DB", the films zip URL, the films database directory and
	// "films.zip".
	public static void downloadDatabases(MainActivity activity, boolean serialsDbValid, boolean filmsDbValid)
	{
		UpdateTask task = new UpdateTask(activity, activity, activity, serialsDbValid==filmsDbValid);
		// The directory is the path up to the last "/", so ".../databases/serialsE.db" gives
		// ".../databases".
		String seriesDBPath = KinoidApplication.getAppContext().getDatabasePath("serialsE.db").getAbsolutePath();
		String filmsDBPath = KinoidApplication.getAppContext().getDatabasePath("filmsE.db").getAbsolutePath();
		String[] URLs = {
						activity.getResources().getString(R.string.updatePath)+"/kinoid/S1.zip",
						seriesDBPath.substring(0,seriesDBPath.lastIndexOf("/")),
						"serials.zip",
						"DB",
						activity.getResources().getString(R.string.updatePath)+"/kinoid/F1.zip",
						filmsDBPath.substring(0,filmsDBPath.lastIndexOf("/")),
						"films.zip"
					};
		task.execute(URLs);
	}

	// Counts the rows for the serial name in the serials database, one row per season. With more
	// than one, a chooser lists "1 сезон" to "n сезон" (3 rows give three labels), and
	// PlaylistChoiceListener receives the name. With one row or none, the drawer closes and
	// onResult gets the name as both item and title.
	private void showSeasonDialog(String serialName)
	{
		ArrayList seasonLabels = new ArrayList();
		Cursor localCursor = KinoidApplication.getDatabase(false).query("playlist", null, "name = ?", new String[]{serialName}, null, null, null);
		int seasonCount = localCursor.getCount();
		// the season count message is built but not shown
		new StringBuilder("Сезонов: ").append(String.valueOf(seasonCount)).append(" сериала ").append(serialName);
		KinoidApplication.doNothing();
		localCursor.close();
		if(seasonCount>1)
		{
			// This one name gets two fixed labels instead of numbered seasons.
			if(serialName.equalsIgnoreCase("Умник"))
			{
				seasonLabels.add("Умник (Зарубежный)");
				seasonLabels.add("Умник (Россия)");
			}
			else
			{
				for(int i = 0;i<seasonCount;i++)
				{
					seasonLabels.add(String.valueOf(i+1)+" сезон");
				}
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this, AppState.nightMode?R.style.NightDialogTheme:R.style.DayDialogTheme);
			dialog.setTitle(getResources().getString(R.string.top10SerialsInfo));
			dialog.setNegativeButton(getString(R.string.cancel), new DialogDismissListener(this));
			dialog.setItems((CharSequence[])seasonLabels.toArray(new String[0]), new PlaylistChoiceListener(this, serialName));
			dialog.show();
		}
		else
		{
			MainActivity.drawerLayout.closeDrawer(Gravity.START);
			MainActivity.playbackController.onResult(serialName, serialName, "", false, false);
		}
	}

	private void playPlaylist(String itemName, boolean openOnlineTab)
	{
		if(ConnectivityReceiver.isConnected())
		{
			// openOnlineTab skips the lookup: the "FILM" detail is replaced by the catalog fragment,
			// which is switched to its online tab. Without a connection only the network error is
			// shown, and the drawer stays open.
			if(!openOnlineTab)
			{
				// Looks up the exact name in the films database.
				Cursor cursor = KinoidApplication.getDatabase(true).rawQuery("SELECT * FROM playlist WHERE name  = ?", new String[]{String.valueOf(itemName)});
				int cursorCount = cursor.getCount();
				int urlIndex;
				int nameIndex;
				if(cursor.moveToFirst())
				{
					urlIndex = cursor.getColumnIndex("playlist");
					nameIndex = cursor.getColumnIndex("name");
				}
				else
				{
					// No row with this name: nothing to play.
					cursor.close();
					return;
				}
				String url = cursor.getString(urlIndex);
				String name = cursor.getString(nameIndex);
				cursor.close();
				// With several rows the chooser is shown. Both early returns skip the closeDrawer
				// call at the end, so the drawer stays open in those cases.
				if(cursorCount>1)
				{
					showPlaylistOptions(name, false);
					return;
				}
				FollowsReceiver.allocateMemory((TextView)findViewById(R.id.getKey));
				// Passes the playlist column, the name and true, the same film flag that
				// openSearchResult passes for films.
				playbackController.onResult(url, name, "", true, false);
			}
			else
			{
				DetailFragment detail = (DetailFragment)getFragmentManager().findFragmentByTag("FILM");
				if(detail != null)
				{
					// Goes through this activity's Back handling first. When the drawer is closed
					// and no group panel is open, that removes the "FILM" fragment and calls
					// onFinished before the catalog replaces it.
					detail.getActivity().onBackPressed();
					FragmentTransaction trans = detail.getFragmentManager().beginTransaction();
					trans.replace(R.id.detail_container, new CatalogFragment(), "DEFAULT");
					// commitAllowingStateLoss lets the replace go through even after the state has
					// been saved; the change is then not restored if the activity is recreated.
					trans.commitAllowingStateLoss();
					// Run now, so that the lookup below finds the catalog.
					getFragmentManager().executePendingTransactions();
				}
				CatalogFragment frag = (CatalogFragment)getFragmentManager().findFragmentByTag("DEFAULT");
				if(frag != null)
				{
					frag.selectOnlineTab(true);
				}
				else
				{
					System.out.println("fragment == null");
				}
			}
			MainActivity.drawerLayout.closeDrawer(Gravity.START);
		}
		else
		{
			showNetworkError();
		}
	}

	// Builds the catalog query for "FILMS" or "SERIALS" from the genre and year spinners. Both set
	// gives "WHERE ganre LIKE '%Драма%' AND year = 2010". Genre only gives "WHERE ganre LIKE
	// '%Драма%'". Year only gives "WHERE year = 2010", because an empty genre clause is shorter
	// than 2 characters. Any failure, including a missing "DEFAULT" fragment, is caught and
	// printed.
	@Override
	public final void onText(String section)
	{
		try
		{
			CatalogFragment fragment = (CatalogFragment)getFragmentManager().findFragmentByTag("DEFAULT");
			if(section.equalsIgnoreCase("FILMS"))
			{
				Spinner genreSpinner = (Spinner)fragment.movieHeaderView.findViewById(R.id.ganreSpinner);
				Spinner yearSpinner = (Spinner)fragment.movieHeaderView.findViewById(R.id.ganreYear);
				// A spinner entry containing "Любой" means that filter is not applied.
				boolean anyYear = ((CharSequence)fragment.yearAdapter.getItem(yearSpinner.getSelectedItemPosition())).toString().contains("Любой");
				boolean anyGenre = ((CharSequence)fragment.genreAdapter.getItem(genreSpinner.getSelectedItemPosition())).toString().contains("Любой");
				if(anyGenre && anyYear)
				{
					// With no filter, names are grouped and the result is ordered by year;
					// filtered results are ordered by id instead. Both stop at AppState.lastSearchText
					// rows. The last argument is true in this branch and false in the serials
					// branch.
					fragment.loadCatalog("SELECT * FROM (SELECT * FROM playlist GROUP BY name ORDER BY id desc) sub ORDER BY year DESC LIMIT "+AppState.lastSearchText, false, true, true);
				}
				else
				{
					String genreClause;
					if(anyGenre)
					{
						genreClause = "";
					}
					else
					{
						genreClause = new StringBuilder("WHERE ganre LIKE '%").append(fragment.genreAdapter.getItem(genreSpinner.getSelectedItemPosition())).append("%'").append(anyYear ? "" : " AND ").toString();
					}
					String yearClause = new StringBuilder().append(genreClause.length()<2 && !anyYear ? "WHERE " : "").append(anyYear ? "" : "year = "+fragment.yearAdapter.getItem(yearSpinner.getSelectedItemPosition())).toString();
					fragment.loadCatalog("SELECT * FROM (SELECT * FROM playlist "+(anyYear && anyGenre ? "" : genreClause+yearClause)+" GROUP BY name) sub ORDER BY id DESC LIMIT "+AppState.lastSearchText, false, true, true);
				}
			}
			else if(section.equalsIgnoreCase("SERIALS"))
			{
				// The serials branch reads spinner positions through fresh adapters built from
				// R.array.genres and R.array.years, so the header spinners must list those arrays
				// in the same order.
				ArrayAdapter<CharSequence> genres = ArrayAdapter.createFromResource(fragment.getActivity(), R.array.genres, R.layout.spinner_item);
				ArrayAdapter years = ArrayAdapter.createFromResource(fragment.getActivity(), R.array.years, R.layout.spinner_item);
				Spinner genreSpinner = (Spinner)fragment.seriesHeaderView.findViewById(R.id.ganreSpinner);
				Spinner yearSpinner = (Spinner)fragment.seriesHeaderView.findViewById(R.id.ganreYear);
				boolean anyYear = ((CharSequence)years.getItem(yearSpinner.getSelectedItemPosition())).toString().contains("Любой");
				boolean anyGenre = genres.getItem(genreSpinner.getSelectedItemPosition()).toString().contains("Любой");
				if(anyGenre && anyYear)
				{
					fragment.loadCatalog("SELECT * FROM (SELECT * FROM playlist GROUP BY name ORDER BY id desc) sub ORDER BY year DESC LIMIT "+AppState.lastSearchText, false, true, false);
				}
				else
				{
					String genreClause;
					if(anyGenre)
					{
						genreClause = "";
					}
					else
					{
						genreClause = new StringBuilder("WHERE ganre LIKE '%").append((Object)genres.getItem(genreSpinner.getSelectedItemPosition())).append("%'").append(anyYear ? "" : " AND ").toString();
					}
					String yearClause = new StringBuilder().append(genreClause.length()<2 && !anyYear ? "WHERE " : "").append(anyYear ? "" : "year = "+years.getItem(yearSpinner.getSelectedItemPosition())).toString();
					fragment.loadCatalog("SELECT * FROM (SELECT * FROM playlist "+(anyYear && anyGenre ? "" : genreClause+yearClause)+" GROUP BY name) sub ORDER BY id DESC LIMIT "+AppState.lastSearchText, false, true, false);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	// Clears AppState.listReady and opens the catalog's online tab. This only happens with a
	// connection; otherwise playPlaylist shows the network error.
	@Override
	public final void onDone()
	{
		AppState.listReady = false;
		playPlaylist("",true);
	}

	// Maps reply codes to error texts in AppState.defaultTitle. On "CIA", it stores a key made of
	// the characters for minLength, keyCharSecond, keyCharThird and maxLength followed by
	// threshold in decimal, commits it, and dismisses activationDialog, which setActivationDialog
	// must have set. Any other code leaves defaultTitle unchanged, and the check below shows
	// whatever text it holds.
	@Override
	public final void onMessage(String message)
	{
		switch(message)
		{
			case "AAI":
				AppState.defaultTitle = "Данным KD-кодом уже было активировано устройство";
				break;
			case "FTO":
				AppState.defaultTitle = "KD-код устарел";
				break;
			case "FNF":
				AppState.defaultTitle = "KD-код не найден";
				break;
			case "CIA":
				AppState.licenseEditor.putString("key",Character.toString((char)AppState.minLength)+Character.toString((char)keyCharSecond)+Character.toString((char)keyCharThird)+Character.toString((char)AppState.maxLength)+String.valueOf(AppState.threshold));
				AppState.licenseEditor.commit();
				AppState.saveLicenseKey("");
				activationDialog.dismiss();
				Toast.makeText(this,"Отлично! Осталось перезапустить приложение!",Toast.LENGTH_SHORT).show();
				break;
		}
		if(AppState.defaultTitle.length()>1)
		{
			DialogUtils.showMessage(this,"Ошибка!",AppState.defaultTitle,true);
		}
	}
}
