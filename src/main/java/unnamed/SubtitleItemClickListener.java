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
        // Plays titles[which] with commas removed. Type is mp4 if it contains ".mp4", else flv;
        // flag 0 is passed through.
        DetailFragment.playOrDownload(this.task.film, this.task.film.titles[which].replace(",", ""), this.task.film.titles[which].contains(".mp4") ? "mp4" : "flv", this.flags[0].booleanValue(), this.task.film.filmName);
    }
}
