/*
 * Opens the activation dialog when the user is not logged in, or shows a toast when already logged
 * in. The new dialog is stored in MainActivity so that ActivationCodeWatcher can dismiss it later.
 * Its fields are wired to ActivationOptionClickListener, ActivationCodeWatcher and
 * CodeEntryClickListener.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.MainActivity;

public final class KeyDialogClickListener implements View.OnClickListener {
   final MainActivity activity;

   public KeyDialogClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if(AppState.loggedIn) {
         Toast.makeText(this.activity, "Приятного просмотра!", 0).show();
      } else {
         // The dialog must be stored before the getActivationDialog calls below, since they all
         // read it back from MainActivity.
         MainActivity.setActivationDialog(this.activity, new Dialog(this.activity));
         MainActivity.getActivationDialog(this.activity).setContentView(2130968608);
         EditText idInput = (EditText)MainActivity.getActivationDialog(this.activity).findViewById(2131624065);
         EditText codeInput = (EditText)MainActivity.getActivationDialog(this.activity).findViewById(2131624066);
         TextView optionView = (TextView)MainActivity.getActivationDialog(this.activity).findViewById(2131624071);
         optionView.setOnClickListener(new ActivationOptionClickListener(this));
         TextView codeEntryView = (TextView)MainActivity.getActivationDialog(this.activity).findViewById(2131624070);
         idInput.setText(KinoidApplication.getAndroidId());
         // One Drawable, tinted with -1 (opaque white in ARGB) using SRC_ATOP, is set on both
         // fields, so they share the same background object.
         Drawable background = idInput.getBackground();
         background.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
         idInput.setBackground(background);
         codeInput.setBackground(background);
         codeInput.addTextChangedListener(new ActivationCodeWatcher(this, codeInput));
         codeEntryView.setOnClickListener(new CodeEntryClickListener(this));
         MainActivity.getActivationDialog(this.activity).show();
      }
   }
}
