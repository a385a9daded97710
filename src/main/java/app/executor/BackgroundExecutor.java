/*
 * An Executor that can also report whether it is busy.
 */
package app.executor;

import java.util.concurrent.Executor;

public interface BackgroundExecutor extends Executor {

   boolean isBusy();
}
