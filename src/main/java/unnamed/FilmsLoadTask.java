/*
 * Loads film data from the local "playlist" table on a background thread, with a blocking spinner
 * shown from start to finish. The first of the String parameters picks the mode: "ALL" stores the
 * total row count in AppState.counter and appends one count per genre to AppState.pendingPlays,
 * while "GANRE" appends the de-duplicated film names of each genre that matches the filter to a
 * separate AppState list for that genre. onPreExecute, doInBackground and onPostExecute run in
 * that order through AsyncTask. The result list only carries the mode and the third parameter back
 * to the UI thread, where they decide whether a films group is expanded. All loaded data goes into
 * static AppState collections and static MainActivity views, not into the result.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.TextView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The raw List result always holds exactly two Strings: the mode at index 0 and the caller's third
 * parameter at index 1, both copied from the input before any database work.
 */
public final class FilmsLoadTask extends AsyncTask<String, String, List> {
    /**
     * Used to build the dialog, read the loading string, send the broadcast and start the update
     * checks, so it has to stay usable until onPostExecute runs.
     */
    private final Context context;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is only non-null between those
     * two callbacks.
     */
    private ProgressDialog progressDialog;
    TextView subtitleView;
    /**
     * The last name appended in GANRE mode, kept after the parenthesised text is removed. It
     * starts as null, so the first row is never skipped. It is never reset between genre blocks,
     * so a genre's first name is dropped if it equals, ignoring case, the last name kept for the
     * previous genre.
     */
    String lastName;

    /**
     * Only stores the context; no dialog or database work happens until execute() drives the three
     * callbacks.
     */
    public FilmsLoadTask(Context c){
        context = c;
        subtitleView = null;
    }

    /**
     * Runs on AsyncTask's worker thread; params must hold at least three elements, because
     * loadFilms reads indexes 0 to 2 before its try block and an out-of-range index would end the
     * task with an exception.
     */
    @Override
    protected final List doInBackground(String... params) {
        return loadFilms(params);
    }

    @Override
    protected final void onPostExecute(List result) {
        // Sent before the views are refreshed, so receivers of "UPDATE_SUBTITLE" run after the
        // lists in AppState have been filled by doInBackground.
        Intent intent = new Intent("UPDATE_SUBTITLE");
        context.sendBroadcast(intent);
        // Both static list views are redrawn because the data behind them lives in AppState, which
        // the background step changed in place.
        MainActivity.serialsListView.invalidateViews();
        MainActivity.filmsListView.invalidateViews();
        // Set on every completion, whichever mode ran.
        MainActivity.filmsAdapter.showNumbers = true;
        // Index 0 is the mode copied from params[0]. The match here ignores case, while the switch
        // in loadFilms does not, so "ganre" would expand a group without loading any names.
        if (((String) result.get(0)).equalsIgnoreCase("GANRE")) {
            // Index 1 is params[2], so in GANRE mode the caller must pass a decimal group
            // position; for example "4" expands the fifth group. A non-numeric value makes
            // parseInt throw a NumberFormatException here on the UI thread.
            MainActivity.filmsListView.expandGroup(Integer.parseInt((String) result.get(1)));
            MainActivity.filmsGroupsExpanded = true;
        }
        // Update checks start only when a connection is reported, and only after loading has
        // finished, so they never compete with the database queries above.
        if (ConnectivityReceiver.isConnected()){
            // THREAD_POOL_EXECUTOR lets the "NV" and "STS" checks run in parallel, not queued one
            // after another on AsyncTask's serial executor. "NV" also depends on
            // AppState.checkForUpdates, while "STS" runs on every connected completion.
            if (AppState.checkForUpdates) new UpdateCheckTask(context).executeOnExecutor(THREAD_POOL_EXECUTOR, new String[]{"NV"});
            new UpdateCheckTask(context).executeOnExecutor(THREAD_POOL_EXECUTOR, new String[]{"STS"});
        }
        // This is the last step, so the spinner stays up while the broadcast, the view refresh and
        // the update-task launches run.
        progressDialog.dismiss();
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before doInBackground starts, so the dialog is already showing
        // when the queries begin.
        super.onPreExecute();
        // show() needs a context that can host a window, such as an Activity.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading_database));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the back key can't close the spinner; only the dismiss in
        // onPostExecute removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Always returns a two-element list, even when a query throws, because the result is built
     * before the try block and the catch returns it unchanged.
     */
    private List loadFilms(String... params) {
        long start = System.currentTimeMillis();
        // The filter is read from params[1] in every mode, but only GANRE mode uses it.
        String loadType = params[0];
        String filter   = params[1];
        List result = new ArrayList();
        // Both entries are added before any query, so onPostExecute can read indexes 0 and 1 even
        // after a failed load.
        result.add(loadType);
        result.add(params[2]);
        // Cleared before loading in both modes. Only the ALL case sets it back to true; a GANRE
        // run leaves it false.
        AppState.ready = false;
        KinoidApplication.doNothing();
        // An exception from any query or cursor call jumps to the catch; whatever was appended to
        // the AppState lists before that stays there.
        try {
            // "ALL" counts the entries per genre, "GANRE" collects the names of the genres matching the filter
            switch (loadType) {
                case "ALL":
                    AppState.counter = AppState.toIntExact(
                            DatabaseUtils.queryNumEntries(KinoidApplication.getDatabase(true), "playlist"));
                    // Set once the total row count is in AppState.counter, before the seventeen
                    // per-genre counts below are appended, so a reader that waits on ready may see
                    // pendingPlays only partly filled.
                    AppState.ready = true;
                    // Seventeen counts are appended in a fixed order, from Боевик to Фэнтези: the
                    // order of the films groups, whose labels are sorted by name.
                    // Position in the list is the only link between a count and its genre, so
                    // reordering or inserting a genre shifts every later one. LIKE matches the
                    // genre text anywhere in the column, so a row listing several genres is
                    // counted once for each. The counts can therefore add up to more than
                    // AppState.counter. Nothing here clears pendingPlays, so a rerun appends
                    // seventeen more.
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Боевик" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Вестерн" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Военный" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Детектив" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Драма" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Исторические" + "%"}))));
                    // Counted with the plural "Исторические". The GANRE branch for this genre
                    // instead tests the filter against the singular "Исторический".
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Комедия" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Криминал" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Мелодрама" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Мультфильмы" + "%"}))));
                    // The slash and spaces are matched as ordinary characters inside the LIKE
                    // pattern; only % acts as a wildcard here.
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Док / ТВ Передачи" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Приключения" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Семейный" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Триллер" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Ужасы" + "%"}))));
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Фантастика" + "%"}))));
                    // The seventeenth and last count; pendingPlays grows by exactly seventeen
                    // entries on a run that completes without an exception.
                    AppState.pendingPlays.add(String.valueOf(AppState.toIntExact(DatabaseUtils.queryNumEntries(
                            KinoidApplication.getDatabase(true), "playlist", "ganre LIKE ?",
                            new String[]{"%" + "Фэнтези" + "%"}))));
                    // No default case, so a mode other than "ALL" or "GANRE" runs no query and
                    // still returns the two-element result.
                    break;
                // Each genre block below is tested on its own, so one filter can fill several
                // lists in one run. The lists are appended to and never cleared here.
                case "GANRE":
                    // The test is reversed from a normal search: the filter must be a substring of
                    // "%боевик%". An empty filter therefore matches every block that uses
                    // contains(), and so does "%". A filter such as "бо" matches only this block.
                    if (("%" + "Боевик" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        // Sorted by the raw name column, so titles that differ only in a
                        // parenthesised suffix sit next to each other. That is what makes the
                        // adjacent-duplicate check below work.
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Боевик" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Боевик" + "%");
                        KinoidApplication.doNothing();
                        // moveToFirst() returns false on an empty cursor; nothing is appended and
                        // lastName keeps its value from the previous block.
                        if (slave.moveToFirst()) {
                            // Looked up once per cursor, since the column position stays the same
                            // for every row.
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                // Removes every parenthesised group that has at least one
                                // character inside. For example "Title (2010)" becomes "Title "
                                // with the trailing space kept, while empty "()" stays.
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                // Only consecutive duplicates are skipped, compared ignoring case
                                // after stripping, so "Title (2010)" followed by "title (HD)"
                                // keeps just the first.
                                if (!item.equalsIgnoreCase(lastName)) {
                                    // Names for this genre go into AppState.countryList.
                                    AppState.countryList.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        // Closed only after the loop ends normally. If a call inside the loop
                        // throws, control jumps straight to the catch.
                        slave.close();
                        System.out.println("OK");
                    }
                    // Fills AppState.trailerList; lastName still holds the last name kept from the
                    // previous genre, if that one matched.
                    if (("%" + "Вестерн" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Вестерн" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Вестерн" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.trailerList.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.posterList; a filter of "в" also matches the Вестерн and
                    // Боевик patterns, so those blocks run before this one.
                    if (("%" + "Военный" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Военный" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Военный" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.posterList.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.directorList.
                    if (("%" + "Детектив" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Детектив" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Детектив" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.directorList.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.qualityList. The filter "драма" matches both "%драма%" and
                    // "%мелодрама%", so this block and the Мелодрама block both run.
                    if (("%" + "Драма" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Драма" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Драма" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.qualityList.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // The only block that needs an exact match: the filter must equal
                    // "Исторический" ignoring case. So an empty filter, which reaches every other
                    // block, skips this one. The query itself looks for the plural "Исторические"
                    // anywhere in the genre column.
                    if (filter.toLowerCase().equalsIgnoreCase("Исторический".toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Исторические" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Исторические" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.searchResults.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.yearList.
                    if (("%" + "Комедия" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Комедия" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Комедия" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.yearList.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.actorList.
                    if (("%" + "Криминал" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Криминал" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Криминал" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.actorList.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.seasonList. "мелодрама" as a filter matches only this block,
                    // since "%драма%" doesn't contain it.
                    if (("%" + "Мелодрама" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Мелодрама" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Мелодрама" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.seasonList.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.downloadQueue.
                    if (("%" + "Мультфильмы" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Мультфильмы" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Мультфильмы" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.downloadQueue.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.subtitleList. A filter of "тв" or "/" reaches this block,
                    // because the test looks at the whole pattern, spaces and slash included.
                    if (("%" + "Док / ТВ Передачи" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Док / ТВ Передачи" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных фильмов: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Док / ТВ Передачи" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.subtitleList.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.genreList.
                    if (("%" + "Приключения" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Приключения" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Приключения" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.genreList.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.favouriteIds with film names from this genre.
                    if (("%" + "Семейный" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Семейный" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Семейный" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.favouriteIds.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.watchedIds with film names from this genre.
                    if (("%" + "Триллер" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Триллер" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Триллер" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.watchedIds.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.episodeList.
                    if (("%" + "Ужасы" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Ужасы" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Ужасы" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.episodeList.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Fills AppState.favouriteTitles.
                    if (("%" + "Фантастика" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Фантастика" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Фантастика" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()) {
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.favouriteTitles.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // The last genre block, filling AppState.historyItems. Once it finishes,
                    // lastName holds the last name kept across all blocks that ran.
                    if (("%" + "Фэнтези" + "%").toLowerCase().contains(filter.toLowerCase())) {
                        Cursor slave = KinoidApplication.getDatabase(true).query("playlist",
                                new String[]{"name"},
                                "ganre LIKE ?",
                                new String[]{"%" + "Фэнтези" + "%"}, null, null,
                                "name");

                        new StringBuilder("Записей в базе данных: ").append(String.valueOf(slave.getCount()))
                                .append(" в жанре ").append("%" + "Фэнтези" + "%");
                        KinoidApplication.doNothing();
                        if (slave.moveToFirst()){
                            int columnIndex = slave.getColumnIndex("name");
                            String item;
                            do {
                                item = slave.getString(columnIndex).replaceAll("\\([^)]+\\)", "");
                                if (!item.equalsIgnoreCase(lastName)) {
                                    AppState.historyItems.add(item);
                                    lastName = item;
                                }
                            } while (slave.moveToNext());
                        } else KinoidApplication.doNothing();
                        slave.close();
                    }
                    // Any combination of the blocks above may have run, including none when the
                    // filter matches no pattern.
                    break;
            }
            // Printed only when every query finished, because an exception skips straight to the
            // catch.
            System.out.println("films loading time: " + (System.currentTimeMillis() - start));
        } catch (Exception ex) {
            // Any exception, including one from a query or cursor call, is caught here, so
            // doInBackground still returns normally and onPostExecute still runs.
            ex.printStackTrace();
            // The exception message is stored in AppState.defaultTitle, where other parts of the
            // app can read it.
            AppState.defaultTitle = ex.getMessage();
            new StringBuilder("Exception: ").append(ex.getMessage());
            KinoidApplication.doNothing();
        }
        // The same two-element list built at the start; no loaded data travels through it.
        return result;
    }
}
