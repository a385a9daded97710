/*
 * Shows the More tab: a list of options whose taps open other screens, a report-options dialog or
 * a purchase restore, plus a button that emails the startup log file. onCreateView inflates the
 * layout, binds the list and button, fills the list through MoreAdapter and registers a local
 * broadcast receiver that onDestroy removes. Tap handling in onMoreItemClick and row icons in
 * MoreAdapter both key on list positions 0 to 5, so the list order and those two switches must
 * stay in step. Choices made in the report dialog come back through the MoreListener callbacks,
 * which open a report screen or compose a support email.
 */
package com.taldatra.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.ui.R;
import com.taldatra.ui.more.FaqActivity;
import com.taldatra.ui.more.MyBagManageActivity;
import com.taldatra.ui.more.MyPhotosActivity;
import com.taldatra.ui.more.SettingsActivity;

import java.io.File;
import java.util.ArrayList;

import analytics.Analytics;
import ui.BaseFragment;
import listener.MoreListener;
import app.state.AppState;
import app.util.DialogHelper;

public class MoreFragment extends BaseFragment implements MoreListener
{
    private View rootView;
    private ListView moreList;

    /**
     * Created in setupMoreList from the filtered titles and attached to the list there.
     */
    MoreAdapter moreAdapter;
    private final BroadcastReceiver imageModifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            action.equals("IMAGE_MODIFIED");
        }
    };

    /**
     * True when at least one installed activity handles ACTION_SEND with the message/rfc822 type,
     * the same type sendSupportEmail uses. onContactSupport checks this first, so the chooser
     * opens only when some app can take it.
     */
    public static boolean isEmailClientAvailable(Context context) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        return context.getPackageManager().queryIntentActivities(emailIntent, 0).size() != 0;
    }

    /**
     * Must run after rootView is inflated and before setupMoreList, which sets the adapter on the
     * list found here.
     */
    private void bindViews() {
        moreList = (ListView) rootView.findViewById(R.id.lvMoreTabs);
        rootView.findViewById(R.id.btnSendDebugInfo).setOnClickListener(this::sendDebugInfo);
    }
    /**
     * Attaches the file Log/Startup Log.txt under the app's external files directory to an email,
     * through a FileProvider content URI whose authority is the package name plus '.provider'. Any
     * failure along the way, such as a path the provider is not set up to share or a fragment with
     * no activity, is caught and reported with a toast instead of crashing.
     */
    private void sendDebugInfo(View targetView) {

        try {

            File root = new File(requireActivity().getExternalFilesDir(null), "Log");
            File attachFile = new File(root, "Startup Log.txt");
            Uri uri = FileProvider.getUriForFile(requireActivity(), requireActivity().getApplicationContext().getPackageName() + ".provider", attachFile);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // Lets the chosen email app read the content URI without needing storage access of its
            // own.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.setType("vnd.android.cursor.dir/email");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{" support@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GreenTrack Debug Information");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Could not attach file!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Maps a tap at a position in the filtered list to an action. Positions 0, 1, 2 and 4 log an
     * analytics event and open a screen through openScreen; 3 shows the report dialog; 5 restores
     * purchases; any other position does nothing. Example: a tap on the fourth row (position 3)
     * logs 'Report Error' and shows the dialog without opening a screen.
     */
    private void onMoreItemClick(AdapterView parent, View view, int position, long id)
    {
        Class activityClass;
        if (position == 0) {
            Analytics.trackEvent("View Photos");
            activityClass = MyPhotosActivity.class;
        }
        else if (position == 1) {
            Analytics.trackEvent("What in My Bag");
            activityClass = MyBagManageActivity.class;
        }
        else if (position == 2) {
            Analytics.trackEvent("App Settings");
            activityClass = SettingsActivity.class;
        }
        else if (position == 3) {
            Analytics.trackEvent("Report Error");
            DialogHelper.showReportOptions(requireActivity(),this);
            return;
        }
        else if (position == 4) {
            Analytics.trackEvent("FAQ");
            activityClass = FaqActivity.class;
        }
        else if (position == 5) {
            restorePurchases();
            return;
        }
        else
            return;

        openScreen(activityClass, false);
    }

    /**
     * Opens the report screen with 'isFrom' set to 'More' and the chosen heading stored under a
     * key that is itself read from the text_heading string resource.
     */
    private void openReportPlayGolf(String key)
    {
        Bundle bundle = new Bundle();
        bundle.putString("isFrom", "More");
        bundle.putString(getResources().getString(R.string.text_heading), key);

        startActivityWithExtras(PlayGolfActivity.class, bundle, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // bindViews and setupMoreList read rootView and the list found in it, so inflation has to
        // come first.
        rootView = inflater.inflate(R.layout.fragment_tab_more, container,false);
        super.onCreateView(inflater, container, savedInstanceState);
        bindViews();
        setupMoreList();
        // Registered here and unregistered in onDestroy(). Both calls must use the same receiver instance
        // so the pair matches.
        registerImageReceiver();
        return rootView;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The fragment is still attached during onDestroy, so the requireActivity call inside the
        // unregister step still finds its activity.
        unregisterImageReceiver();
    }

    @Override
    public void onReportScorecardError() {
        openReportPlayGolf(getResources().getString(R.string.text_report_a_Scorecard_error));
    }

    @Override
    public void onReportMapError() {
        openReportPlayGolf(getResources().getString(R.string.text_report_a_map_error));
    }

    /**
     * Ends in either a support email chooser or an alert saying no email client is installed, as
     * isEmailClientAvailable decides.
     */
    @Override
    public void onContactSupport() {
        AppState.getInstance().getPageSlug();
        if (isEmailClientAvailable(getActivity())) {
            sendSupportEmail();
        } else {
            DialogHelper.showAlert(getActivity(), "No Email Client is installed on device");
        }
    }

    private void setupMoreList()
    {
        // Copies every title except the one at index 2 of the resource array, so each later title
        // moves up one position. Example: with seven titles, indices 0, 1, 3, 4, 5 and 6 become
        // list positions 0 to 5, and list position 2 shows the title from index 3.
        String[] array_more_tabs = getResources().getStringArray(R.array.array_more_tabs);
        ArrayList<String> moreList = new ArrayList<String>();
        int size = array_more_tabs.length;
        for (int i = 0; i < size; i++) {
            if (i != 2) {
                moreList.add(array_more_tabs[i]);
            }
        }
        String[] array_more_tabs1 = moreList.toArray(new String[0]);
        moreAdapter = new MoreAdapter(getActivity(), array_more_tabs1);
        this.moreList.setAdapter(moreAdapter);
        this.moreList.setOnItemClickListener(itemClickListener);
    }

    /**
     * Listens only for the IMAGE_MODIFIED action, and only for broadcasts sent inside this app
     * through LocalBroadcastManager.
     */
    private void registerImageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMAGE_MODIFIED");
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(imageModifiedReceiver, intentFilter);
    }

    private void unregisterImageReceiver() {
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(imageModifiedReceiver);
    }

    /**
     * Address and subject come from string resources; the body is left empty for the user to fill
     * in.
     */
    private void sendSupportEmail()
    {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_support_email)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.contact_support_subject));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

        startActivity(Intent.createChooser(emailIntent, "Choose Email client."));
    }

    /**
     * Field initializers run when the fragment is constructed, so this listener already exists
     * when onCreateView reaches setupMoreList and attaches it.
     */
    private final AdapterView.OnItemClickListener itemClickListener = this::onMoreItemClick;


    /**
     * Renders each title with two images whose visibility and icon depend on the position.
     * Resource id 0 is passed to ArrayAdapter because getView inflates layout_more_row itself.
     */
    private class MoreAdapter extends ArrayAdapter<String> {
        Context context;

        public MoreAdapter(Context context, String[] resource) {
            super(context, 0, resource);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String morePage = getItem(position);
            // Reuses a recycled row when one is given and inflates only when none is available.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_more_row, parent, false);
            }
            TextView txtRowItem = (TextView) convertView.findViewById(R.id.txtRowItem);
            CustomImageView ivMore = (CustomImageView) convertView.findViewById(R.id.ivMore);
            CustomImageView ivNav = (CustomImageView) convertView.findViewById(R.id.btnNav);
            txtRowItem.setText(morePage);
            // Both branches set visibility because rows are recycled: a row that last showed
            // position 5, with its images hidden, would otherwise keep them hidden at another
            // position.
            if(position==5)
            {
                ivMore.setVisibility(View.INVISIBLE);
                ivNav.setVisibility(View.INVISIBLE);
            }
            else
            {
                ivMore.setVisibility(View.VISIBLE);
                ivNav.setVisibility(View.VISIBLE);
            }
            // Positions past 5 get no new image and keep whatever a recycled row last showed.
            if (position == 0)
                ivMore.setImageResource(R.drawable.myphotos);
            else if (position == 1)
                ivMore.setImageResource(R.drawable.mybag);
            else if (position == 2)
                ivMore.setImageResource(R.drawable.settings);
            else if (position == 3)
                ivMore.setImageResource(R.drawable.reporterror);
            else if (position == 4)
                ivMore.setImageResource(R.drawable.ic_faq_2022);
            else if (position == 5)
                ivMore.setImageResource(R.drawable.ic_demovideo_2022);

            // MULTIPLY tints each icon with the brand green. It is applied on every bind, so
            // recycled rows keep the tint.
            ivMore.setColorFilter(ContextCompat.getColor(context,R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
            return convertView;

        }
    }
}
