/*
 * Holds one constructor that hands its single k0 argument to c_2.j.
 */
package app.guard;

import com.google.android.gms.common.internal.c_2;
import com.google.android.gms.measurement.internal.k0;

public final class ArgumentGuard {
    public ArgumentGuard(k0 argument) {
        c_2.j(argument);
    }
}
