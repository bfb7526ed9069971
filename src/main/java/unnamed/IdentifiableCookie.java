package unnamed;

import okhttp3.Cookie;

final class IdentifiableCookie {
    Cookie cookie;

    IdentifiableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof IdentifiableCookie)) {
            return false;
        }
        IdentifiableCookie that = (IdentifiableCookie) obj;
        return that.cookie.name().equals(this.cookie.name()) && that.cookie.domain().equals(this.cookie.domain()) && that.cookie.path().equals(this.cookie.path()) && that.cookie.secure() == this.cookie.secure() && that.cookie.hostOnly() == this.cookie.hostOnly();
    }

    public final int hashCode() {
        int hashCode = (this.cookie.name().hashCode() + 527) * 31;
        hashCode = hashCode + this.cookie.domain().hashCode();
        hashCode = (hashCode * 31) + this.cookie.path().hashCode();
        hashCode = ((hashCode * 31) + (!this.cookie.secure() ? 1 : 0)) * 31;
        hashCode = hashCode + (!this.cookie.hostOnly() ? 1 : 0);
        return hashCode;
    }
}
