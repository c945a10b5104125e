/*
 * Holds the mutable session string shared with the backend service; hasSession treats null, empty
 * and whitespace-only values as no session.
 */
package de.elnovel.pay.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SessionService {

    @Nullable
    private  String session;

    @Nullable
    public String getSession() {
        return session;
    }

    public boolean hasSession() {
        return session != null && session.trim().length() > 0;
    }

    public void setSession(String session) {
        this.session = session;
    }

    @NonNull
    @Override
    public String toString() {
        // A null session prints as "[null]".
        return "[" + session + "]";
    }
}
