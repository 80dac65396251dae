/*
 * Maps the device's active connection to a small integer by asking ConnectivityManager on every
 * call, and for mobile links it also checks the radio subtype. A single shared instance is kept
 * for the application context. Nothing is cached between calls, so each result reflects the
 * connection at that moment.
 */
package playbackutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network type: 0 unknown, 1 offline, 2 wifi, 3 2G, 4 3G, 5 LTE, 6 other mobile, 7 ethernet,
 * 8 other, 9 5G.
 */
public final class NetworkTypeMonitor {
    /**
     * Read and replaced only inside the synchronized getInstance, under the class lock.
     */
    private static NetworkTypeMonitor instance;
    private final Context context;

    private NetworkTypeMonitor(Context context) {
        this.context = context;
    }

    /**
     * Normalizes to the application context, so callers passing any Context of the same
     * application share one instance; a different application context replaces the cached
     * instance.
     */
    public static synchronized NetworkTypeMonitor getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new NetworkTypeMonitor(application);
        }
        return instance;
    }

    public int getNetworkType() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields 0 instead of throwing.
        if (connectivity == null) {
            return 0;
        }
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Both a missing active network and one that is not connected count as offline.
        if (network == null || !network.isConnected()) {
            return 1;
        }
        switch (network.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 7;
            // The three mobile variants share the subtype lookup; for example, TYPE_MOBILE with
            // NETWORK_TYPE_LTE gives 5, and any unlisted type, such as Bluetooth, gives 8.
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return mobileNetworkType(network.getSubtype());
            default:
                return 8;
        }
    }

    /**
     * Groups TelephonyManager subtypes by generation; an unlisted subtype, including
     * NETWORK_TYPE_UNKNOWN, falls to 6.
     */
    private static int mobileNetworkType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 5;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 9;
            default:
                return 6;
        }
    }
}
