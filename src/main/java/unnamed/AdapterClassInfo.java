/*
 * Deprecated contract through which a mediation adapter reports its own class and its
 * server-parameters class.
 */
package unnamed;

@Deprecated
public interface AdapterClassInfo {

    public Class getAdapterClass();

    public Class getServerParametersClass();
}
