// Stand-in for Firebase Messaging's token fetch runnable (kind 9).
package a1;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class d_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object source;

    public d_2(int kind, Object target, Object source) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    @Override
    public void run() {
        if (kind == 9) {
            TaskCompletionSource tokenSource = (TaskCompletionSource) source;
            try {
                tokenSource.setResult(((FirebaseMessaging) target).blockingGetToken());
            } catch (Exception e) {
                tokenSource.setException(e);
            }
        }
    }
}
