/*
 * Builds the choice lists for a film's links in the background and then shows the matching dialog.
 * A progress dialog covers the work; doInBackground fills fields on the detail fragment according
 * to the first true flag among params[3], params[2] and params[1], or a default, and onPostExecute
 * uses the same flags to show a quality, episode, subtitle or season chooser. The click listeners
 * read those same fragment fields, so the lists must not change between the two steps.
 */
package unnamed;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import java.util.ArrayList;

final class ResolveQualitiesTask extends AsyncTask {
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it is not cancelable, so the user
     * waits for the work to finish.
     */
    private ProgressDialog progressDialog;
    final DetailFragment film;

    ResolveQualitiesTask(DetailFragment film) {
        this.film = film;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.film.getActivity());
        this.progressDialog.setMessage(this.film.getActivity().getString(R.string.loading));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Needs at least four flags; params[0] is not used here and is only passed on to the dialogs.
     */
    private Boolean[] resolveQualities(Boolean... params) {
        try {
            String[] episodes;
            String[] sourceEpList;
            String[] parts;
            Cursor cursor;
            if (params[3].booleanValue()) {
                this.film.qualityOptions = new ArrayList();
                episodes = this.film.episodeLinks[this.film.currentSeason - 1].split("\\|");
                sourceEpList = episodes[this.film.episodeIndex].split(",");
                // The first link gets a "Mobile" entry only when it has no 360, 480 or 720 marker,
                // so an unmarked base link is still offered.
                if (!(sourceEpList[0].contains("_360") || sourceEpList[0].contains("_480") || sourceEpList[0].contains("_720") || sourceEpList[0].contains(".360.mp4") || sourceEpList[0].contains(".480.mp4") || sourceEpList[0].contains(".720.mp4"))) {
                    this.film.qualityOptions.add("Mobile, " + DetailFragment.getFileSize(sourceEpList[0]));
                }
                // Each link adds one entry per marker it contains; "a_360.mp4,a_720.mp4" yields
                // "360p, size" and "720p, size" and no Mobile entry.
                for (String episode : sourceEpList) {
                    if (episode.contains("_360") || episode.contains(".360.mp4")) {
                        this.film.qualityOptions.add("360p, " + DetailFragment.getFileSize(episode));
                    }
                    if (episode.contains("_480") || episode.contains(".480.mp4")) {
                        this.film.qualityOptions.add("480p, " + DetailFragment.getFileSize(episode));
                    }
                    if (episode.contains("_720") || episode.contains(".720.mp4")) {
                        this.film.qualityOptions.add("720p, " + DetailFragment.getFileSize(episode));
                    }
                }
            } else if (params[2].booleanValue()) {
                // Here the episode's entry is split by "|" and every part is labeled the same way,
                // so options from all parts end up in one list.
                this.film.qualityOptions = new ArrayList();
                parts = this.film.episodeLinks[this.film.episodeIndex].split("\\|");
                for (String part : parts) {
                    sourceEpList = part.split(",");
                    if (!(sourceEpList[0].contains("_360") || sourceEpList[0].contains("_480") || sourceEpList[0].contains("_720") || sourceEpList[0].contains(".360.mp4") || sourceEpList[0].contains(".480.mp4") || sourceEpList[0].contains(".720.mp4"))) {
                        this.film.qualityOptions.add("Mobile, " + DetailFragment.getFileSize(sourceEpList[0]));
                    }
                    for (String episode2 : sourceEpList) {
                        if (episode2.contains("_360") || episode2.contains(".360.mp4")) {
                            this.film.qualityOptions.add("360p, " + DetailFragment.getFileSize(episode2));
                        }
                        if (episode2.contains("_480") || episode2.contains(".480.mp4")) {
                            this.film.qualityOptions.add("480p, " + DetailFragment.getFileSize(episode2));
                        }
                        if (episode2.contains("_720") || episode2.contains(".720.mp4")) {
                            this.film.qualityOptions.add("720p, " + DetailFragment.getFileSize(episode2));
                        }
                    }
                }
            } else if (params[1].booleanValue()) {
                // Appends a size to each quality label that lacks ", " yet, so running again does
                // not add a second size; the array is changed in place.
                for (int i = 0; i < this.film.qualityLabels.length; i++) {
                    if (!this.film.qualityLabels[i].contains(", ")) {
                        parts = this.film.qualityLabels;
                        // The size comes from qualityUrls[i], so qualityUrls and qualityLabels must stay
                        // index-aligned.
                        parts[i] = parts[i] + ", " + DetailFragment.getFileSize(this.film.qualityUrls[i]);
                    }
                }
            } else {
                // Reads the saved episode number for the current film id; with no row,
                // savedEpisode keeps its previous value.
                cursor = KinoidApplication.getViewsDatabase().rawQuery("SELECT `seria` FROM `views` WHERE `id` = ?", new String[]{String.valueOf(DetailFragment.currentId)});
                if (cursor.moveToFirst()) {
                    this.film.savedEpisode = cursor.getInt(cursor.getColumnIndex("seria"));
                }
                cursor.close();
                this.film.episodeNames = new ArrayList();
                for (int k = 0; k < this.film.episodeLinks.length; k++) {
                    // With savedEpisode 3, index 2 gives "3 серия*". A size is added only when the
                    // entry splits into one part; "a.mp4," also counts, since split drops the
                    // trailing empty part, and its size is read from "a.mp4".
                    this.film.episodeNames.add((k + 1) + " серия" + (this.film.savedEpisode == k + 1 ? "*" : "") + (this.film.episodeLinks[k].split(",").length == 1 ? ", " + DetailFragment.getFileSize(this.film.episodeLinks[k].replaceAll(",", "")) : ""));
                }
            }
        } catch (Exception e) {
            // Errors are only printed; the flags are still returned, so onPostExecute runs with
            // whatever lists were built, possibly empty or partly filled.
            e.printStackTrace();
        }
        // Returning the input flags lets onPostExecute pick the same branch that was filled here.
        return params;
    }

    @Override
    protected final void onPostExecute(Object result) {
        int lightTheme = R.style.AlertDialogLight;
        Boolean[] params = (Boolean[]) result;
        super.onPostExecute(params);
        // Dismissed before any chooser is built, so it never stays over the next dialog.
        this.progressDialog.dismiss();
        if (params[3]) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.film.getActivity(), AppState.nightMode ? R.style.AlertDialogDark : lightTheme);
            dialogBuilder.setTitle(this.film.getResources().getString(R.string.episodes));
            dialogBuilder.setNegativeButton(this.film.getString(R.string.dismiss), new QualityDismissListener(this));
            // Item order is the qualityOptions list order, and the clicked index is used as a link
            // index.
            dialogBuilder.setItems((CharSequence[]) this.film.qualityOptions.toArray(new String[0]), new QualityClickListener(this, params));
            dialogBuilder.show();
        } else if (params[2]) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.film.getActivity(), AppState.nightMode ? R.style.AlertDialogDark : lightTheme);
            dialogBuilder.setTitle(this.film.getResources().getString(R.string.episodes));
            dialogBuilder.setNegativeButton(this.film.getString(R.string.dismiss), new SourceDismissListener(this));
            dialogBuilder.setItems((CharSequence[]) this.film.qualityOptions.toArray(new String[0]), new EpisodeClickListener2(this, params));
            dialogBuilder.show();
        } else if (params[1]) {
            // Subtitle chooser view; pathEdit starts with the download path and a tap opens the
            // folder chooser.
            this.film.contentView = View.inflate(this.film.getActivity(), R.layout.choose_subtitle, null);
            this.film.pathEdit = (EditText) this.film.contentView.findViewById(R.id.subtitlePathTextView);
            this.film.pathEdit.getBackground().setColorFilter(ContextCompat.getColor(this.film.getActivity(), R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            this.film.pathEdit.setText(KinoidApplication.getDownloadPath());
            this.film.pathEdit.setOnClickListener(new SearchClickListener(this));
            // Starts at 1; SubtitleCheckedListener then keeps it in step with the checkbox, 1 when
            // checked and 0 when not.
            this.film.actionMode = 1;
            ((CheckBox) this.film.contentView.findViewById(R.id.subtitleLoadCheckBox)).setOnCheckedChangeListener(new SubtitleCheckedListener(this));
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.film.getActivity(), AppState.nightMode ? R.style.AlertDialogDark : lightTheme);
            dialogBuilder.setTitle(this.film.getString(R.string.subtitles));
            // The subtitle options view is attached only when params[0] is true; otherwise the
            // dialog is just the quality list.
            if (params[0]) {
                dialogBuilder.setView(this.film.contentView);
            }
            dialogBuilder.setNegativeButton(this.film.getString(R.string.dismiss), new SubtitleDismissListener(this));
            // Shows qualityLabels, but a click plays qualityUrls[which], so both arrays need the same order.
            dialogBuilder.setItems(this.film.qualityLabels, new SubtitleItemClickListener(this, params));
            dialogBuilder.show();
        } else {
            // No list flag set: the season chooser gets params[0] and takes over from here.
            DetailFragment.chooseFromSeasonNames(this.film, params[0]);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast needs the executed params to be a Boolean array.
        return resolveQualities((Boolean[]) params);
    }
}
