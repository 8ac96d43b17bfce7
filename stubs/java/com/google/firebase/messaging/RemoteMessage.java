// Stand-in for Firebase's RemoteMessage (the real one needs Google Play services); see README.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A push message carrying only a data map (no sender, no notification part). */
public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<String, String>(data);
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return null;
    }

    public Notification getNotification() {
        return null;
    }

    /** The notification part of a message; messages here never have one. */
    public static final class Notification {
        private Notification() {
        }

        public String getBody() {
            return null;
        }
    }
}
