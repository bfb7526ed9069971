/*
 * Iterates the owner's cookie set, unwrapping each IdentifiableCookie to its okhttp Cookie.
 */
package unnamed;

import java.util.Iterator;

/**
 * Yields the cookie inside each IdentifiableCookie; remove() deletes from the owner's set.
 */
final class CookieIterator implements Iterator {
    private Iterator delegate;
    final SetCookieStore owner;

    public CookieIterator(SetCookieStore store) {
        this.owner = store;
        // The set's iterator is taken once here, so changing the set other than through remove()
        // during a walk breaks it under HashSet rules.
        this.delegate = this.owner.cookies.iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        return ((IdentifiableCookie) this.delegate.next()).cookie;
    }

    @Override
    public final void remove() {
        this.delegate.remove();
    }
}
