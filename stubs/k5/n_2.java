// Stand-in for Play services' Task, on the project's own task type.
package k5;

import b4.o_2;

import tasks.TaskHandle;

public final class n_2 extends TaskHandle {
    public n_2 c(o_2 executor, SuccessListener listener) {
        whenComplete(executor, () -> {
            if (isSuccessful()) {
                listener.onSuccess(getResult());
            }
        });
        return this;
    }

    public n_2 b(o_2 executor, d_2 listener) {
        whenComplete(executor, () -> {
            if (!isSuccessful()) {
                listener.d(getException());
            }
        });
        return this;
    }
}
