/*
 * Holds three public, non-final static integers that any class can read or reassign.
 */
package unnamed;

public final class StringIds {
    public static int stringId1 = 2131624204;
    public static int stringId2 = 2131624093;
    public static int stringId3 = 2131624203;
}
