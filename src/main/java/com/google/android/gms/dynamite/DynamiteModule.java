/*
 * Holds class-wide static state: a map, a DefaultLoaderSource, and five ModuleLoader instances
 * exposed as public constants, each created once when the class is initialized. The class is final
 * and declares no methods.
 */
package com.google.android.gms.dynamite;

import java.util.HashMap;

import unnamed.DefaultLoaderSource;
import unnamed.VersionLoader;
import unnamed.LocalLoader;
import unnamed.RemoteLoader;
import unnamed.FallbackLoader;
import unnamed.LegacyLoader;
import unnamed.ModuleLoader;
import unnamed.LoaderSource;

public final class DynamiteModule {
    /**
     * Raw HashMap, so keys and values are typed only as Object.
     */
    private static final HashMap f = new HashMap();
    private static final LoaderSource g = new DefaultLoaderSource();
    
    public static final ModuleLoader a = new VersionLoader();
    public static final ModuleLoader b = new LocalLoader();
    public static final ModuleLoader c = new RemoteLoader();
    public static final ModuleLoader d = new FallbackLoader();
    
    public static final ModuleLoader e = new LegacyLoader();
}
