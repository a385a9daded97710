/*
 * Sends a runnable to a TaskExecutor's serial executor.
 */
package app.executor;

public final class ExecutorHelper {
   public static void executeSerially(TaskExecutor taskExecutor, Runnable runnable) {
      taskExecutor.getSerialExecutor().execute(runnable);
   }
}
