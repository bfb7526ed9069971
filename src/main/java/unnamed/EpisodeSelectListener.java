/*
 * Handles a pick from a season's episode list. It records the chosen episode and current season in
 * the views table. It then either resolves qualities for a multi-part link or plays or opens a
 * single link directly.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.KinoidApplication;

final class EpisodeSelectListener implements DialogInterface.OnClickListener {
   final SeriaSelectListener2 holder;
   final String[] links;

   EpisodeSelectListener(SeriaSelectListener2 holder, String[] links) {
      this.holder = holder;
      this.links = links;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      System.out.println(this.holder.fragment.currentSeason);
      // A savedEpisode of -1 means no views row exists yet for currentId, so one is inserted;
      // otherwise the row is updated. which is zero-based, so picking the third item stores seria
      // "3".
      if(this.holder.fragment.savedEpisode != -1) {
         KinoidApplication.getViewsDatabase().execSQL("UPDATE `views` SET `seria` = ?, `season` = ? WHERE `id` = ?", new Object[]{String.valueOf(which + 1), String.valueOf(this.holder.fragment.currentSeason), String.valueOf(DetailFragment.currentId)});
      } else {
         KinoidApplication.getViewsDatabase().execSQL("INSERT INTO `views` (`id`, `seria`, `season`) VALUES(?, ?, ?)", new Object[]{String.valueOf(DetailFragment.currentId), String.valueOf(which + 1), String.valueOf(this.holder.fragment.currentSeason)});
      }

      String[] parts = this.links[which].split(",");
      this.holder.fragment.episodeIndex = which;
      // A comma means the link has several parts. Otherwise the commas are stripped and the link
      // is used as is, with format "mp4" if it contains that text, else "flv".
      if(parts.length > 1) {
         System.out.println("#1");
         (new ResolveQualitiesTask(this.holder.fragment)).execute(new Boolean[]{Boolean.valueOf(this.holder.restore), Boolean.valueOf(false), Boolean.valueOf(true), Boolean.valueOf(true)});
      } else {
         System.out.println("#5");
         String title = this.holder.fragment.filmName + ": " + this.holder.fragment.currentSeason + " сезон, " + String.valueOf(which + 1) + " серия";
         if(this.holder.restore) {
            DetailFragment.downloadOrOpen(this.holder.fragment, this.links[which].replace(",", ""), title);
         } else {
            String link = this.links[which].replace(",", "");
            DetailFragment.playOrDownload(this.holder.fragment, link, link.contains("mp4")?"mp4":"flv", false, title);
         }
      }

   }
}
