/*
 * Shows a "Звук" dialog whose message is the current text of the sound_text view.
 * SerialDataCallback sets that text to the first comma-separated sound entry or to "N/A".
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import by.fenmerix.kinoid.R;

final class SoundClickListener implements View.OnClickListener {
   final SerialDataCallback owner;

   SoundClickListener(SerialDataCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      DialogUtils.showDialog(this.owner.fragment.getActivity(), "Звук", ((TextView)this.owner.fragment.mainList.findViewById(R.id.sound_text)).getText().toString(), false);
   }
}
