/*
 * Watches the activation-code field and, on every edit, tries the whole current text as a license
 * key. A key that AppState.saveLicenseKey accepts closes the activation dialog held by
 * MainActivity and shows a toast asking for a restart.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import by.fenmerix.kinoid.menu.MainActivity;

final class ActivationCodeWatcher implements TextWatcher {
   final KeyDialogClickListener owner;
   final EditText codeInput;

   ActivationCodeWatcher(KeyDialogClickListener owner, EditText codeInput) {
      this.owner = owner;
      this.codeInput = codeInput;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      try {
         // This runs after each change, so partly typed codes are tried too. Only a true result
         // closes the dialog, and exceptions are printed and swallowed.
         if(AppState.saveLicenseKey(this.codeInput.getText().toString())) {
            MainActivity.getActivationDialog(this.owner.activity).dismiss();
            Toast.makeText(this.owner.activity, "Отлично! Осталось перезапустить приложение!", 0).show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }
}
