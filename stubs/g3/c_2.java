// Stand-in for Play services' internal client-telemetry feature constants (zad; short name g3.c_2):
// a = the CLIENT_TELEMETRY feature (version 1), b = the API's feature list.
package g3;

import com.google.android.gms.common.Feature;

public final class c_2 {
    public static final Feature a = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] b = {a};

    private c_2() {
    }
}
