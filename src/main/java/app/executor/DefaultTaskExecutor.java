/*
 * Implements TaskExecutor: the main-thread executor posts runnables to the main looper, and
 * executeOnBackground queues them on a serial wrapper around the supplied executor.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.SerialExecutorImpl;

public class DefaultTaskExecutor implements TaskExecutor {
   private final Executor mainThreadExecutor;
   private final SerialExecutorImpl serialExecutor;
   final Handler mainHandler;

   public DefaultTaskExecutor(Executor executor) {
      this.mainHandler = new Handler(Looper.getMainLooper());
      // Posting through the handler makes execute return at once; the runnable runs later on the
      // main thread, even when execute is called from that thread.
      this.mainThreadExecutor = new Executor() {
         @Override
         public void execute(Runnable runnable) {
            DefaultTaskExecutor.this.mainHandler.post(runnable);
         }
      };
      // Background tasks run one at a time in the order they were submitted.
      this.serialExecutor = new SerialExecutorImpl(executor);
   }

   @Override
   public Executor getMainThreadExecutor() {
      return this.mainThreadExecutor;
   }

   @Override
   public void executeOnBackground(Runnable runnable) {
      ExecutorHelper.executeSerially(this, runnable);
   }

   @Override
   public SerialExecutorImpl getSerialExecutor() {
      return this.serialExecutor;
   }
}
