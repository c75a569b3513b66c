// Stand-in for Play services' measurement class k0: an empty type that ArgumentGuard takes.
package com.google.android.gms.measurement.internal;

public class k0 {
}
