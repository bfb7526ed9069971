/*
 * Stores the selected tab's tag in AppState.currentTab, then lets the owner update its tab state.
 */
package unnamed;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
  final CatalogFragment owner;

  TabChangeListener(CatalogFragment catalogFragment) {
    owner = catalogFragment;
  }

  @Override
  public final void onTabChanged(String paramString) {
    AppState.currentTab = paramString;
    owner.updateTabState();
  }
}
