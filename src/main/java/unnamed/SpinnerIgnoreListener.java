/*
 * Spinner listener whose callbacks do nothing, so selecting or clearing an entry has no effect
 * beyond the spinner itself.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerIgnoreListener implements android.widget.AdapterView.OnItemSelectedListener {
  final CatalogFragment owner;

  SpinnerIgnoreListener(CatalogFragment catalogFragment) {
    owner = catalogFragment;
  }

  @Override
  public final void onItemSelected(AdapterView<?> paramAdapterView, 
      View paramView, int paramInt, long paramLong) {
  }

  @Override
  public final void onNothingSelected(AdapterView<?> paramAdapterView) {
  }
}
