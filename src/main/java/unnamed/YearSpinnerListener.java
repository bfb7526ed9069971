/*
 * Rebuilds the series catalog query when the year spinner changes, following the same steps as
 * GenreSpinnerListener. It saves the year position, reads the genre from the genre spinner, and
 * checks both for the "Любой" entry. It then passes the assembled playlist query to
 * owner.loadCatalog. The spinners and adapters come in through the constructor, not from the
 * owner.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

final class YearSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
	final CatalogFragment owner;
	final ArrayAdapter yearAdapter;
	final ArrayAdapter genreAdapter;
	final Spinner yearSpinner;
	final Spinner genreSpinner;
  
  YearSpinnerListener(CatalogFragment catalogFragment, Spinner paramSpinner1,
		  ArrayAdapter arrayAdapter1, ArrayAdapter arrayAdapter2, Spinner paramSpinner2) {
    owner = catalogFragment;
    // Mind the parameter order: year spinner, year adapter, genre adapter, genre spinner.
    yearSpinner = paramSpinner1;
    yearAdapter = arrayAdapter1;
    genreAdapter = arrayAdapter2;
    genreSpinner = paramSpinner2;
  }

  @Override
  public final void onItemSelected(AdapterView<?> paramAdapterView, 
		  View paramView, int itemIndex, long id) {	  
    // The first callback (the initial selection) only sets seriesYearSpinnerReady.
    if (owner.seriesYearSpinnerReady) {          
      owner.seriesExhausted = false;
      // The year position is kept in AppState.seriesYearPosition and persisted under "YEAR.S".
      AppState.seriesYearPosition = yearSpinner.getSelectedItemPosition();
      CatalogFragment.saveIntPreference("YEAR.S", AppState.seriesYearPosition);
      
      // Here itemIndex is the year just picked, and the genre comes from the genre spinner's
      // current position.
      boolean isYearAll = yearAdapter.getItem(itemIndex).toString().contains("Любой");
      boolean isGenreAll = genreAdapter.getItem(genreSpinner.getSelectedItemPosition()).toString().contains("Любой");
      
      if (isGenreAll && isYearAll) {
    	  StringBuilder query = new StringBuilder();
		  query.append("SELECT * FROM (SELECT * FROM playlist ");
		  query.append("GROUP BY name ORDER BY id desc) sub ORDER BY year DESC ");
		  // AppState.lastSearchText is pasted in as the row limit, so it must hold a number.
		  query.append("LIMIT " + AppState.lastSearchText);
		  
		  owner.loadCatalog(query.toString(), false, true, false);		  
    	  
    	  return;
      }
      		  
      StringBuilder query = new StringBuilder();
      query.append("SELECT * FROM (SELECT * FROM playlist ");
      
      String q = "";
      
      if (!isGenreAll) {
    	  // For example, the genre Comedy gives WHERE ganre LIKE '%Comedy%', followed by AND when
    	  // a year is also set.
    	  q += "WHERE ganre LIKE '%"+genreAdapter.getItem(genreSpinner.getSelectedItemPosition())+"%'";
    	  if (!isYearAll) q += " AND ";
      }
      
      StringBuilder yearFilterBuilder = new StringBuilder();
      
      // q is shorter than 2 only when no genre clause was written, so the year clause needs its
      // own WHERE.
      String prefix = (q.length() < 2 && !isYearAll) ? "WHERE " : "";
      
      yearFilterBuilder.append(prefix);
      
      if (!isYearAll) {
    	  String year = String.valueOf(yearAdapter.getItem(itemIndex));
    	  String yearQuery = "year = " + year;
    	  yearFilterBuilder.append(yearQuery);    	  
      }     
      
      // This test always holds here, because the case where both are all returned above.
      if (!isYearAll || !isGenreAll) {
    	  q += yearFilterBuilder.toString();
      }      
      
      query.append(q);      
      // For example, all genres with 2010 gives SELECT * FROM (SELECT * FROM playlist WHERE year =
      // 2010 GROUP BY name) sub ORDER BY id DESC LIMIT n.
      query.append(" GROUP BY name) sub ORDER BY id DESC ");
      query.append("LIMIT " + AppState.lastSearchText);
            
      
      owner.loadCatalog(query.toString(), false, true, false);            
      
      return;
    } 
    owner.seriesYearSpinnerReady = true;
  }

  @Override
  public final void onNothingSelected(AdapterView<?> paramAdapterView) {
  }
}
