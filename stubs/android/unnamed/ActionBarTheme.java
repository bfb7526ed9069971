// Stand-in for an internal type of the support library (ActionBarDrawerToggle), used by
// ActionBarHelper and ActivityHost (which nothing creates).
package unnamed;

public final class ActionBarTheme {
}
