// Stand-in for Crashlytics Answers' custom event: a name and its attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {
    private final String eventName;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public CustomEvent(String eventName) { this.eventName = eventName; }

    /**
     * Unlike Answers, keys and values are neither checked nor truncated, and attributes are not
     * capped.
     */
    public CustomEvent putCustomAttribute(String key, String value) {
        if (value != null) attributes.put(key, value);
        return this;
    }

    public String getEventName() { return eventName; }

    public Map<String, Object> getCustomAttributes() { return attributes; }
}
