package app.events;

import f8.h_2;
import h8.i_2;
import h8.o_2;
import h8.t_2;
import i8.e_2;
import i8.m_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.fennevo.dataservice.x_2;
import p8.d_2;
import q8.b_2;

/**
 * Each request runs on the executor, so a() returns before the event is stored. The outcome
 * reaches the callback exactly once.
 */
public class EventScheduler implements n8.e_2 {

    /**
     * The logger name is taken from t_2, not from this class.
     */
    private static final Logger LOGGER = Logger.getLogger(t_2.class.getName());

    private final Executor executor;
    private final e_2 backendRegistry;
    private final x_2 jobScheduler;
    private final d_2 eventStore;
    private final b_2 executionGuard;

    public EventScheduler(Executor executor, e_2 backendRegistry, x_2 jobScheduler,
                          d_2 eventStore, b_2 executionGuard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.jobScheduler = jobScheduler;
        this.eventStore = eventStore;
        this.executionGuard = executionGuard;
    }

    /**
     * Returns null only so the method can be used as a value-returning lambda.
     */
    private Object persistEvent(o_2 event, i_2 eventContext) {
        eventStore.H(event, eventContext);
        jobScheduler.a(event, 1);
        return null;
    }

    private void dispatchEvent(o_2 event, h_2 callback, i_2 context) {
        try {
            final m_2 transport = backendRegistry.a(event.b());
            // When no backend matches event.b(), the event is never stored and the callback
            // receives an IllegalArgumentException.
            if (transport == null) {
                final String message = String.format("Transport backend '%s' is not registered", event.b());
                LOGGER.warning(message);

                final Exception exception = new IllegalArgumentException(message);
                callback.a(exception);
                return;
            }

            final i_2 contextPrepared = transport.b(context);
            executionGuard.a(() -> persistEvent(event, contextPrepared));
            // Null reaches the callback only after the guarded store step returns without
            // throwing.
            callback.a(null);
        } catch (Exception e) {
            LOGGER.warning("Error scheduling event " + e.getMessage());
            callback.a(e);
        }
    }

    @Override
    public void a(final o_2 event, final i_2 eventContext, final h_2 callback) {
        executor.execute(() -> dispatchEvent(event, callback, eventContext));
    }
}
