/*
 * Reloads the catalog when the genre spinner's selection changes. The first callback only sets
 * movieGenreSpinnerReady. Each later callback clears moviesExhausted, saves the genre position
 * under "GANRE", and builds a query from the chosen genre and the year spinner's current entry. It
 * then hands that query to loadCatalog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class GenreSpinnerListener2
        implements AdapterView.OnItemSelectedListener {

    final CatalogFragment fragment;
    final Spinner genreSpinner;
    final Spinner yearSpinner;

    GenreSpinnerListener2(
            CatalogFragment fragment,
            Spinner genreSpinner,
            Spinner yearSpinner) {
        this.fragment = fragment;
        this.genreSpinner = genreSpinner;
        this.yearSpinner = yearSpinner;
    }

    @Override
    public final void onItemSelected(
            AdapterView<?> parent,
            View v, int position, long id) {
        String query = "";
        if (fragment.movieGenreSpinnerReady) {
            fragment.moviesExhausted = false;
            AppState.movieGenrePosition = genreSpinner.getSelectedItemPosition();
            CatalogFragment.saveIntPreference("GANRE", AppState.movieGenrePosition);
            String selYear = fragment.yearAdapter.getItem(yearSpinner.getSelectedItemPosition()).toString();
            // The catch-all entries are recognized by a marker word in their text, not by their
            // position.
            boolean isAny = selYear.contains("Любой");
            boolean isGenAny = fragment.genreAdapter.getItem(position).toString().contains("Любой");
            // When both spinners are on the catch-all entry, every name is listed with the newest
            // year first.
            if (isGenAny && isAny)
                query = "SELECT * FROM (SELECT * FROM playlist GROUP BY name ORDER BY id desc) sub ORDER BY year DESC LIMIT " + AppState.lastSearchText;
            else {
                // Genre Drama with year 2010 gives "WHERE ganre LIKE '%Drama%' AND year = 2010"; a
                // catch-all genre with 2010 gives "WHERE year = 2010" through before; Drama with a
                // catch-all year gives only the LIKE clause.
                String where = isGenAny ? "" : "WHERE ganre LIKE '%" + fragment.genreAdapter.getItem(position) + "%'" + (isAny ? "" : " AND ");
                String before = where.length() < 2 && !isAny ? "WHERE " : "";
                String section = isAny ? "" : "year = " + fragment.yearAdapter.getItem(yearSpinner.getSelectedItemPosition());
                query = "SELECT * FROM (SELECT * FROM playlist " + where + before + section + " GROUP BY name) sub ORDER BY id DESC LIMIT " + AppState.lastSearchText;
            }
            // Uses the same flags (false, true, true) as the year spinner listener for a fresh
            // selection; the scroll listener's paging call passes true, false, true.
            fragment.loadCatalog(query, false, true, true);
        } else
            fragment.movieGenreSpinnerReady = true;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
