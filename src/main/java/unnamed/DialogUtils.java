package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A title and message dialog with an OK button.
 */
public final class DialogUtils {
    public static void showMessage(Context context, String title, String message, boolean flag) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void showDialog(Context context, String title, String message, boolean flag) {
        showMessage(context, title, message, flag);
    }

    public static void showAlert(Context context, String title, String message, boolean flag) {
        showMessage(context, title, message, flag);
    }
}
