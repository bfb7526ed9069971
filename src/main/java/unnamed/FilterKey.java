package unnamed;

import okhttp3.Cookie;

final class FilterKey {
    Cookie filter;

    FilterKey(Cookie searchFilter) {
        this.filter = searchFilter;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof FilterKey)) {
            return false;
        }
        FilterKey filterKey = (FilterKey) obj;
        return filterKey.filter.name().equals(this.filter.name()) && filterKey.filter.domain().equals(this.filter.domain()) && filterKey.filter.path().equals(this.filter.path()) && filterKey.filter.secure() == this.filter.secure() && filterKey.filter.hostOnly() == this.filter.hostOnly();
    }

    public final int hashCode() {
        int hashCode = (this.filter.name().hashCode() + 527) * 31;
        hashCode = hashCode + this.filter.domain().hashCode();
        hashCode = (hashCode * 31) + this.filter.path().hashCode();
        hashCode = ((hashCode * 31) + (!this.filter.secure() ? 1 : 0)) * 31;
        hashCode = hashCode + (!this.filter.hostOnly() ? 1 : 0);
        return hashCode;
    }
}
