/*
 * Fills a DetailFragment from a loaded list of strings and from AppState. Index 0 holds a count, 1
 * and 2 hold the quality or season and episode data, 3 a description, 4 a rating, and 5, 6 and 8
 * info fields; the last element is the playlist URL. Two try blocks run in turn, each advancing a
 * stage string so that its error title, ":E32-" or ":E33-" plus the stage, shows how far it got. A
 * failure in the first block does not stop the second, which lays out screenshots, torrents,
 * caption, cast and tab state from AppState.
 */
package unnamed;

import android.os.Build;
import android.os.Process;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

final class SerialDataCallback implements ResultCallback {
   final DetailFragment fragment;

   SerialDataCallback(DetailFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResults(ArrayList results) {
      // When offline, setupFollowButton runs before any result is read.
      if(!DetailFragment.isOnline) {
         DetailFragment.setupFollowButton(this.fragment);
      }

      // Example: in the series branch with only two results, reading index 2 fails after stage is
      // set to "3", so the title ends in ":E32-3".
      String stage = "0";
      // An empty list hides the loader, shows an error dialog and sets both loaded and playlistMissing
      // to true.
      if(results.size() == 0) {
         this.fragment.loaded = true;
         this.fragment.loader.setEnabled(false);
         this.fragment.loader.setVisibility(View.GONE);
         DialogUtils.showDialog(this.fragment.getActivity(), "Ошибка", this.fragment.getString(R.string.no_episodes), true);
         this.fragment.playlistMissing = true;
      } else {
         if(!DetailFragment.posterLoaded) {
            if(!AppState.currentPosterUrl.contains("http")) {
               AppState.currentPosterUrl = "http://" + AppState.siteHost + AppState.currentPosterUrl;
            }

            DetailFragment.loadPoster(this.fragment, AppState.currentPosterUrl, MainActivity.imageLoader);
         }

         // loaded turns true again only at stage "3" of the second block, even when this first
         // block fails.
         this.fragment.playlistMissing = false;
         this.fragment.loaded = false;

         try {
            // A defaultTitle longer than one character is shown as an error dialog, yet parsing
            // goes on.
            if(AppState.defaultTitle.length() > 1) {
               DialogUtils.showDialog(this.fragment.getActivity(), "Ошибка", AppState.defaultTitle, true);
            }

            // In the film branch, index 2 containing "youtube" becomes the trailerUrl. Otherwise
            // index 0 is the quality count, and indexes 1 and 2 split on "|" into quality labels and
            // qualityUrls.
            if(DetailFragment.isFilm && !AppState.fullscreen && AppState.columnCount != 4) {
               // A YouTube link at index 2 sets only trailerUrl, leaving the quality fields as
               // they were.
               if(((String)results.get(2)).contains("youtube")) {
                  this.fragment.trailerUrl = (String)results.get(2);
               } else {
                  this.fragment.qualityCount = Integer.parseInt((String)results.get(0));
                  stage = "5";
                  this.fragment.qualityLabels = ((String)results.get(1)).split("\\|");
                  stage = "6";
                  this.fragment.qualityUrls = ((String)results.get(2)).split("\\|");
                  stage = "7";
               }
            } else {
               // A non-numeric count throws here with stage "0", before any season data is set.
               this.fragment.episodeCount = Integer.parseInt((String)results.get(0));
               stage = "1";
               this.fragment.seasons = ((String)results.get(1)).split("\\|");
               stage = "2";
               // The playlist URL is always the last element, whatever the list length.
               this.fragment.playlistUrl = (String)results.get(results.size() - 1);
               stage = "3";
               // Several seasons keep one "|"-separated list per season, joined by "^", so
               // "a|b^c|d|e" gives two entries that FollowCheckHandler later splits on "|". With
               // one season, the "|" split yields the links directly.
               if(this.fragment.seasons.length > 1) {
                  this.fragment.episodeLinks = ((String)results.get(2)).split("\\^");
               } else {
                  this.fragment.episodeLinks = ((String)results.get(2)).split("\\|");
               }

               stage = "4";
               StringBuilder logLine = (new StringBuilder("loaded serial with ")).append(this.fragment.episodeCount);
               String seasonInfo;
               if(this.fragment.seasons.length > 1) {
                  seasonInfo = " seasons " + String.valueOf(Arrays.asList(this.fragment.seasons));
               } else {
                  seasonInfo = " series and 1 season";
               }

               System.out.println(logLine.append(seasonInfo).toString());
            }

            // A 'y' is appended on every call, so the key grows: "x" becomes "xy", then "xyy". If
            // the value stored under that key is non-empty and DeviceGuard.matchesDeviceKey
            // rejects it, the process is killed; an empty value is ignored.
            this.fragment.historyId = this.fragment.historyId + Character.toString('y');
            if(!DeviceGuard.matchesDeviceKey(KinoidApplication.getContext().getSharedPreferences(this.fragment.historyId, 32768).getString(this.fragment.historyId, "")) && KinoidApplication.getContext().getSharedPreferences(this.fragment.historyId, 32768).getString(this.fragment.historyId, "").length() > 0) {
               Process.killProcess(Process.myPid());
            }

            // The description is used only if longer than 10 characters and free of "html";
            // otherwise caption is shown. API 24 and up use the flagged fromHtml.
            if(((String)results.get(3)).length() > 10 && !((String)results.get(3)).contains("html")) {
               Spanned description;
               if(Build.VERSION.SDK_INT >= 24) {
                  description = Html.fromHtml((String)results.get(3), 0);
               } else {
                  description = Html.fromHtml((String)results.get(3));
               }

               ((TextView)this.fragment.mainList.findViewById(R.id.story_text)).setText(description);
               stage = "9";
            } else {
               ((TextView)this.fragment.mainList.findViewById(R.id.story_text)).setText(this.fragment.caption);
               stage = "8";
            }

            // A rating of one character, or one containing "html", leaves the view's visibility
            // unchanged.
            if(((String)results.get(4)).length() > 1 && !((String)results.get(4)).contains("html")) {
               ((TextView)this.fragment.mainList.findViewById(R.id.rating_text)).setText((CharSequence)results.get(4));
               this.fragment.mainList.findViewById(R.id.rating_text).setVisibility(View.VISIBLE);
            }

            TextView infoView = (TextView)this.fragment.mainList.findViewById(R.id.info_field1);
            CharSequence infoText;
            // Values of one character or less are shown as "N/A"; the same rule applies to indexes
            // 6 and 8.
            if(((String)results.get(5)).length() > 1) {
               infoText = (CharSequence)results.get(5);
            } else {
               infoText = "N/A";
            }

            infoView.setText(infoText);
            // Indexes 6 and 8 are read only when there are more than 8 elements. A value
            // containing ".txt" leaves its view untouched, and index 7 is not read.
            if(results.size() > 8) {
               TextView fieldView;
               if(!((String)results.get(6)).contains(".txt")) {
                  fieldView = (TextView)this.fragment.mainList.findViewById(R.id.info_field2);
                  if(((String)results.get(6)).length() > 1) {
                     infoText = (CharSequence)results.get(6);
                  } else {
                     infoText = "N/A";
                  }

                  fieldView.setText(infoText);
               }

               if(!((String)results.get(8)).contains(".txt")) {
                  fieldView = (TextView)this.fragment.mainList.findViewById(R.id.sound_text);
                  if(((String)results.get(8)).length() > 1) {
                     // Only the text before the first comma is shown, e.g. "Dub, Original" shows
                     // "Dub".
                     infoText = ((String)results.get(8)).split(",")[0];
                  } else {
                     infoText = "N/A";
                  }

                  fieldView.setText(infoText);
                  fieldView = (TextView)this.fragment.mainList.findViewById(R.id.sound_text);
                  // Tapping the view opens SoundClickListener's dialog with the view's current
                  // text.
                  fieldView.setOnClickListener(new SoundClickListener(this));
               }
            } else {
               ((TextView)this.fragment.mainList.findViewById(R.id.info_field2)).setText("N/A");
               ((TextView)this.fragment.mainList.findViewById(R.id.sound_text)).setText("N/A");
            }

            // When online, this view shows AppState.genres up to its first comma.
            if(DetailFragment.isOnline) {
               ((TextView)this.fragment.mainList.findViewById(R.id.online_info)).setText(AppState.genres.split(",")[0]);
            }
         } catch (Exception e) {
            e.printStackTrace();
            // The message names a film or a series according to isFilm and suggests changing the
            // server in settings.
            DialogUtils.showDialog(this.fragment.getActivity(), this.fragment.getString(R.string.error_code) + ":E32-" + stage, new StringBuilder("Данный ").append(DetailFragment.isFilm ? "фильм" : "сериал").append(" удален или нет доступа к серверу.\nПользователи активированного Kinoid могут попробовать изменить сервер в настройках.").toString(), false);
         }

         // listStage tracks this block for the ":E33-" error code, independently of stage.
         String listStage = "0";

         try {
            if(AppState.screenshots.size() > 0) {
               this.fragment.mainList.findViewById(R.id.screenshots_layout).setVisibility(View.VISIBLE);
               listStage = "1";
               this.fragment.screenshotAdapter.notifyDataSetChanged();
               listStage = "2";
            } else if(Build.VERSION.SDK_INT == 21) {
               this.fragment.mainList.findViewById(R.id.screenshots_layout).setVisibility(View.INVISIBLE);
               listStage = "0";
            } else {
               this.fragment.mainList.findViewById(R.id.screenshots_layout).setVisibility(View.GONE);
               listStage = "0";
            }

            if(AppState.torrents.size() > 0) {
               this.fragment.mainList.findViewById(R.id.torrents_layout).setVisibility(View.VISIBLE);
               listStage = "9";
               // A new adapter over AppState.torrents is built each time the callback runs.
               this.fragment.torrentAdapter = new TextItemAdapter(this.fragment.getActivity(), AppState.torrents);
               this.fragment.torrentList.setAdapter(this.fragment.torrentAdapter);
               this.fragment.torrentList.setEnabled(true);
               this.fragment.torrentList.setOnItemClickListener(new TorrentItemClickListener(this));
               listStage = "10";
            } else if(Build.VERSION.SDK_INT == 21) {
               this.fragment.mainList.findViewById(R.id.torrents_layout).setVisibility(View.INVISIBLE);
            } else {
               this.fragment.mainList.findViewById(R.id.torrents_layout).setVisibility(View.GONE);
            }

            // loaded becomes true here even when the first block failed.
            listStage = "3";
            this.fragment.loaded = true;
            // The caption card is shown only when reviewText is longer than 10 characters.
            if(AppState.reviewText.length() > 10) {
               Spanned caption;
               if(Build.VERSION.SDK_INT >= 24) {
                  caption = Html.fromHtml(AppState.reviewText, 0);
               } else {
                  caption = Html.fromHtml(AppState.reviewText);
               }

               listStage = "4";
               this.fragment.captionView.setText(caption);
               listStage = "5";
               ((CardView)this.fragment.mainList.findViewById(R.id.caption_card)).setVisibility(View.VISIBLE);
            } else {
               ((CardView)this.fragment.mainList.findViewById(R.id.caption_card)).setVisibility(View.GONE);
            }

            listStage = "6";
            // Actor and director text of three characters or fewer is replaced by a placeholder.
            // Only longer text gets a picker listener.
            if(AppState.actors.length() > 3) {
               this.fragment.actorsView.setText(AppState.actors);
               this.fragment.actorsView.setOnClickListener(new ActorPickListener(this));
            } else {
               this.fragment.actorsView.setText("Актеры не указаны");
            }

            if(AppState.directors.length() > 3) {
               this.fragment.directorView.setText(AppState.directors);
               this.fragment.directorView.setOnClickListener(new DirectorPickListener(this));
            } else {
               this.fragment.directorView.setText("-");
            }

            TextView detailView = (TextView)this.fragment.mainList.findViewById(R.id.item_label);
            // Needs at least seven entries in AppState.details; fewer throws into the catch with
            // stage "6".
            detailView.setText((CharSequence)AppState.details.get(6));
            listStage = "7";
            // Order matters here. tag1 or tag2 is chosen by isFilm, then "tag4" applies if
            // subtitlesOn, which is cleared so it works only once, then "tag3" overrides both
            // whenever online.
            String tag;
            if(DetailFragment.isFilm) {
               tag = "tag1";
            } else {
               tag = "tag2";
            }

            AppState.currentTab = tag;
            if(AppState.subtitlesOn) {
               AppState.currentTab = "tag4";
               AppState.subtitlesOn = false;
            }

            if(DetailFragment.isOnline) {
               AppState.currentTab = "tag3";
            }

            AppState.vibrate = true;
            if(!DetailFragment.isOnline) {
               DetailFragment.updateFavourite(this.fragment);
            }

            // If anything above throws, these lines are skipped and the loader keeps its current
            // state.
            this.fragment.loader.setEnabled(false);
            this.fragment.loader.setVisibility(View.GONE);
         } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showDialog(this.fragment.getActivity(), this.fragment.getString(R.string.error_code) + ":E33-" + listStage, new StringBuilder("Данный ").append(DetailFragment.isFilm ? "фильм" : "сериал").append(" удален или нет доступа к серверу.\nПользователи активированного Kinoid могут попробовать изменить сервер в настройках.").toString(), false);
         }
      }

   }
}
