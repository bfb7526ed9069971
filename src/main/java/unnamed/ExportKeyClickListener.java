/*
 * Handles a click on the key-export preference. If the stored key lacks the marker "NTW", it shows
 * a warning dialog whose positive button starts the export through ExportConfirmListener.
 * Otherwise it shows an error message. The activity field is what ExportConfirmListener reads to
 * start the task.
 */
package unnamed;

import android.preference.Preference;

import by.fenmerix.kinoid.menu.fragment.navigation.PreferencesActivity;

public final class ExportKeyClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    public ExportKeyClickListener(PreferencesActivity owner) {
        activity = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref)
    {
        // This is a plain substring test, so "NTW" anywhere in the key, as in "abcNTW1", takes the
        // error branch.
        if (!AppState.readStoredKey().contains("NTW")) {
            /*----------------------------------------------|
            |  Создать диалог                               |
            |----------------------------------------------*/
            final int dtheme = AppState.nightMode
                ? 2131362103
                : 2131362104;

            // The theme is picked from AppState.nightMode each time the preference is clicked, so
            // the dialog follows the night setting current at that moment.
            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity, dtheme);
            dialog.setTitle("Внимание!");
            dialog.setMessage("Далее Вам будет предложено выполнить некоторые действия" +
                     " с другим устройством, поэтому держите его на виду.\n" +
                     "Это займет несколько минут.");
            // Only a positive button is set; ExportConfirmListener starts the task and then
            // dismisses this dialog.
            dialog.setPositiveButton("Приступить", new ExportConfirmListener(this))
                  .show();
        } else {
/*----------------------------------------------|
|  Нельзя экспортировать ключи импортированного |
|  устройства                                   |
|----------------------------------------------*/
            DialogUtils.showMessage(activity, "Ошибка!",
                "Нельзя экспортировать ключ устройств, активированных импортом",
                false);
        }

        // Returns true in both branches, so the click always counts as handled.
        return true;
    }
}
