// Stand-in for HMS Core's task (com.huawei.hmf.tasks): an already finished request whose listeners run on the main thread.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Finished at creation in this stub, unlike HMS Core, whose tasks may still be pending.
 */
public class Task<T> {
    private final T result;
    private final Exception error;

    private Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> succeeded(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Exception error) {
        return new Task<>(null, error);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) listener.onSuccess(result);
        });
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) listener.onFailure(error);
        });
        return this;
    }
}
