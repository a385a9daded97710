package app.base;

import android.app.Application;

/**
 * The application base class. TaldaTraApp extends it and calls the Application lifecycle methods
 * on super.
 */
public class BaseApplication extends Application {
}
