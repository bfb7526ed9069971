package unnamed;

final class FilterKey {
    SearchFilter filter;

    FilterKey(SearchFilter searchFilter) {
        this.filter = searchFilter;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof FilterKey)) {
            return false;
        }
        FilterKey filterKey = (FilterKey) obj;
        return filterKey.filter.title.equals(this.filter.title) && filterKey.filter.genre.equals(this.filter.genre) && filterKey.filter.country.equals(this.filter.country) && filterKey.filter.favouritesOnly == this.filter.favouritesOnly && filterKey.filter.hideWatched == this.filter.hideWatched;
    }

    public final int hashCode() {
        int hashCode = (this.filter.title.hashCode() + 527) * 31;
        hashCode = hashCode + this.filter.genre.hashCode();
        hashCode = (hashCode * 31) + this.filter.country.hashCode();
        hashCode = ((hashCode * 31) + (!this.filter.favouritesOnly ? 1 : 0)) * 31;
        hashCode = hashCode + (!this.filter.hideWatched ? 1 : 0);
        return hashCode;
    }
}
