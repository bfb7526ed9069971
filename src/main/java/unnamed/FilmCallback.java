package unnamed;

/**
 * Holds the detail fragment and declares no methods of its own.
 */
final class FilmCallback implements LoadListener {
    final DetailFragment film;

    FilmCallback(DetailFragment film) {
        this.film = film;
    }
}
