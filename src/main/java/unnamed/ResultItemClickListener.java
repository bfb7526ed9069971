package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ResultItemClickListener implements android.widget.AdapterView.OnItemClickListener {
  final CatalogFragment owner;

  ResultItemClickListener(CatalogFragment catalogFragment) {
    owner = catalogFragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, 
		  View paramView, int itemIndex, long paramLong) {
	// The position indexes AppState.seriesList, so the list must show that cache in the same
	// order.
	PlaylistItem p = (PlaylistItem) AppState.seriesList.get(itemIndex);
    CatalogFragment.showSeasonPicker(owner, p.name);
  }
}
