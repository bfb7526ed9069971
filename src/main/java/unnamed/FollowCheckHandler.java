/*
 * Reacts to the reply of a follow check for the current series. "EXIST" refreshes the follow
 * record and schedules the new-episode alarm, and "EMPTY" cancels the alarm. Any other reply
 * confirms the follow with a dialog that cannot be cancelled.
 */
package unnamed;

import android.widget.ImageButton;
import android.support.v7.app.AlertDialog;

import by.fenmerix.kinoid.FollowsReceiver;
import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

final class FollowCheckHandler implements MessageCallback2 {
   final DetailFragment fragment;

   FollowCheckHandler(DetailFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onMessage(String message) {
      // Matching ignores case, so "exist" also counts.
      if(message.equalsIgnoreCase("EXIST")) {
         // The two counts sent with "update" depend on the season layout. With three seasons,
         // episodeCount 3 and a last season of "a|b|c|d", they are "3" and "4". With one season
         // and episodeCount 12, they are "1" and "12".
         DetailFragment.setButtonState((ImageButton)this.fragment.mainList.findViewById(R.id.follow_button), false);
         (new FollowCheckTask(this.fragment.getActivity(), this.fragment.followCallback)).execute(new String[]{"update", DetailFragment.currentId, this.fragment.filmName, String.valueOf(this.fragment.seasons.length > 1 ? this.fragment.episodeCount : 1), String.valueOf(this.fragment.seasons.length > 1 ? this.fragment.episodeLinks[this.fragment.seasons.length - 1].split("\\|").length : this.fragment.episodeCount), this.fragment.playlistUrl});
         FollowsReceiver.scheduleAlarm(KinoidApplication.getContext());
      } else if(message.equalsIgnoreCase("EMPTY")) {
         FollowsReceiver.cancelAlarm(KinoidApplication.getContext());
      } else {
         DetailFragment.setButtonState((ImageButton)this.fragment.mainList.findViewById(R.id.follow_button), false);
         AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity(), AppState.nightMode?R.style.LightAlertDialog:R.style.DarkAlertDialog);
         builder.setTitle("Kinoid").setMessage("Теперь Вы будете получать уведомления о новых сериях этого сериала даже тогда, когда приложение закрыто.").setCancelable(false).setPositiveButton("OK", new FollowDialogDismissListener(this)).show();
      }

   }
}
