/*
 * Submit handler for the comment dialog. It checks connectivity, picks the user name, checks the
 * text and name lengths, then stores the name and starts an "ADD" comments task for the current
 * item before closing the dialog. Any failed check only shows a toast and leaves the dialog open
 * for another try.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import by.fenmerix.kinoid.R;

final class CommentSubmitListener
        implements View.OnClickListener {

    final DetailFragment fragment;
    final EditText nameField, loginField;
    final String userName;
    final Dialog dialog;

    CommentSubmitListener(DetailFragment fragment,
            EditText nameField, String userName, EditText loginField, Dialog dialog) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.userName = userName;
        this.loginField = loginField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (!ConnectivityReceiver.isConnected())
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.no_connection),
                    Toast.LENGTH_SHORT).show();
        else {
            String data = nameField.getText().toString();
            // A stored name longer than 2 characters is used as it is; a stored "ab" falls back to
            // the login field's text.
            String userName = this.userName.length() > 2 ?
                    this.userName :
                    loginField.getText().toString();
            String movie = DetailFragment.isFilm ? DetailFragment.currentId : DetailFragment.currentId + "s";
            // Text shorter than 20 characters or a name shorter than 4 is rejected, so a
            // 19-character comment shows the short-input error.
            if (data.length() < 20 || userName.length() < 4)
                Toast.makeText(fragment.getActivity(),
                        fragment.getString(R.string.error_short),
                        Toast.LENGTH_SHORT).show();
            else {
                // The name is saved before the task starts, so it is kept even when the request
                // later fails.
                PrefStore.putString("pref_me", userName);
                CommentsTask task = new CommentsTask(
                        fragment.commentsCallback,
                        fragment.getActivity());
                // The arguments are action, item id ("s" appended for non-films), user name and
                // text; execute() runs the task on the default serial executor.
                task.execute(new String[]{"ADD", movie, userName, data});
                dialog.dismiss();
            }
        }
    }
}
