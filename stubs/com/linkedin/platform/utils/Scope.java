// Stand-in for the LinkedIn mobile SDK's Scope (not served by any registry here): the permissions a sign-in
// asks for.
package com.linkedin.platform.utils;

import android.text.TextUtils;

public class Scope {

    public static final String R_BASICPROFILE = "r_basicprofile";
    public static final String R_EMAILADDRESS = "r_emailaddress";

    private final String[] permissions;

    private Scope(String[] permissions) {
        this.permissions = permissions;
    }

    /**
     * Takes plain permission strings in this stub, where the real Scope.build takes LIPermission
     * objects.
     */
    public static Scope build(String... permissions) {
        return new Scope(permissions);
    }

    @Override
    public String toString() {
        return TextUtils.join(" ", permissions);
    }
}
