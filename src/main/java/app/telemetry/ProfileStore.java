package app.telemetry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.actions.VpnProfile;
import app.ui2.PlaybackStore;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The UltraVPN profile store, in the private preferences "ultravpn_profiles": the profiles (their
 * WireGuard configs sealed with the Android keystore key through PlaybackStore.encryptSecret, never
 * written in the clear), the profile the user picked, and the tunnel flags (tunnel_desired_on,
 * tunnel_app_only, tunnel_auto_connect_on_start, notification_permission_asked) that the screen and
 * VpnManager read from prefs / data.
 *
 * The same class also serves, as (kind 0, telemetry data), the Play services remote call of
 * TelemetryClient.enqueueRequest: accept sends the data to the client-telemetry service and completes
 * the task.
 */
public final class ProfileStore implements RemoteCall {
    public final SharedPreferences prefs;
    public final SharedPreferences data;

    public ProfileStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("ultravpn_profiles", Context.MODE_PRIVATE);
        this.data = this.prefs;
        this.kind = -1;
        this.telemetryData = null;
    }

    public final int kind;
    public final TelemetryData telemetryData;

    public ProfileStore(int kind, TelemetryData telemetryData) {
        this.prefs = null;
        this.data = null;
        this.kind = kind;
        this.telemetryData = telemetryData;
    }

    /** Kind 0: IClientTelemetryService.log(telemetryData), a one-way call (code 1), then the task completes. */
    @Override
    public void accept(Object client, Object completion) throws RemoteException {
        TelemetryServiceProxy service = (TelemetryServiceProxy) ((TelemetryServiceClient) client).getService();
        Parcel request = Parcel.obtain();
        try {
            request.writeInterfaceToken(service.descriptor);
            request.writeInt(1);
            telemetryData.writeToParcel(request, 0);
            service.binder.transact(1, request, null, IBinder.FLAG_ONEWAY);
        } finally {
            request.recycle();
        }
        ((TaskCompletionSource) completion).setResult(null);
    }

    /** Every stored profile in the order they were added; one whose config no longer decrypts is left out. */
    public synchronized List<VpnProfile> getProfiles() {
        ArrayList<VpnProfile> profiles = new ArrayList<>();
        JSONArray stored = readAll();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject item = stored.optJSONObject(i);
            if (item == null) continue;
            String configText = PlaybackStore.INSTANCE.decryptSecret(item.optString("config_enc", null));
            if (configText == null) continue;
            profiles.add(new VpnProfile(item.optString("id"), item.optString("name"), configText,
                    item.optLong("created_at")));
        }
        return profiles;
    }

    public VpnProfile getProfile(String id) {
        for (VpnProfile profile : getProfiles()) {
            if (profile.id.equals(id)) return profile;
        }
        return null;
    }

    /** Adds the profile, or replaces the one with its id. False when the keystore refuses to seal the config: nothing is written then. */
    public synchronized boolean saveProfile(VpnProfile profile) {
        String sealed = PlaybackStore.INSTANCE.encryptSecret(profile.configText);
        if (sealed == null || !sealed.startsWith("enc1:")) return false;
        try {
            JSONArray stored = readAll();
            JSONArray updated = new JSONArray();
            for (int i = 0; i < stored.length(); i++) {
                JSONObject item = stored.optJSONObject(i);
                if (item != null && !profile.id.equals(item.optString("id"))) updated.put(item);
            }
            updated.put(new JSONObject().put("id", profile.id).put("name", profile.name)
                    .put("config_enc", sealed).put("created_at", profile.createdAt));
            return prefs.edit().putString("profiles", updated.toString()).commit();
        } catch (JSONException e) {
            Log.w("UltraVpn", "UltraVPN profile not stored", e);
            return false;
        }
    }

    public synchronized void deleteProfile(String id) {
        JSONArray stored = readAll();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject item = stored.optJSONObject(i);
            if (item != null && !item.optString("id").equals(id)) kept.put(item);
        }
        prefs.edit().putString("profiles", kept.toString()).apply();
    }

    /** The profile the user connected last; auto-connect, always-on and the boot restore use it. */
    public String getSelectedProfileId() {
        return prefs.getString("selected_profile_id", null);
    }

    public void setSelectedProfileId(String id) {
        prefs.edit().putString("selected_profile_id", id).apply();
    }

    public String getActiveProfileId() { return getSelectedProfileId(); }

    public void setActiveProfileId(String id) { setSelectedProfileId(id); }

    /** Whether the user wants the tunnel up: the boot receiver and auto-connect bring it back. */
    public void setTunnelDesired(boolean on) {
        prefs.edit().putBoolean("tunnel_desired_on", on).apply();
    }

    private JSONArray readAll() {
        try {
            return new JSONArray(prefs.getString("profiles", "[]"));
        } catch (JSONException e) {
            Log.w("UltraVpn", "UltraVPN profile list unreadable", e);
            return new JSONArray();
        }
    }
}
