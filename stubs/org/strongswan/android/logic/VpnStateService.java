// Stand-in for the strongSwan VPN engine's state service: a bound service whose connection goes CONNECTING then CONNECTED; no device-level tunnel is built.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

import org.strongswan.android.data.VpnProfile;

public class VpnStateService extends Service {
    public static final long CONNECT_DELAY_MS = 1000;

    public enum State { DISABLED, CONNECTING, CONNECTED, FEATCH_CONFIG }

    public enum ErrorState { NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, GENERIC_ERROR }

    public interface VpnStateListener { void stateChanged(); }

    public class LocalBinder extends Binder {
        public VpnStateService getService() { return VpnStateService.this; }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashSet<VpnStateListener> listeners = new HashSet<>();
    private State state = State.DISABLED;
    private ErrorState errorState = ErrorState.NO_ERROR;
    private VpnProfile profile;
    private Runnable pendingConnect;

    @Override
    public IBinder onBind(Intent intent) { return binder; }

    public void registerListener(VpnStateListener listener) { listeners.add(listener); }

    public void unregisterListener(VpnStateListener listener) { listeners.remove(listener); }

    public State getState() { return state; }

    public ErrorState getErrorState() { return errorState; }

    public VpnProfile getProfile() { return profile; }

    /**
     * Unlike strongSwan, whose connect starts its charon VPN service and leaves progress to the
     * daemon, this stub builds the profile itself and reaches CONNECTED or LOOKUP_FAILED on a
     * timer alone.
     */
    public void connect(Bundle b) {
        cancelPending();
        VpnProfile p = new VpnProfile();
        String uuid = b.getString("_uuid");
        if (uuid != null) p.setUuid(UUID.fromString(uuid));
        p.setName(b.getString("name"));
        p.setUsername(b.getString("username"));
        p.setPassword(b.getString("password"));
        p.setGateway(b.getString("gateway"));
        p.setRemoteId(b.getString("remote_id"));
        ArrayList<String> apps = b.getStringArrayList("dis_allow_apps");
        p.setDisAllowApps(apps != null ? apps : new ArrayList<>());
        profile = p;
        errorState = ErrorState.NO_ERROR;
        state = State.CONNECTING;
        boolean unresolved = TextUtils.isEmpty(p.getGateway());
        pendingConnect = () -> {
            pendingConnect = null;
            if (state == State.CONNECTING && profile == p) {
                if (unresolved) errorState = ErrorState.LOOKUP_FAILED;
                else state = State.CONNECTED;
                notifyListeners();
            }
        };
        notifyListeners();
        handler.postDelayed(pendingConnect, unresolved ? 0 : CONNECT_DELAY_MS);
    }

    /**
     * Unlike strongSwan, which asks the charon service to shut down and resets the error state,
     * this stub sets DISABLED at once and keeps any error state.
     */
    public void disconnect() {
        cancelPending();
        if (state == State.DISABLED) return;
        state = State.DISABLED;
        notifyListeners();
    }

    private void cancelPending() {
        if (pendingConnect != null) handler.removeCallbacks(pendingConnect);
        pendingConnect = null;
    }

    private void notifyListeners() {
        handler.post(() -> {
            for (VpnStateListener l : new ArrayList<>(listeners)) l.stateChanged();
        });
    }
}
