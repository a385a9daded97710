/*
 * Offers background execution, a serial executor and a main-thread executor.
 */
package app.executor;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.taskexecutor.SerialExecutor;

public interface TaskExecutor {

   void executeOnBackground(Runnable runnable);

   SerialExecutor getSerialExecutor();

   Executor getMainThreadExecutor();
}
