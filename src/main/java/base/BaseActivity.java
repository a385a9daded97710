package base;

import ui.ToolbarActivity;

/**
 * Base of the scorecard screen. The toolbar set-up, openActivity and openActivityWithExtras come
 * from ToolbarActivity; a subclass picks its layout by overriding getContentLayoutId, and that
 * layout must hold rlToolbar.
 */
public class BaseActivity extends ToolbarActivity {
}
