/*
 * Moves focus to the activity's search view when the search icon is tapped. It makes the view
 * focusable and requests focus both from touch and normally.
 */
package unnamed;

import android.view.View;

import by.fenmerix.kinoid.menu.MainActivity;

public final class SearchIconClickListener implements android.view.View.OnClickListener {
  final MainActivity activity;

  public SearchIconClickListener(MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onClick(View v) {
    // Each step fetches the view again through MainActivity.getSearchView.
    MainActivity.getSearchView(activity).setIconifiedByDefault(true);
    MainActivity.getSearchView(activity).setFocusable(true);
    MainActivity.getSearchView(activity).requestFocusFromTouch();
    MainActivity.getSearchView(activity).requestFocus();
  }
}
