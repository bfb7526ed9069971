/*
 * Handles a pick in the quality dialog for a season-based series by playing or downloading the
 * chosen link.
 */
package unnamed;

import android.content.DialogInterface;

final class QualityClickListener implements DialogInterface.OnClickListener {
    final Boolean[] flags;
    final ResolveQualitiesTask task;

    QualityClickListener(ResolveQualitiesTask task, Boolean[] flags) {
        this.task = task;
        this.flags = flags;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nested lookup: season entry (currentSeason is one-based, hence minus one), split by "|"
        // into episodes, episode by episodeIndex, then split by "," into quality links. Season 2,
        // episode index 0 and which 1 reads episodeLinks[1], first "|" part, second comma part.
        String selectedLink = this.task.film.episodeLinks[this.task.film.currentSeason - 1].split("\\|")[this.task.film.episodeIndex].split(",")[which];
        System.out.println(selectedLink);
        // flags[0] true downloads or opens; otherwise mp4 or flv is chosen by whether the link
        // contains "mp4".
        if (this.flags[0].booleanValue()) {
            DetailFragment.downloadOrOpen(this.task.film, selectedLink.replace(",", ""), this.task.film.filmName + " - " + this.task.film.currentSeason + " сезон, " + String.valueOf(this.task.film.episodeIndex + 1) + " серия");
        } else {
            DetailFragment.playOrDownload(this.task.film, selectedLink.replace(",", ""), selectedLink.replace(",", "").contains("mp4") ? "mp4" : "flv", false, this.task.film.filmName + ": " + this.task.film.currentSeason + " сезон, " + String.valueOf(this.task.film.episodeIndex + 1) + " серия");
        }
    }
}
