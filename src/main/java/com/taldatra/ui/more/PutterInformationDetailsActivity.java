/*
 * Shows a static putter information screen. The activity places a fragment that only inflates
 * fragment_putter_information_details, and its lifecycle overrides do nothing but call the
 * superclass.
 */
package com.taldatra.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class PutterInformationDetailsActivity extends ToolbarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showPutterInformationFragment();
    }


    private void showPutterInformationFragment()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looks the fragment up by tag so that a retained instance restored after recreation is
        // reused instead of being replaced.
        PutterInformationDetailsFragment  putterInformationDetailsFragment  = (PutterInformationDetailsFragment) fragmentManager.findFragmentByTag("putter_information_details_fragment");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if ( putterInformationDetailsFragment  == null) {
             putterInformationDetailsFragment  = new PutterInformationDetailsFragment ();
            // Replace clears anything already in the container before adding this fragment under
            // its tag.
            ft.replace(R.id.flFragmentContainer,   putterInformationDetailsFragment , "putter_information_details_fragment");
             putterInformationDetailsFragment .setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    public static class PutterInformationDetailsFragment extends BaseFragment {


        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The layout is returned as is; nothing in it is bound or filled in from code.
            View rootView = inflater.inflate(R.layout.fragment_putter_information_details, container, false);
            return rootView;
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

    }
}
