// Stand-in for Play services' Preconditions (shrunk to c_2): checkNotNull as j.
package com.google.android.gms.common.internal;

public class c_2 {
    public static <T> T j(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
