/*
 * Reloads the catalog when the year spinner's selection changes. The first callback only sets
 * movieYearSpinnerReady. Each later one clears moviesExhausted, saves the year position under
 * "YEAR", and builds a query from the chosen year and the genre spinner's current entry. It then
 * passes the query to loadCatalog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class YearSpinnerListener2
        implements AdapterView.OnItemSelectedListener {

    final CatalogFragment fragment;
    final Spinner yearSpinner;
    final Spinner genreSpinner;

    YearSpinnerListener2(
            CatalogFragment fragment,
            Spinner yearSpinner,
            Spinner genreSpinner) {
        this.fragment = fragment;
        this.yearSpinner = yearSpinner;
        this.genreSpinner = genreSpinner;
    }

    @Override
    public final void onItemSelected(
            AdapterView<?> parent,
            View v, int position, long id) {
        String query = "";
        if (fragment.movieYearSpinnerReady) {
            fragment.moviesExhausted = false;
            AppState.movieYearPosition = yearSpinner.getSelectedItemPosition();
            CatalogFragment.saveIntPreference("YEAR", AppState.movieYearPosition);
            // position is the newly chosen year, while the genre is read from the other spinner's
            // current selection.
            String selYear = fragment.yearAdapter.getItem(position).toString();
            boolean isAny = selYear.contains("Любой");
            boolean isGenAny = fragment.genreAdapter.getItem(genreSpinner.getSelectedItemPosition()).toString().contains("Любой");
            // With both spinners on their catch-all entries, every name is listed with the newest
            // year first.
            if (isGenAny && isAny)
                query = "SELECT * FROM (SELECT * FROM playlist GROUP BY name ORDER BY id desc) sub ORDER BY year DESC LIMIT " + AppState.lastSearchText;
            else {
                // A catch-all genre with year 2015 gives an empty where, so before supplies "WHERE
                // " and the filter is "WHERE year = 2015".
                String where = isGenAny ? "" : "WHERE ganre LIKE '%" + fragment.genreAdapter.getItem(genreSpinner.getSelectedItemPosition()) + "%'" + (isAny ? "" : " AND ");
                String before = where.length() < 2 && !isAny ? "WHERE " : "";
                // A catch-all year leaves section empty, so only the genre LIKE clause filters.
                String section = isAny ? "" : "year = " + fragment.yearAdapter.getItem(position);
                if (isAny && isGenAny)
                    where = "";
                query = "SELECT * FROM (SELECT * FROM playlist " + where + before + section + " GROUP BY name) sub ORDER BY id DESC LIMIT " + AppState.lastSearchText;
            }
            // Uses the same flags (false, true, true) as the genre listener for a fresh selection.
            fragment.loadCatalog(query, false, true, true);
        } else
            fragment.movieYearSpinnerReady = true;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
