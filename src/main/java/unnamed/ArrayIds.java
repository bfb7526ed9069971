/*
 * Keeps one public, non-final static integer that any class may read or reassign.
 */
package unnamed;

public final class ArrayIds {
    public static int arrayId = 2130968640;
}
