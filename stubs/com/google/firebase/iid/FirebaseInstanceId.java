// Stand-in for Firebase's FirebaseInstanceId: hands out the push token a test has set (null by default).
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    /** Test hook: the token c() returns from now on; null means Firebase has none yet. */
    public static void setToken(String newToken) {
        token = newToken;
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** getInstance() */
    public static FirebaseInstanceId b() {
        return INSTANCE;
    }

    /** getToken() */
    public String c() {
        return token;
    }
}
