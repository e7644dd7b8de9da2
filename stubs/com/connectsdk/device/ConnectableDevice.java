// Stand-in for ConnectSDK's ConnectableDevice (not served by any registry): one stand-in TV as the app
// sees it (com.connectsdk.discovery.StandInTv). connect() pairs as the TV asks: no pairing, a PIN
// shown on the TV (PIN_CODE: sendPairingKey with the right PIN connects, a wrong one fails the
// connection), or a prompt on the TV screen (FIRST_SCREEN: the user at the TV answers it). A TV
// that asks for pairing refuses the connection while the DiscoveryManager pairing level is OFF.
// All listener calls come on the main looper.
package com.connectsdk.device;

import com.connectsdk.core.Util;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.StandInTv;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.WebAppLauncher;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    private final StandInTv tv;
    private final DeviceService service;
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;
    private volatile boolean awaitingPin;

    public ConnectableDevice(StandInTv tv) {
        this.tv = tv;
        this.service = new DeviceService(tv, this);
    }

    public String getFriendlyName() {
        return tv.getName();
    }

    public String getIpAddress() {
        return tv.getHost();
    }

    /**
     * ConnectSDK joins the names of the device's services here, but this stub returns only the
     * TV's kind.
     */
    public String getConnectedServiceNames() {
        return tv.getKind();
    }

    public boolean isConnected() {
        return connected;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public void connect() {
        if (connected) {
            ready();
            return;
        }
        if (!tv.isReachable()) {
            failed(new ServiceCommandError(0, tv.getName() + " does not answer"));
            return;
        }
        final DeviceService.PairingType pairing = tv.getPairingType();
        if (pairing == DeviceService.PairingType.NONE) {
            connected = true;
            ready();
            return;
        }
        if (DiscoveryManager.getInstance().getPairingLevel() != DiscoveryManager.PairingLevel.ON) {
            failed(new ServiceCommandError(401, tv.getName() + " asks for pairing, pairing is off"));
            return;
        }
        if (pairing == DeviceService.PairingType.FIRST_SCREEN) {
            tv.askOnScreen(accepted -> {
                if (accepted) {
                    connected = true;
                    ready();
                } else {
                    failed(new ServiceCommandError(403, "Pairing refused on " + tv.getName()));
                }
            });
        } else {
            awaitingPin = true;
        }
        Util.runOnUI(() -> {
            for (ConnectableDeviceListener l : listeners) {
                l.onPairingRequired(this, service, pairing);
            }
        });
    }

    public void sendPairingKey(String pairingKey) {
        if (!awaitingPin) {
            return;
        }
        awaitingPin = false;
        if (tv.acceptsPin(pairingKey)) {
            connected = true;
            ready();
        } else {
            failed(new ServiceCommandError(401, "Wrong pairing key for " + tv.getName()));
        }
    }

    public void disconnect() {
        boolean was = connected || awaitingPin;
        connected = false;
        awaitingPin = false;
        tv.dropClient();
        if (was) {
            Util.runOnUI(() -> {
                for (ConnectableDeviceListener l : listeners) {
                    l.onDeviceDisconnected(this);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getCapability(Class<T> type) {
        if (type == MediaPlayer.class && hasCapability("MediaPlayer.Any")
                || type == MediaControl.class && hasCapability(MediaControl.Any)
                || type == Launcher.class && hasCapability(Launcher.Application)
                || type == WebAppLauncher.class && hasCapability(WebAppLauncher.Close)) {
            return (T) service;
        }
        return null;
    }

    public boolean hasCapability(String capability) {
        return tv.hasCapability(capability);
    }

    public Launcher getLauncher() {
        return getCapability(Launcher.class);
    }

    public WebAppLauncher getWebAppLauncher() {
        return getCapability(WebAppLauncher.class);
    }

    private void ready() {
        Util.runOnUI(() -> {
            for (ConnectableDeviceListener l : listeners) {
                l.onDeviceReady(this);
            }
        });
    }

    private void failed(ServiceCommandError error) {
        Util.runOnUI(() -> {
            for (ConnectableDeviceListener l : listeners) {
                l.onConnectionFailed(this, error);
            }
        });
    }

    @Override
    public String toString() {
        return tv.getName() + " (" + tv.getKind() + ", " + tv.getHost() + ")";
    }
}
