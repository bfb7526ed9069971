// Stand-in for an internal type of Google Play services (DynamiteModule), used by
// com.google.android.gms.dynamite.DynamiteModule: no module is loaded here.
package unnamed;

public interface ModuleLoader {
}
