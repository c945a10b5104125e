/*
 * Writes and reads a fragment's session id in its argument Bundle under one shared key, so the
 * factory methods and the fragments that read the session use the same entry.
 */
package de.elnovel.pay.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

final class FragmentUtil {

    private static final String BUNDLE_KEY_SESSION = "session";

    private FragmentUtil() {
        // Utility class
    }

    static void addSessionArgument(@NonNull final Fragment fragment, @Nullable final String sessionId) {
        // A null session leaves the arguments untouched.
        if (sessionId == null) {
            return;
        }

        final Bundle bundle;
        final Bundle oldBundle = fragment.getArguments();
        // An existing Bundle is reused, so arguments set earlier are kept.
        if (oldBundle == null) {
            bundle = new Bundle();
        } else {
            bundle = oldBundle;
        }
        bundle.putString(BUNDLE_KEY_SESSION, sessionId);

        fragment.setArguments(bundle);
    }

    @Nullable
    static String readSessionArgument(@NonNull final Fragment fragment) {
        final Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            return null;
        }
        // Null when there are no arguments or no session was added.
        return arguments.getString(BUNDLE_KEY_SESSION);
    }

}
