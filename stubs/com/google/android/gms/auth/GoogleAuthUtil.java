/*
 * Stand-in for Google Play services' GoogleAuthUtil (sign-in service, not rebuilt here). It grants
 * every account on the device a token named after it and keeps no state.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return "token-" + accountName;
    }

    public static void invalidateToken(Context context, String token) {
    }
}
