/*
 * Removes one history entry on long press. The label comes out of the adapter, and the id at the
 * same position comes out of the activity's history id list and AppState.selectedKeys. The session
 * preferences are then rewritten with the set that remains. The last removal closes the history
 * dialog. Exceptions are printed, and the press is always consumed.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

public final class HistoryLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	final MainActivity activity;
	final ArrayAdapter adapter;
	final Dialog dialog;

	public HistoryLongClickListener(MainActivity mainActivity, ArrayAdapter arrayAdapter, Dialog dlg) {
		activity = mainActivity;
		adapter = arrayAdapter;
		dialog = dlg;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			adapter.remove((String)adapter.getItem(position));
			adapter.notifyDataSetChanged();
			// The id is looked up by position before the next line removes it from the id list, so
			// these two lines must stay in this order.
			AppState.selectedKeys.remove(MainActivity.getHistoryIds(activity).get(position));
			MainActivity.getHistoryIds(activity).remove(position);
			SharedPreferences.Editor editor = AppState.sessionPrefs.edit();
			// clear() drops every other key in sessionPrefs, so afterwards only "histids" remains.
			editor.clear();
			editor.putStringSet("histids", AppState.selectedKeys);
			editor.apply();
			Toast.makeText(activity, activity.getString(R.string.histdel_success_message), Toast.LENGTH_SHORT).show();
			if(AppState.selectedKeys.size() == 0) {
				dialog.dismiss();
				Toast.makeText(activity, activity.getString(R.string.histdel_last_message), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
}
