package unnamed;

import android.content.DialogInterface;

final class SubtitleItemClickListener implements DialogInterface.OnClickListener {
    final Boolean[] flags;
    final ResolveQualitiesTask task;

    SubtitleItemClickListener(ResolveQualitiesTask task, Boolean[] flags) {
        this.task = task;
        this.flags = flags;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Plays qualityUrls[which] with commas removed. Type is mp4 if it contains ".mp4", else flv;
        // flag 0 is passed through.
        DetailFragment.playOrDownload(this.task.film, this.task.film.qualityUrls[which].replace(",", ""), this.task.film.qualityUrls[which].contains(".mp4") ? "mp4" : "flv", this.flags[0].booleanValue(), this.task.film.filmName);
    }
}
