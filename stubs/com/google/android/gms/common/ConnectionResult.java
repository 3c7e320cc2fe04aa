// Stand-in for Google Play services (not rebuilt here): only what AdManager calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
