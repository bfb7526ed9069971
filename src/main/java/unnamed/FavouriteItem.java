/*
 * Plain holder for one favourites row: a title, two info strings that FavouritesAdapter compares,
 * and a checked flag.
 */
package unnamed;

public final class FavouriteItem {
    public String title;
    public String seasonInfo;
    public String episodeInfo;
    public boolean checked;

    public FavouriteItem(String title, String seasonInfo, String episodeInfo) {
        this.title = title;
        this.seasonInfo = seasonInfo;
        this.episodeInfo = episodeInfo;
        // Every new item starts unchecked.
        this.checked = false;
    }
}
