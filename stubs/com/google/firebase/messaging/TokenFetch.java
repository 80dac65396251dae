// Stand-in for Firebase Messaging's token fetch runnable.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task source with the blocking token or the exception thrown.
 */
public final class TokenFetch implements Runnable {
    public final FirebaseMessaging messaging;
    public final TaskCompletionSource tokenSource;

    public TokenFetch(FirebaseMessaging messaging, TaskCompletionSource tokenSource) {
        this.messaging = messaging;
        this.tokenSource = tokenSource;
    }

    @Override
    public void run() {
        try {
            tokenSource.setResult(messaging.blockingGetToken());
        } catch (Exception e) {
            tokenSource.setException(e);
        }
    }
}
