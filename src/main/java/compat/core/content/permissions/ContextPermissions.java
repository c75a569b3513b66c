package compat.core.content.permissions;

import android.content.Context;

public class ContextPermissions {

    public static int check(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }
}
