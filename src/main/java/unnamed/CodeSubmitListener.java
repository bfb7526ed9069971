/*
 * Handles OK in the KD-code dialog. A code of exactly AppState.batchSize characters starts a
 * KeyRequestTask with "0", the Android ID and the code; any other length gets a toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;

final class CodeSubmitListener implements DialogInterface.OnClickListener {
   final CodeEntryClickListener owner;
   final EditText codeInput;

   CodeSubmitListener(CodeEntryClickListener owner, EditText codeInput) {
      this.owner = owner;
      this.codeInput = codeInput;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      try {
         String code = String.valueOf(this.codeInput.getText());
         // Example: with batchSize 8, a 7-character code shows the toast and no request is sent.
         if(code.length() == AppState.batchSize) {
            (new KeyRequestTask(this.owner.owner.activity, this.owner.owner.activity)).execute(new String[]{"0", KinoidApplication.getAndroidId(), code});
         } else {
            Toast.makeText(this.owner.owner.activity, "Введите верный KD-код", 0).show();
         }
      } catch (Exception e) {
         e.printStackTrace();
         // Any exception is shown in an error dialog whose message starts with "onClick", followed
         // by the exception text.
         DialogUtils.showDialog(this.owner.owner.activity, "Ошибка", "onClick\n" + e.getMessage(), false);
      }

   }
}
