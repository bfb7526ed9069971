/*
 * Handles the watch-later button after checking the playlist flag and connectivity. Films in
 * normal mode load all links with the flag true. Series and the fullscreen or four-column modes
 * get a dialog with a path field, a checkbox and two buttons. The path field opens a folder
 * chooser, and closing the dialog by any means triggers season choice.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;
import android.support.v7.app.AlertDialog;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

final class ReviewDialogListener implements View.OnClickListener {
    final DetailsLoader loader;

    ReviewDialogListener(DetailsLoader detailsLoader) {
        this.loader = detailsLoader;
    }

    public final void onClick(View view) {
        if (this.loader.fragment.playlistMissing) {
            Toast.makeText(this.loader.fragment.getActivity(), "Плейлист не найден", Toast.LENGTH_SHORT).show();
        } else if (!ConnectivityReceiver.isConnected()) {
            DetailFragment.showConnectionError(this.loader.fragment);
        } else if (!DetailFragment.isFilm || AppState.fullscreen || AppState.columnCount == 4) {
            // The inflated view and its path field are stored on the fragment, so they stay
            // reachable after this method returns.
            this.loader.fragment.contentView = View.inflate(this.loader.fragment.getActivity(), R.layout.dialog_review, null);
            this.loader.fragment.pathEdit = (EditText) this.loader.fragment.contentView.findViewById(R.id.path);
            // The field's background is tinted with the link color, and the field starts with the
            // current download path.
            this.loader.fragment.pathEdit.getBackground().setColorFilter(ContextCompat.getColor(this.loader.fragment.getActivity(), R.color.color_link), PorterDuff.Mode.SRC_ATOP);
            this.loader.fragment.pathEdit.setText(KinoidApplication.getDownloadPath());
            this.loader.fragment.pathEdit.setOnClickListener(new ReviewTextClickListener(this));
            this.loader.fragment.actionMode = 1;
            ((CheckBox) this.loader.fragment.contentView.findViewById(R.id.send_email)).setOnCheckedChangeListener(new OpenInAppCheckListener(this));
            int theme = R.style.AlertDialogNight;
            if (!AppState.nightMode) {
                theme = R.style.AlertDialogLight;
            }
            // The positive button goes to DownloadAllClickListener and the negative to
            // ChooseEpisodesClickListener; both hold this listener.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.loader.fragment.getActivity(), theme).setTitle(this.loader.fragment.getString(R.string.review)).setMessage(this.loader.fragment.getString(R.string.review_description)).setCancelable(true).setView(this.loader.fragment.contentView).setPositiveButton(this.loader.fragment.getString(R.string.after_comment), new DownloadAllClickListener(this)).setNegativeButton(this.loader.fragment.getString(R.string.skip_comment), new ChooseEpisodesClickListener(this));
            ReviewDismissListener reviewDismissListener = new ReviewDismissListener(this);
            // A dismiss listener runs after either button, after cancel and on back, so season
            // choice with true follows every close of the dialog.
            alertBuilder.setOnDismissListener(reviewDismissListener);
            alertBuilder.show();
        } else {
            // This is the same film case as in PlayThread, but true is passed to loadAllLinks.
            DetailFragment.loadAllLinks(this.loader.fragment, true);
        }
    }
}
