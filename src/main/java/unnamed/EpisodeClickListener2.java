/*
 * Handles a pick in the per-episode link dialog by playing or downloading the chosen link for the
 * current episode.
 */
package unnamed;

import android.content.DialogInterface;

final class EpisodeClickListener2 implements DialogInterface.OnClickListener {
    final Boolean[] flags;
    final ResolveQualitiesTask task;

    EpisodeClickListener2(ResolveQualitiesTask task, Boolean[] flags) {
        this.task = task;
        this.flags = flags;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The episode's entry in episodeLinks is a comma-separated list, and the dialog index
        // "which" picks one element of it.
        String[] episodeLink = this.task.film.episodeLinks[this.task.film.episodeIndex].split(",");
        System.out.println(episodeLink[which]);
        // flags[0] true goes to downloadOrOpen; otherwise the link is played as mp4 if it contains
        // "mp4", else as flv. The title is built from film name, season and the one-based episode
        // number.
        if (this.flags[0].booleanValue()) {
            DetailFragment.downloadOrOpen(this.task.film, episodeLink[which].replace(",", ""), this.task.film.filmName + " - " + this.task.film.currentSeason + " сезон, " + String.valueOf(this.task.film.episodeIndex + 1) + " серия");
        } else {
            DetailFragment.playOrDownload(this.task.film, episodeLink[which].replace(",", ""), episodeLink[which].replace(",", "").contains("mp4") ? "mp4" : "flv", false, this.task.film.filmName + ": " + this.task.film.currentSeason + " сезон, " + String.valueOf(this.task.film.episodeIndex + 1) + " серия");
        }
    }
}
