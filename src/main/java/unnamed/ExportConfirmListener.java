/*
 * Positive-button handler for the export warning dialog: on confirmation it starts a
 * KeyRequestTask for the owning preferences activity, then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.KinoidApplication;

final class ExportConfirmListener implements android.content.DialogInterface.OnClickListener {

    final ExportKeyClickListener owner;

    ExportConfirmListener(ExportKeyClickListener owner_) {
        owner = owner_;
    }

    /**
     * The task gets three strings in a fixed order: the literal "1", the Android id from
     * KinoidApplication, then the key from AppState.readStoredKey. The activity is passed as both
     * constructor arguments.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        /*----------------------------------------------|
        |  Запуск экспорта ключа. Обработчик результата |
        |  передается экземпляру активити               |
        |----------------------------------------------*/
        new KeyRequestTask(owner.activity, owner.activity).execute(new String[]{
            "1", KinoidApplication.getAndroidId(),
            AppState.readStoredKey()
        });

        // Dismissal comes after execute has been called, so the task is already started when the
        // dialog closes.
        dialog.dismiss();
    }
}
