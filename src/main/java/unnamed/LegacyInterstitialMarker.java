/*
 * Deprecated marker interface with no members; implementing it adds only a type.
 */
package unnamed;

@Deprecated
public interface LegacyInterstitialMarker {}
