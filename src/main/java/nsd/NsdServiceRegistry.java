/*
 * Keeps NSD registration listeners by key so that a registered service can later be withdrawn.
 * unregister looks up the key, asks the NsdManager to drop that listener, and removes the entry
 * whether or not the manager knew the listener.
 */
package nsd;

import android.net.nsd.NsdManager;

import com.facebook.c0_2;
import com.facebook.s_2;

import java.util.HashMap;
import java.util.HashSet;

import validation.SdkValidator;

public final class NsdServiceRegistry {
    public static final HashMap<String, NsdManager.RegistrationListener> registrations = new HashMap<>();

    public static void unregister(String str) {
        HashMap<String, NsdManager.RegistrationListener> map = registrations;
        // An unknown key returns here without touching the NSD service.
        NsdManager.RegistrationListener remove = map.get(str);
        if (remove == null) {
            return;
        }
        HashSet<c0_2> sdkSet = s_2.a;
        // Runs before s_2.i is read for the system service lookup.
        SdkValidator.ensureInitialized();
        NsdManager nsdManager = (NsdManager) s_2.i.getSystemService("servicediscovery");
        try {
            nsdManager.unregisterService(remove);
        } catch (IllegalArgumentException e) {
            // The listener was not registered with the manager; nothing to undo.
            HashSet<c0_2> ignored = s_2.a;
        }
        // Removal happens after the attempt, so a failed unregistration still clears the key.
        map.remove(str);
    }
}
