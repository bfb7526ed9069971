/*
 * Validates a feedback message from the dialog and sends it. With a connection, it takes the
 * message and a name, rejects short or filtered text with a toast, and otherwise starts a
 * CommentPoster with an "ADD" command, thanks the user and closes the dialog. Without a connection
 * it shows an error dialog instead, and the dialog stays open.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.FeedbackActivity;

public final class FeedbackSubmitClickListener implements View.OnClickListener {
    final FeedbackActivity activity;
    final Dialog dialog;
    final EditText nameField;
    final String storedName;
    final EditText messageField;

    public FeedbackSubmitClickListener(FeedbackActivity activity, EditText messageField, String storedName, EditText nameField, Dialog dialog) {
        this.activity = activity;
        this.messageField = messageField;
        this.storedName = storedName;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (ConnectivityReceiver.isConnected()) {
            String enteredMessage = this.messageField.getText().toString();
            // A stored name of four or more characters takes priority, so the name field is read
            // only when the stored name is shorter.
            String enteredName = this.storedName.length() > 3 ? this.storedName : this.nameField.getText().toString();
            // A message needs at least 10 characters and a name at least 4. Text containing either
            // filtered substring gets the same too-short toast.
            if (enteredMessage.length() < 10 || enteredName.length() < 4 || enteredMessage.contains("хуй") || enteredMessage.contains("пизд")) {
                Toast.makeText(this.activity, this.activity.getString(R.string.text_is_too_short), Toast.LENGTH_SHORT).show();
                return;
            }
            // Arguments are the command, a fixed "0000" field, the name and the message. The toast
            // and dismiss follow at once, without waiting for the post to finish.
            new CommentPoster(this.activity, this.activity).execute(new String[]{"ADD", "0000", enteredName, enteredMessage});
            Toast.makeText(this.activity, this.activity.getString(R.string.thanks_message), Toast.LENGTH_SHORT).show();
            this.dialog.dismiss();
            return;
        }
        String message = this.activity.getResources().getString(R.string.no_internet);
        DialogUtils.showMessage(this.activity, "Ошибка", message, false);
    }
}
