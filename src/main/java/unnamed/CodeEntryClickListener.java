/*
 * Opens a small dialog for typing a KD code, with a text field capped at AppState.batchSize
 * characters, and hands that field to CodeSubmitListener for the OK button.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

final class CodeEntryClickListener implements View.OnClickListener {
   final KeyDialogClickListener owner;

   CodeEntryClickListener(KeyDialogClickListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      EditText codeInput = new EditText(this.owner.activity);
      codeInput.setInputType(1);
      // The length filter blocks typing past batchSize, and CodeSubmitListener then refuses
      // anything shorter.
      codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppState.batchSize)});
      codeInput.setGravity(1);
      codeInput.setTextColor(ContextCompat.getColor(this.owner.activity, 2131427407));
      (new AlertDialog.Builder(this.owner.activity, AppState.nightMode?2131362103:2131362104)).setTitle("KD-код:").setCancelable(true).setView(codeInput).setPositiveButton("OK", new CodeSubmitListener(this, codeInput)).show();
   }
}
