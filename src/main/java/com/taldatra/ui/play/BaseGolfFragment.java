/*
 * Base class for golf-play fragments. It holds a hole list, a root layout and a content view. It
 * also offers a yes/no continue dialog that subclasses call, with the fragment itself passed as
 * the dialog's ClubHost listener.
 */
package com.taldatra.ui.play;

import android.view.View;
import android.widget.RelativeLayout;

import app.util.DialogHelper;
import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;
import model.Club;
import ui.BaseFragment;
import listener.ClubHost;

import java.util.ArrayList;

public abstract class BaseGolfFragment extends BaseFragment implements ClubHost {
    ArrayList<Club> holeList;
    RelativeLayout rootLayout;
    View contentView;

    protected void promptNineHoleContinue() {
        // Startup is marked not done before the dialog appears. The dialog gets index 2, this
        // fragment as listener, the app name as title and the yes/no labels.
        TaldaTraApp.setStartupDone(false);

        DialogHelper.showIndexDialog(getActivity(),
                2,
                this,
                getResources().getString(R.string.app_name),
                getResources().getString(R.string.continue_9hole),
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no));
    }

}
