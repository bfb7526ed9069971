/*
 * Opens a themed list dialog of the director names shown on the detail screen so that one can be
 * picked for a search, but only while the app reports itself activated; otherwise an activation
 * warning is shown instead. Picking an entry hands off to DirectorSelectListener, and the cancel
 * button to DirectorDismissListener.
 */
package unnamed;

import android.view.View;
import android.support.v7.app.AlertDialog;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

final class DirectorPickListener implements View.OnClickListener {
    final SerialDataCallback holder;

    DirectorPickListener(SerialDataCallback holder) {
        this.holder = holder;
    }

    public final void onClick(View view) {
        if (KinoidApplication.isActivated()) {
            String filmDirector = holder.fragment.directorView.getText().toString();
            // Each line of the director text becomes one trimmed entry. Empty text still yields
            // one empty entry, because split returns a single empty string.
            String[] directorArray = filmDirector.split("\n");
            for (int j = 0; j < directorArray.length; j++) {
                directorArray[j] = directorArray[j].trim();
            }
            // Night theme is the default and is replaced by the light one only when night mode is
            // off.
            int theme = R.style.AlertDialogNight;
            if (!AppState.nightMode) {
                theme = R.style.AlertDialogLight;
            }
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.holder.fragment.getActivity(), theme);
            alertBuilder.setTitle(this.holder.fragment.getResources().getString(R.string.dir_title));
            alertBuilder.setNegativeButton(this.holder.fragment.getString(R.string.dialog_cancel), new DirectorDismissListener(this));
            alertBuilder.setItems(directorArray, new DirectorSelectListener(this, directorArray));
            alertBuilder.show();
            return;
        }
        DialogUtils.showMessage(this.holder.fragment.getActivity(), "Внимание!", this.holder.fragment.getString(R.string.activation_warning), false);
    }
}
