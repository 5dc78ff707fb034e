package app.work.core;

import android.text.TextUtils;

import app.work.executor.WorkTaskExecutor;
import app.work.impl.WorkContinuationImpl;
import app.work.impl.WorkManagerImpl;
import app.work.utils.EnqueueRunnable;

import java.util.Collections;
import java.util.List;

/**
 * Schedules and manages work item requests.
 *
 */
public abstract class WorkManager {

    /**
     * Enqueues a single unit of work.
     *
     * @param work The {@link WorkRequest} to enqueue
     * @return An {@link Operation} that can be used to return the operation
     */
    public final Operation enqueue(WorkRequest work) {
        // A singleton list is never empty, so the check below cannot fire from this call.
        List list = Collections.singletonList(work);
        // Throws ClassCastException unless this is a WorkManagerImpl.
        WorkManagerImpl workManager = (WorkManagerImpl) this;
        if (list.isEmpty()) {
            throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
        }
        WorkContinuationImpl continuation = new WorkContinuationImpl(workManager, list);
        // An already-enqueued continuation is not run again; its existing operation is returned
        // after a warning.
        if (!continuation.enqueued) {
            EnqueueRunnable runnable = new EnqueueRunnable(continuation);
            ((WorkTaskExecutor) continuation.workManagerImpl.taskExecutor).backgroundExecutor.execute(runnable);
            // The runnable runs on the background executor, so its operation is read before the
            // work has necessarily started.
            continuation.operation = runnable.operation;
        } else {
            Logger.get().warning(WorkContinuationImpl.TAG,
                    String.format("Already enqueued work ids (%s)", TextUtils.join(", ", continuation.ids)));
        }
        return continuation.operation;
    }

}
