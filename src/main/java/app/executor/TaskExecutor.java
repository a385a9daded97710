package app.executor;

import java.util.concurrent.Executor;

public interface TaskExecutor {

   /**
    * DefaultTaskExecutor sends these tasks to its serial executor, not to a separate pool.
    */
   void executeOnBackground(Runnable runnable);

   BackgroundExecutor getSerialExecutor();

   Executor getMainThreadExecutor();
}
