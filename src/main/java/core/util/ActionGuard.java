/*
 * Checks connectivity through the system ConnectivityManager before a network action, returning a
 * flag the caller must honour and showing the failure toast itself, so callers need no message of
 * their own.
 */
package core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Guards the actions that need the network.
 */
public class ActionGuard {
    /**
     * True when there is an active, connected network; else tells the user and returns false.
     */
    public static boolean canProceed(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the check below
        // treats like a disconnected network.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        Toast.makeText(context, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        return false;
    }
}
