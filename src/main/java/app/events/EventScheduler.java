/*
 * Schedules transport events asynchronously: schedule only queues work on the executor, and
 * dispatchEvent then finds the backend named by the TransportContext, lets it decorate the
 * EventInternal, and stores and queues the result. Writing the event and scheduling its upload job
 * happen together inside one SynchronizationGuard critical section. The callback learns the
 * outcome on the executor thread, getting null on success and the exception otherwise.
 */
package app.events;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class EventScheduler implements com.google.android.datatransport.runtime.scheduling.Scheduler {

    /**
     * The logger name is taken from TransportRuntime, not from this class.
     */
    private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final WorkScheduler jobScheduler;
    private final EventStore eventStore;
    private final SynchronizationGuard executionGuard;

    public EventScheduler(Executor executor, BackendRegistry backendRegistry, WorkScheduler jobScheduler,
                          EventStore eventStore, SynchronizationGuard executionGuard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.jobScheduler = jobScheduler;
        this.eventStore = eventStore;
        this.executionGuard = executionGuard;
    }

    /**
     * Returns null only because runCriticalSection takes a section that must return a value; the
     * event is stored before a job is scheduled for its context, with 1 as the attempt number.
     */
    private Object persistEvent(TransportContext event, EventInternal eventContext) {
        eventStore.persist(event, eventContext);
        jobScheduler.schedule(event, 1);
        return null;
    }

    private void dispatchEvent(TransportContext event, TransportScheduleCallback callback, EventInternal context) {
        try {
            final TransportBackend transport = backendRegistry.get(event.getBackendName());
            // When no backend matches event.getBackendName(), the event is never stored and the callback
            // receives an IllegalArgumentException.
            if (transport == null) {
                final String message = String.format("Transport backend '%s' is not registered", event.getBackendName());
                LOGGER.warning(message);

                final Exception exception = new IllegalArgumentException(message);
                callback.onSchedule(exception);
                return;
            }

            // The value returned by decorate, not the incoming context, is what gets stored.
            final EventInternal contextPrepared = transport.decorate(context);
            executionGuard.runCriticalSection(() -> persistEvent(event, contextPrepared));
            // Reached only after persist and schedule both returned without throwing.
            callback.onSchedule(null);
        } catch (Exception e) {
            LOGGER.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }

    @Override
    public void schedule(final TransportContext event, final EventInternal eventContext, final TransportScheduleCallback callback) {
        // Returns at once; the work and the callback run later on the executor's thread.
        executor.execute(() -> dispatchEvent(event, callback, eventContext));
    }
}
