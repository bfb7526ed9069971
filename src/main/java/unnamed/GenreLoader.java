/*
 * Fills twelve AppState string lists with playlist names by genre, reading the local database off
 * the UI thread. loadGenres first stores the playlist row count in AppState.scrollPosition. It
 * then runs the same pass for each genre pattern: query names whose ganre column contains the
 * pattern, ordered by name, strip bracketed parts, skip a name equal to the one just added, and
 * append to that genre's list. AppState.isPlaying is false while the passes run and becomes true
 * only if all twelve finish; onPostExecute broadcasts UPDATE_SUBTITLE either way.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.TextView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.MainActivity;

public final class GenreLoader extends AsyncTask {
    private final Context context;
    /**
     * Holds the last name added to the list of the current genre pass; each pass starts with none.
     */
    String lastAdded;
    private final TextView subtitleView;

    public GenreLoader(Context context) {
        this.context = context;
        subtitleView = null;
    }

    private Void loadGenres() {
        // Stays false if any pass throws, since the only line that sets it true is the last one in
        // the try.
        AppState.isPlaying = false;
        KinoidApplication.doNothing();
        try {
            // Every query here uses getDatabase(false). count(id) gives a single row counting rows
            // with a non-null id, and DISTINCT does not change that one row.
            Cursor countCursor = KinoidApplication.getDatabase(false).rawQuery("SELECT DISTINCT count(id) as count FROM playlist", null);
            if (countCursor.moveToFirst()) {
                // The count is read as a string and parsed, so a count of 1500 sets scrollPosition
                // to 1500.
                AppState.scrollPosition = Integer.parseInt(countCursor.getString(countCursor.getColumnIndex("count")));
            }
            countCursor.close();
            // LIKE with %...% matches the pattern anywhere in ganre, so a row that lists several
            // genres goes into several lists. SQLite's LIKE ignores case only for ASCII letters,
            // so these Cyrillic patterns match with case. Ordering by name puts equal names next
            // to each other, which the duplicate check relies on.
            Cursor actionCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Боевик%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(actionCursor.getCount())).append(" в жанре %Боевик%");
            KinoidApplication.doNothing();
            // An empty result skips the loop and leaves listItems unchanged.
            if (actionCursor.moveToFirst()) {
                // The column index is looked up once per pass and reused for every row.
                int index = actionCursor.getColumnIndex("name");
                do {
                    // Removes each bracketed run of one or more characters, so "Film (2010)"
                    // becomes "Film " with its trailing space kept; "()" stays because [^)]+ needs
                    // at least one character.
                    String name = actionCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    // Compared ignoring case and only against the name just added. A name that
                    // comes back after a different one is added again, and a null lastAdded never
                    // matches, so each pass always adds its first name.
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        // Lists are appended to and never cleared in this class, so anything
                        // already in them stays.
                        AppState.listItems.add(name);
                        lastAdded = name;
                    }
                } while (actionCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            actionCursor.close();
            // Reset so that the next pass does not compare its first name with this pass's last
            // one.
            lastAdded = null;
            // Second pass: %Военный% fills similarList, with the same steps as the first.
            Cursor warCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Военный%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(warCursor.getCount())).append(" в жанре %Военный%");
            KinoidApplication.doNothing();
            if (warCursor.moveToFirst()) {
                int index = warCursor.getColumnIndex("name");
                do {
                    String name = warCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    // Same consecutive-duplicate rule as above, applied to the names already
                    // stripped of brackets.
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        AppState.similarList.add(name);
                        lastAdded = name;
                    }
                } while (warCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            warCursor.close();
            lastAdded = null;
            // Third pass: %Детектив% fills thumbnails; the pairing of pattern and list is set only
            // by these lines.
            Cursor detectiveCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Детектив%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(detectiveCursor.getCount())).append(" в жанре %Детектив%");
            KinoidApplication.doNothing();
            if (detectiveCursor.moveToFirst()) {
                int index = detectiveCursor.getColumnIndex("name");
                do {
                    String name = detectiveCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        AppState.thumbnails.add(name);
                        lastAdded = name;
                    }
                } while (detectiveCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            detectiveCursor.close();
            lastAdded = null;
            // Fourth pass: %Драма% fills ratingsList.
            Cursor dramaCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Драма%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(dramaCursor.getCount())).append(" в жанре %Драма%");
            KinoidApplication.doNothing();
            if (dramaCursor.moveToFirst()) {
                int index = dramaCursor.getColumnIndex("name");
                do {
                    String name = dramaCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        AppState.ratingsList.add(name);
                        lastAdded = name;
                    }
                } while (dramaCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            dramaCursor.close();
            lastAdded = null;
            // Fifth pass: %Исторические% fills crewList; this exact text has to occur somewhere in
            // ganre for a row to match.
            Cursor historyCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Исторические%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(historyCursor.getCount())).append(" в жанре %Исторические%");
            KinoidApplication.doNothing();
            if (historyCursor.moveToFirst()) {
                int index = historyCursor.getColumnIndex("name");
                do {
                    String name = historyCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        AppState.crewList.add(name);
                        lastAdded = name;
                    }
                } while (historyCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            historyCursor.close();
            lastAdded = null;
            // Sixth pass: %Комедии% fills sliderItems.
            Cursor comedyCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Комедии%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(comedyCursor.getCount())).append(" в жанре %Комедии%");
            KinoidApplication.doNothing();
            if (comedyCursor.moveToFirst()) {
                int index = comedyCursor.getColumnIndex("name");
                do {
                    String name = comedyCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        AppState.sliderItems.add(name);
                        lastAdded = name;
                    }
                } while (comedyCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            comedyCursor.close();
            lastAdded = null;
            // Seventh pass: %Криминал% fills cardItems.
            Cursor crimeCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Криминал%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(crimeCursor.getCount())).append(" в жанре %Криминал%");
            KinoidApplication.doNothing();
            if (crimeCursor.moveToFirst()) {
                int index = crimeCursor.getColumnIndex("name");
                do {
                    String name = crimeCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        AppState.cardItems.add(name);
                        lastAdded = name;
                    }
                } while (crimeCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            crimeCursor.close();
            lastAdded = null;
            // Eighth pass: %Мелодрамы% fills reviewList.
            Cursor melodramaCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Мелодрамы%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(melodramaCursor.getCount())).append(" в жанре %Мелодрамы%");
            KinoidApplication.doNothing();
            if (melodramaCursor.moveToFirst()) {
                int index = melodramaCursor.getColumnIndex("name");
                do {
                    String name = melodramaCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        AppState.reviewList.add(name);
                        lastAdded = name;
                    }
                } while (melodramaCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            melodramaCursor.close();
            lastAdded = null;
            // Ninth pass: %Приключения% fills gridItems.
            Cursor adventureCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Приключения%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(adventureCursor.getCount())).append(" в жанре %Приключения%");
            KinoidApplication.doNothing();
            if (adventureCursor.moveToFirst()) {
                int index = adventureCursor.getColumnIndex("name");
                do {
                    String name = adventureCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        AppState.gridItems.add(name);
                        lastAdded = name;
                    }
                } while (adventureCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            adventureCursor.close();
            lastAdded = null;
            // Tenth pass: %Триллер% fills recommendList.
            Cursor thrillerCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Триллер%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(thrillerCursor.getCount())).append(" в жанре %Триллер%");
            KinoidApplication.doNothing();
            if (thrillerCursor.moveToFirst()) {
                int index = thrillerCursor.getColumnIndex("name");
                do {
                    String name = thrillerCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        AppState.recommendList.add(name);
                        lastAdded = name;
                    }
                } while (thrillerCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            thrillerCursor.close();
            lastAdded = null;
            // Eleventh pass: %Ужасы% fills commentList.
            Cursor horrorCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Ужасы%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(horrorCursor.getCount())).append(" в жанре %Ужасы%");
            KinoidApplication.doNothing();
            if (horrorCursor.moveToFirst()) {
                int index = horrorCursor.getColumnIndex("name");
                do {
                    String name = horrorCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        AppState.commentList.add(name);
                        lastAdded = name;
                    }
                } while (horrorCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            horrorCursor.close();
            lastAdded = null;
            // Twelfth and last pass: %Фантастика% fills castList.
            Cursor scienceFictionCursor = KinoidApplication.getDatabase(false).query("playlist", new String[]{"name"}, "ganre LIKE ?", new String[]{"%Фантастика%"}, null, null, "name");
            new StringBuilder("Записей в базе данных: ").append(String.valueOf(scienceFictionCursor.getCount())).append(" в жанре %Фантастика%");
            KinoidApplication.doNothing();
            if (scienceFictionCursor.moveToFirst()) {
                int index = scienceFictionCursor.getColumnIndex("name");
                do {
                    String name = scienceFictionCursor.getString(index).replaceAll("\\([^)]+\\)", "");
                    if (!name.equalsIgnoreCase(lastAdded)) {
                        AppState.castList.add(name);
                        lastAdded = name;
                    }
                } while (scienceFictionCursor.moveToNext());
            } else {
                KinoidApplication.doNothing();
            }
            scienceFictionCursor.close();
            // Reached only after all twelve passes, so true means every list received its names.
            AppState.isPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
            // CommentPoster and CommentsLoader open their error dialog when this holds more than
            // one character as they finish, so a message left here can appear there.
            AppState.defaultTitle = e.getMessage();
            new StringBuilder("Exception: ").append(e.getMessage());
            KinoidApplication.doNothing();
        }
        // Results travel only through AppState; the task result itself is null.
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadGenres();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Runs on the UI thread after every load, successful or not.
        this.context.sendBroadcast(new Intent("UPDATE_SUBTITLE"));
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
