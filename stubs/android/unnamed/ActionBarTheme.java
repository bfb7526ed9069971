// Stand-in for an internal type of the support library (ActionBarDrawerToggle), used by the
// decompiled copies ActionBarHelper/ActivityHost (which nothing creates).
package unnamed;

public final class ActionBarTheme {
}
