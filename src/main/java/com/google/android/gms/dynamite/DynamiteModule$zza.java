/*
 * Checked exception that carries a message and, optionally, an underlying cause; both constructors
 * are private.
 */
package com.google.android.gms.dynamite;

public class DynamiteModule$zza extends Exception {

    private DynamiteModule$zza(String message) {
        super(message);
    }

    private DynamiteModule$zza(String message, Throwable root) {
        super(message, root);
    }

}
