/*
 * Uploads the favourite keys on tap. The save button inside the anchor view spins with the rotate
 * animation, the keys are joined with commas and passed to SyncTask with the "save" action, and a
 * success toast shows.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

public final class SaveFavouritesClickListener implements android.view.View.OnClickListener {
  final MainActivity activity;
  final View anchor;

  public SaveFavouritesClickListener(MainActivity mainActivity, View view) {
    activity = mainActivity;
    anchor = view;
  }

  @Override
  public final void onClick(View v) {
    // The button is looked up in the anchor view given at construction, not in the clicked view.
    ImageView imageView = (ImageView)anchor.findViewById(R.id.btnSaveList);
    Animation rotAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotate);
    imageView.startAnimation(rotAnim);
    StringBuilder toSend = new StringBuilder();    
    // Joins [a, b] into "a,b"; an empty key list sends an empty string.
    for (int i = 0; i < AppState.favouriteKeys.size(); i++) {
    	String val = AppState.favouriteKeys.get(i);
    	if (AppState.favouriteKeys.size() <= 0 || i != 0) {
    		val = ","+val;
    	}
    	
    	toSend.append(val); 
    }    
    new SyncTask(null, KinoidApplication.getContext()).execute(new String[]{"save", toSend.toString()});
    Toast.makeText(activity, activity.getString(R.string.synclist_msg_ok), Toast.LENGTH_SHORT).show();
  }
}
