/*
 * Handles a pick from an episode list. It stores the episode number in the views table, then
 * resolves qualities for a multi-part link or opens or plays a single link. Unlike
 * EpisodeSelectListener, it never writes the season column.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.KinoidApplication;

final class SeriaSelectListener implements DialogInterface.OnClickListener {
   final DetailFragment fragment;
   final String[] links;
   final boolean isFilm;

   SeriaSelectListener(DetailFragment fragment, String[] links, boolean isFilm) {
      this.fragment = fragment;
      this.links = links;
      this.isFilm = isFilm;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // A savedEpisode of -1 means no row exists yet. The stored number is one-based, so which 0
      // saves "1".
      if(this.fragment.savedEpisode != -1) {
         KinoidApplication.getViewsDatabase().execSQL("UPDATE `views` SET `seria` = ? WHERE `id` = ?", new Object[]{String.valueOf(which + 1), String.valueOf(DetailFragment.currentId)});
      } else {
         KinoidApplication.getViewsDatabase().execSQL("INSERT INTO `views` (`id`, `seria`) VALUES(?, ?)", new Object[]{String.valueOf(DetailFragment.currentId), String.valueOf(which + 1)});
      }

      String[] parts = this.links[which].split(",");
      this.fragment.episodeIndex = which;
      if(parts.length > 1) {
         System.out.println("#3");
         ResolveQualitiesTask task = new ResolveQualitiesTask(this.fragment);
         // These flags differ from EpisodeSelectListener's only in the first, which is isFilm
         // here, and the last, which is false here.
         task.execute(new Boolean[]{Boolean.valueOf(this.isFilm), Boolean.valueOf(false), Boolean.valueOf(true), Boolean.valueOf(false)});
      } else {
         System.out.println("#4");
         // Films join name and season with " - " and go to downloadOrOpen. Otherwise the ": "
         // title is used, and the link goes to playOrDownload with a format chosen from the link.
         if(this.isFilm) {
            String link = this.links[which].replace(",", "");
            String title = this.fragment.filmName + " - " + this.fragment.currentSeason + " сезон, " + String.valueOf(which + 1) + " серия";
            DetailFragment.downloadOrOpen(this.fragment, link, title);
         } else {
            String link = this.links[which].replace(",", "");
            String title = this.fragment.filmName + ": " + this.fragment.currentSeason + " сезон, " + String.valueOf(which + 1) + " серия";
            DetailFragment.playOrDownload(this.fragment, link, link.contains("mp4")?"mp4":"flv", false, title);
         }
      }

   }
}
