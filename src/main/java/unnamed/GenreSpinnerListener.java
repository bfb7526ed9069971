/*
 * Rebuilds the series catalog query when the genre spinner changes. It saves the genre position
 * and reads the year from the year spinner. It treats any label containing "Любой" as no filter,
 * builds SQL over the playlist table grouped by name, and passes it to owner.loadCatalog.
 * AppState.lastSearchText is pasted in as the LIMIT, so it must hold a number.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class GenreSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
  final CatalogFragment owner;
  final Spinner genreSpinner;
  final Spinner yearSpinner;

  GenreSpinnerListener(CatalogFragment catalogFragment, Spinner paramSpinner1, Spinner paramSpinner2) {
    owner = catalogFragment;
    genreSpinner = paramSpinner1;
    yearSpinner = paramSpinner2;
  }

  @Override
  public final void onItemSelected(AdapterView<?> paramAdapterView, 
		  View paramView, int itemIndex, long id) {	  
	// The first callback (the initial selection) only sets seriesGenreSpinnerReady.
	if (owner.seriesGenreSpinnerReady) {	        
	  // A new filter clears the owner's seriesExhausted flag before the reload.
	  owner.seriesExhausted = false;
	  // The genre position is kept in AppState.seriesGenrePosition and persisted under "GANRE.S".
	  AppState.seriesGenrePosition = genreSpinner.getSelectedItemPosition();
	  CatalogFragment.saveIntPreference("GANRE.S", AppState.seriesGenrePosition);		  
	  // The year comes from the year spinner's current position, while the genre comes from
	  // itemIndex, the entry just picked.
	  boolean isYearAll = owner.seriesYearAdapter.getItem(yearSpinner.getSelectedItemPosition()).toString().contains("Любой");
	  boolean isGenreAll = owner.seriesGenreAdapter.getItem(itemIndex).toString().contains("Любой");
	  
	  // With both set to all, there is no WHERE: the subquery groups by name and orders by id, and
	  // the outer query orders by year descending.
	  if (isGenreAll && isYearAll) {
		  StringBuilder query = new StringBuilder();
		  query.append("SELECT * FROM (SELECT * FROM playlist ");
		  query.append("GROUP BY name ORDER BY id desc) sub ORDER BY year DESC ");
		  query.append("LIMIT " + AppState.lastSearchText);
		  
		  owner.loadCatalog(query.toString(), false, true, false);
		  
		  return;
	  }
	  
	  StringBuilder query = new StringBuilder();
	  query.append("SELECT * FROM (SELECT * FROM playlist ");		  
	  		  	  
	  String q = "";
	  
	  if (!isGenreAll) {
		  // The genre label is pasted into a substring match, so the genre Comedy gives WHERE
		  // ganre LIKE '%Comedy%'.
		  q += "WHERE ganre LIKE '%"+owner.seriesGenreAdapter.getItem(itemIndex)+"%'";
		  if (!isYearAll) q += " AND ";
	  }	  
	  
	  StringBuilder yearFilterBuilder = new StringBuilder();
	  
	  // WHERE is added here only when no genre clause was written (q is still empty) and a year is
	  // set. After a genre clause, q ends in " AND ", so the year clause joins it.
	  String prefix = (q.length() < 2 && !isYearAll) ? "WHERE " : "";
	  
	  yearFilterBuilder.append(prefix);
	  
	  if (!isYearAll) {
		  String year = String.valueOf(owner.seriesYearAdapter.getItem(yearSpinner.getSelectedItemPosition()));
		  String yearQuery = "year = " + year;
		  yearFilterBuilder.append(yearQuery);  
	  }
	  	  	  
	  // For example, Comedy with 2010 gives "WHERE ganre LIKE '%Comedy%' AND year = 2010". All
	  // genres with 2010 gives "WHERE year = 2010", and Comedy with all years gives the genre
	  // clause alone.
	  q += yearFilterBuilder.toString();
	  
	  query.append(q);	  
	  // Unlike the all-all branch, the filter sits inside the subquery, and the outer result is
	  // ordered by id descending, not by year.
	  query.append(" GROUP BY name) sub ORDER BY id DESC ");
	  query.append("LIMIT " + AppState.lastSearchText);
	  
	  owner.loadCatalog(query.toString(), false, true, false);	  
	  
	  return;
	}
	owner.seriesGenreSpinnerReady = true;
  }

  @Override
  public final void onNothingSelected(AdapterView<?> paramAdapterView) {
  }
}
