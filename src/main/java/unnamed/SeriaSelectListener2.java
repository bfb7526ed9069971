/*
 * Handles the choice of a season. It splits that season's '|'-separated episode links, reads the
 * saved episode for the current id from the views database, and records the chosen season. With
 * seasonIndex 0 the whole season goes to startSeasonDownload. Otherwise a worker thread builds the
 * episode labels with SeriaListBuilder. The UI thread then shows a list dialog whose picks go to
 * EpisodeSelectListener.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import java.util.ArrayList;

final class SeriaSelectListener2
        implements DialogInterface.OnClickListener {

    final DetailFragment fragment;
    final boolean restore;

    SeriaSelectListener2(DetailFragment fragment, boolean restore) {
        this.fragment = fragment;
        this.restore = restore;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is zero-based, so episodeLinks[which] is the chosen season and currentSeason
        // becomes which + 1.
        final String[] parts = fragment.episodeLinks[which].split("\\|");
        // The id is bound as a query argument rather than joined into the SQL text.
        Cursor vcur = KinoidApplication.getViewsDatabase()
                .rawQuery(
                        "SELECT `seria` FROM `views` WHERE `id` = ?",
                        new String[] { DetailFragment.currentId }
                );
        // If the id has no views row, savedEpisode keeps its previous value.
        if (vcur.moveToFirst())
            fragment.savedEpisode = vcur.getInt(vcur.getColumnIndex("seria"));
        vcur.close();
        // currentSeason must be set before SeriaListBuilder runs, because SeriaListBuilder
        // compares it with savedSeason to place the marker.
        fragment.currentSeason = which + 1;
        if (fragment.seasonIndex == 0)
            DetailFragment.startSeasonDownload(fragment, parts);
        else {
            // menuItems is written only on the worker thread and read only in the posted UI task,
            // so it is complete when the dialog is built.
            final ArrayList<String> menuItems = new ArrayList<>();
            final Runnable builder = new SeriaListBuilder(this, parts, menuItems);
            // The activity is captured up front, since getActivity() can return null once the
            // fragment is detached.
            final Activity activity = fragment.getActivity();
            // The sizes are read off the UI thread; the list is shown on it once they are in.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    builder.run();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may have been left while the sizes were read.
                            if (!fragment.isAdded())
                                return;
                            AlertDialog.Builder adb = new AlertDialog.Builder(
                                    fragment.getActivity(),
                                    AppState.nightMode ?
                                            R.style.DialogRedThemeLight : R.style.DialogRedTheme
                            );
                            adb.setTitle(fragment.getResources().getString(R.string.series_select));
                            adb.setPositiveButton(
                                    fragment.getString(R.string.close),
                                    new CloseDialogListener(SeriaSelectListener2.this)
                            );
                            adb.setItems(
                                    menuItems.toArray(new String[0]),
                                    new EpisodeSelectListener(SeriaSelectListener2.this, parts)
                            );
                            adb.show();
                        }
                    });
                }
            }).start();
        }
    }
}
