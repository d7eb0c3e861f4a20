// Stand-in for Crashlytics Answers: logs each custom event it gets.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() { return INSTANCE; }

    public void logCustom(CustomEvent e) {
        Log.i("Answers", e.getEventName() + " " + e.getCustomAttributes());
    }
}
