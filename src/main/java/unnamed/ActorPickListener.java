/*
 * Opens a themed list dialog of the actor names shown on the detail screen so that one can be
 * picked for a search, but only while the app reports itself activated; otherwise an activation
 * warning is shown instead. Picking an entry hands off to ActorSelectListener, and the cancel
 * button to ActorDismissListener.
 */
package unnamed;

import android.view.View;
import android.support.v7.app.AlertDialog;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

final class ActorPickListener implements View.OnClickListener {
    final SerialDataCallback holder;

    ActorPickListener(SerialDataCallback holder) {
        this.holder = holder;
    }

    public final void onClick(View view) {
        if (KinoidApplication.isActivated()) {
            String filmActors = holder.fragment.actorsView.getText().toString();
            // Each line of the actors text becomes one entry. Empty text still yields one empty
            // entry, because split returns a single empty string.
            String[] actorArray = filmActors.split("\n");
            for (int j = 0; j < actorArray.length; j++) {
                actorArray[j] = actorArray[j].trim();
            }
            // Night theme is the default and is swapped for the light one only when night mode is
            // off.
            int theme = R.style.AlertDialogNight;
            if (!AppState.nightMode) {
                theme = R.style.AlertDialogLight;
            }
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.holder.fragment.getActivity(), theme);
            alertBuilder.setTitle(this.holder.fragment.getResources().getString(R.string.stars_title));
            alertBuilder.setNegativeButton(this.holder.fragment.getString(R.string.dialog_cancel), new ActorDismissListener(this));
            alertBuilder.setItems(actorArray, new ActorSelectListener(this, actorArray));
            alertBuilder.show();
            return;
        }
        DialogUtils.showMessage(this.holder.fragment.getActivity(), "Внимание!", this.holder.fragment.getString(R.string.activation_warning), false);
    }
}
