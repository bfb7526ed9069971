package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import by.fenmerix.kinoid.R;

/**
 * A title and message dialog with an OK button.
 */
public final class DialogUtils {
    public static void showMessage(Context context, String title, String message, boolean flag) {
        new AlertDialog.Builder(context, AppState.nightMode ? R.style.LightAlertDialog : R.style.DarkAlertDialog).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void showDialog(Context context, String title, String message, boolean flag) {
        showMessage(context, title, message, flag);
    }

    public static void showAlert(Context context, String title, String message, boolean flag) {
        showMessage(context, title, message, flag);
    }
}
