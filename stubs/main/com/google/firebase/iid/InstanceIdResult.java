// Stand-in for firebase-iid's InstanceIdResult: what FirebaseInstanceId.getInstanceId() yields.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
