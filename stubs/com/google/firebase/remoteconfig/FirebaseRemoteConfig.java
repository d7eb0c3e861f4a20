// Stand-in for Firebase Remote Config: fetchAndActivate reads a small JSON file that plays the server's part; before that, getters give false and 0.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private volatile Map<String, JsonElement> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings s) {
        // The interval is stored but never read, so fetches are not throttled as Firebase
        // throttles them.
        settings = s;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        try (Reader r = new InputStreamReader(openServer(), StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
            Map<String, JsonElement> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) values.put(e.getKey(), e.getValue());
            active = values;
            return Tasks.forResult(true);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public boolean getBoolean(String key) {
        JsonElement v = active.get(key);
        // A JSON string such as "true" yields false here, where Firebase, which keeps values as
        // strings, would parse it as true.
        return v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean() && v.getAsBoolean();
    }

    public long getLong(String key) {
        JsonElement v = active.get(key);
        return v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() ? v.getAsLong() : 0L;
    }

    private static InputStream openServer() throws FileNotFoundException {
        String file = System.getProperty("firebase.remoteconfig.server");
        if (file != null) return new FileInputStream(file);
        InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/remote_config.json");
        if (in == null) throw new FileNotFoundException("/remote_config.json");
        return in;
    }
}
