/*
 * Shows a share screen for a scorecard (mode 20), a putts request (mode 21) or, for any other
 * mode, a generic message with the app's store links. The activity hosts one retained
 * ShareFragment. The fragment reads an integer mode from the launch intent and lays out its view
 * for that mode. Each share button (email, SMS, a Facebook link dialog or the system share sheet)
 * then builds its content from the same mode. Share activities started with the shared request
 * code, and a successful Facebook share, end in notifyShareComplete, which maps some modes to
 * local broadcasts.
 */
package com.taldatra.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.CustomWebView;
import com.taldatra.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import listener.ClubHost;
import golf.prefs.TaldaTraPrefs;
import app.state.AppState;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.DialogHelper;
import app.util.PermissionUtils;

public class ShareTaldaTraActivity extends ToolbarActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Adds the fragment only when none with this tag exists, so a recreated activity reuses the
     * retained instance instead of stacking a second copy. When the tag is found, the opened
     * transaction is never committed and nothing changes.
     */
    private void showShareFragment() {
        FragmentManager fm = getSupportFragmentManager();
        ShareFragment shareFragment = (ShareFragment) fm.findFragmentByTag("share_gl_fragment");
        FragmentTransaction transaction = fm.beginTransaction();

        if (shareFragment == null) {
            shareFragment = new ShareFragment();
            transaction.add(R.id.flFragmentContainer, shareFragment, "share_gl_fragment");
            // Retaining keeps fields such as mode and callbackManager across configuration
            // changes, while the view itself is rebuilt in onCreateView.
            shareFragment.setRetainInstance(true);
            // Commits even if the activity state was already saved, accepting that the add may be
            // lost rather than throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showShareFragment();
        setupToolbarWithTitle(true, "", true, false, true);
    }

    public static class ShareFragment extends BaseFragment implements View.OnClickListener, ClubHost {

        private CustomImageView shareBanner, shareRoundBanner;
        private RelativeLayout scoreCardLayout, boardLayout, boardLayoutSecond;
        private CustomTextView dateText, scoreText, nameText, headerText, dateTextSecond, scoreTextSecond, nameTextSecond;
        private CustomImageView deviceImage, deviceImageSecond;
        private LinearLayout emailButton, textButton, facebookButton, moreButton;
        private View rootView;
        private Bitmap scorecardBitmap;
        private String androidLink = "links.example/android-app";
        private String iosLink = "links.example/ios-app";
        private String bannerUrl = "https://cdn.example/MobileImages/iphone/ShareBannerForPremiumBenefit1.jpg";
        private Context context;
        private String shareImageUrl;
        /**
         * Created anew on each Facebook tap and fed results in onActivityResult; it is null until
         * the first Facebook share.
         */
        CallbackManager callbackManager;
        private String gifUrl = "https://cdn.example/MobileImages/iphone/Gif-V12.gif";
        /**
         * Request code for every share activity started here; onActivityResult compares against it
         * to decide whether to call notifyShareComplete.
         */
        private int requestCode = 101;
        /**
         * Launch mode from the intent. It stays 0 when there are no extras, which binds no
         * scorecard and sends every share action down its generic branch.
         */
        private int mode = 0;
        private CustomWebView gifWebView;

        private void shareViaMore() {
            shareGeneric();
        }


        /**
         * Fills the first scorecard design from the date, score and name extras. It builds the
         * layout's drawing cache, which saveScorecardImage later compresses to JPEG. It needs
         * bindViews to have run and the launch extras to be non-null.
         */
        private void bindRoundScoreCard() {

            headerText.setText(getString(R.string.share_round));

            shareBanner.setVisibility(View.GONE);
            scoreCardLayout.setVisibility(View.VISIBLE);
            dateText.setText(getActivity().getIntent().getExtras().getString("date"));
            scoreText.setText(getActivity().getIntent().getExtras().getString("score"));
            nameText.setText(getActivity().getIntent().getExtras().getString("name"));
            scoreCardLayout.setDrawingCacheEnabled(true);
            scoreCardLayout.buildDrawingCache();
        }

        /**
         * Like bindRoundScoreCard, but swaps in the second device image and board layout and
         * writes the extras into their own text views. The drawing cache is still taken from the
         * shared scoreCardLayout, so the saved image shows whichever board is visible.
         */
        private void bindSecondScoreCard() {


            headerText.setText(getString(R.string.share_round));

            shareBanner.setVisibility(View.GONE);
            scoreCardLayout.setVisibility(View.VISIBLE);
            deviceImage.setVisibility(View.GONE);
            deviceImageSecond.setVisibility(View.VISIBLE);
            boardLayout.setVisibility(View.GONE);
            boardLayoutSecond.setVisibility(View.VISIBLE);
            dateTextSecond.setText(getActivity().getIntent().getExtras().getString("date"));
            scoreTextSecond.setText(getActivity().getIntent().getExtras().getString("score"));
            nameTextSecond.setText(getActivity().getIntent().getExtras().getString("name"));
            scoreCardLayout.setDrawingCacheEnabled(true);
            scoreCardLayout.buildDrawingCache();
        }

        /**
         * Putts-request layout: hides the banner, shows the web view playing a GIF bundled in the
         * app's assets, and puts the name extra into the tvCourseName view.
         */
        private void showPuttRequest() {

            headerText.setText(getString(R.string.ask_ur_freiens));
            shareBanner.setVisibility(View.GONE);
            shareBanner.setVisibility(View.GONE);
            gifWebView.setVisibility(View.VISIBLE);
            gifWebView.getSettings().setLoadWithOverviewMode(true);
            gifWebView.getSettings().setUseWideViewPort(true);
            gifWebView.loadUrl("file:///android_asset/share_putts_request.gif");
            CustomTextView textView = (CustomTextView) rootView.findViewById(R.id.tvCourseName);
            textView.setText(getActivity().getIntent().getStringExtra("name"));
            textView.setVisibility(View.VISIBLE);
        }


        /**
         * reads mode which is passed as extra,
         * modes can differentiate between scoreCard/PuttsRequest
         * and respective share functionality will be triggered.
         */
        private void readMode()
        {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                // getInt returns 0 when the key is absent, so extras without a mode behave like
                // having no extras.
                mode  = extras.getInt("mode");
            }
        }

        /**
         * Must run before setClickListeners and before any bind or share method, since all of them
         * dereference these fields.
         */
        private void bindViews(View rootView) {

            emailButton = (LinearLayout) rootView.findViewById(R.id.ivEmail);
            textButton = (LinearLayout) rootView.findViewById(R.id.ivText);
            facebookButton = (LinearLayout) rootView.findViewById(R.id.ivFb);
            moreButton = (LinearLayout) rootView.findViewById(R.id.ivMore);
            headerText = (CustomTextView) rootView.findViewById(R.id.tvHeader);
            shareBanner = (CustomImageView) rootView.findViewById(R.id.ivShareBanner);
            shareRoundBanner = (CustomImageView) rootView.findViewById(R.id.ivShareRoundBanner);
            scoreCardLayout = (RelativeLayout) rootView.findViewById(R.id.rlScoreCard);
            dateText = (CustomTextView) rootView.findViewById(R.id.tvDate);
            scoreText = (CustomTextView) rootView.findViewById(R.id.tvScore);
            nameText = (CustomTextView) rootView.findViewById(R.id.tvName);
            deviceImage = (CustomImageView) rootView.findViewById(R.id.ivDevice);
            deviceImageSecond = (CustomImageView) rootView.findViewById(R.id.ivDeviceSecond);
            boardLayout = (RelativeLayout) rootView.findViewById(R.id.rlBoard);
            boardLayoutSecond = (RelativeLayout) rootView.findViewById(R.id.rlBoardSecond);
            dateTextSecond = (CustomTextView) rootView.findViewById(R.id.tvDateSecond);
            scoreTextSecond = (CustomTextView) rootView.findViewById(R.id.tvScoreSecond);
            nameTextSecond = (CustomTextView) rootView.findViewById(R.id.tvNameSecond);
            gifWebView = (CustomWebView) rootView.findViewById(R.id.wvGif);
        }


        /**
         * Builds a mailto: SENDTO intent with no recipient, so only apps handling mailto are
         * offered, and opens it through a chooser under requestCode. Mode 20 sends plain text: the
         * message extra, two line separators, then the url extra. Mode 21 and every other mode
         * fill an HTML template and pass the Spanned result of Html.fromHtml as the body.
         */
        private void shareByEmail() {
            Intent emailIntent = null;
            if (mode == 20) {
                emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Parline scorecard is ready to view and share");
                String bodyText = getActivity().getIntent().getExtras().getString("message") + System.getProperty("line.separator") + System.getProperty("line.separator") + getActivity().getIntent().getExtras().getString("url");
                emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
            } else if (mode == 21) {

                String subject = getString(R.string.help_me_get_green, getActivity().getIntent().getStringExtra("name"));
                // Eight %s slots filled in order: the two intro strings, the iOS link twice (href
                // and visible text), the Android link twice, the closing request text, and the
                // banner image URL.
                String bodyText = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'https://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'><html><head><title></title></head><body><font family='Avenir LT Std 55 Roman' size='3px' style ='font-weight:lighter'>%s<br/><br/>%s <br/><br/>Apple iOS: <a href=\\\"https://%s\\\" target='_blank'>%s</a> <br/><br/> Android: <a href=\\\"https://%s\\\" target='_blank'>%s</a><br/><br/>%s<br /><img src=\\\"%s\\\"/></font></body></html>";
                // The sender's full name comes from the stored user profile, and the name extra is
                // the string resource's second format argument.
                String firstPart = getString(R.string.wants_you_to_see, AppState.getInstance().getUserProfile().firstName + " " + AppState.getInstance().getUserProfile().lastName, getActivity().getIntent().getStringExtra("name"));
                String secondPart = getString(R.string.email_second_set);
                String thirdPart = getString(R.string.then_request_putt_breaks, getActivity().getIntent().getStringExtra("name"));
                bodyText = String.format(bodyText, firstPart, secondPart, iosLink, iosLink, androidLink, androidLink, thirdPart, bannerUrl);
                Uri imageUri = Uri.parse(gifUrl);
                emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyText));
            } else {
                String subject = getString(R.string.your_friend_wants_to_try_TaldaTra_App, AppState.getInstance().getUserProfile().firstName + " " + AppState.getInstance().getUserProfile().lastName);
                // Same template without the closing paragraph, so it has seven slots: two intro
                // strings, each store link twice, and the banner URL.
                String bodyText = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'https://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'><html><head><title></title></head><body><font family='Avenir LT Std 55 Roman' size='3px' style ='font-weight:lighter'>%s<br/><br/>%s <br/><br/>Apple iOS: <a href=\\\"https://%s\\\" target='_blank'>%s</a> <br/><br/> Android: <a href=\\\"https://%s\\\" target='_blank'>%s</a><br /><img src=\\\"%s\\\"/></font></body></html>";
                String firstSet = getString(R.string.email_first_set);
                String secondSet = getString(R.string.email_second_set);
                bodyText = String.format(bodyText, firstSet, secondSet, iosLink, iosLink, androidLink, androidLink, bannerUrl);
                Uri imageUri = Uri.parse(bannerUrl);
                emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyText));
            }

            Intent chooser = Intent.createChooser(emailIntent, "Choose Email client.");
            startActivityForResult(chooser, requestCode);
        }

        /**
         * Sends a local broadcast saying a share finished. Modes 2, 3, 12 and 13 each map to their
         * own action name; mode 20 and every other mode send nothing. For example, mode 12
         * broadcasts SHARED_TALDATRA_FIRST_PR.
         */
        private void notifyShareComplete() {
            if(mode != 20){
                Intent intent = null;
                if(mode == 2) {
                    intent = new Intent("SHARED_TALDATRA_FIRST");
                }
                else if(mode == 3)
                {
                    intent = new Intent("SHARED_TALDATRA_SECOND");
                }
                else if(mode == 12)
                {
                    intent = new Intent("SHARED_TALDATRA_FIRST_PR");
                }
                else if(mode == 13)
                {
                    intent = new Intent("SHARED_TALDATRA_SECOND_PR");
                }
                else
                {
                    return;
                }
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }

        /**
         * Mode 20 sends the message and url text together with the saved scorecard JPEG as
         * EXTRA_STREAM; other modes send plain text only. Each branch targets the default SMS
         * package when the platform reports one, otherwise leaves resolution to the system. Each
         * starts ACTION_SEND without a chooser under requestCode.
         */
        private void shareBySms() {
            if(mode == 20) {
                String smsText = requireActivity().getIntent().getExtras().getString("message") + " View my Scorecard:" + System.getProperty("line.separator") + requireActivity().getIntent().getExtras().getString("url");

                String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                sendIntent.putExtra(Intent.EXTRA_TEXT, smsText);
                // Writes the scorecard image now and attaches its content URI, which is null if
                // writing failed.
                sendIntent.putExtra(Intent.EXTRA_STREAM, saveScorecardImage());
                if (defaultApplication != null)
                    sendIntent.setPackage(defaultApplication);
                startActivityForResult(sendIntent, requestCode);
            }
            else if(mode == 21) {
                String smsText =  getString(R.string.wants_you_to_see, AppState.getInstance().getUserProfile().firstName + " " + AppState.getInstance().getUserProfile().lastName, getActivity().getIntent().getStringExtra("name"))
                        + "\n\n" + getString(R.string.email_second_set) + "\n\nApple iOS: " + iosLink + "\n\nAndroid: " + androidLink + "\n\n" + getString(R.string.then_request_putt_breaks, getActivity().getIntent().getStringExtra("name"));

                String smsText1 = String.format(smsText);
                String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, smsText1);
                if (defaultApplication != null)
                    sendIntent.setPackage(defaultApplication);
                startActivityForResult(sendIntent, requestCode);
            }
            else{
                String smsText = getString(R.string.your_friend_wants_to_try_TaldaTra_App, AppState.getInstance().getUserProfile().firstName + " " + AppState.getInstance().getUserProfile().lastName)
                        + "\n" + getString(R.string.email_second_set) + "\n\nApple iOS: " + iosLink + "\n\n" + "Android: " + androidLink;

                String smsText1 = String.format(smsText);
                String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, smsText1);
                if (defaultApplication != null)
                    sendIntent.setPackage(defaultApplication);
                startActivityForResult(sendIntent, requestCode);
            }
        }

        private void setClickListeners() {
            emailButton.setOnClickListener(this);
            textButton.setOnClickListener(this);
            facebookButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
        }

        /**
         * Builds the server image URL from the date, name and score extras plus the banner design
         * number picked in onCreateView. For example, design 2 ends the URL with imgType=2.
         */
        private void buildShareImageUrl(int imageType) {
            shareImageUrl = String.format("https://cdn.example/ShareScoreImage.ashx?date=%s&course=%s&score=%s&imgType=%s",
                    getActivity().getIntent().getExtras().getString("date"), getActivity().getIntent().getExtras().getString("name"), getActivity().getIntent().getExtras().getString("score"), imageType);
        }

        /**
         * Registers a fresh callback manager on each tap, then shows the Facebook share dialog
         * with a link, but only when the dialog can show link content; otherwise the tap does
         * nothing. Only onSuccess reports completion, through notifyShareComplete; cancel and
         * error are ignored.
         */
        private void shareToFacebook() {
            callbackManager = CallbackManager.Factory.create();
            FacebookDialogBase<ShareContent<?, ?>, Sharer.Result> shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    notifyShareComplete();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            });
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent.Builder builder = null;
                String imageUrl = null;
                // Mode 20 shares the url extra with the message extra as the quote. Every other
                // mode shares the Android store link with the fb_first_set quote.
                if(mode == 20) {
                    builder = new ShareLinkContent.Builder()
                            .setQuote((getActivity().getIntent().getExtras().getString("message")))
                            .setContentUrl(Uri.parse(getActivity().getIntent().getExtras().getString("url")));
                    imageUrl = shareImageUrl;
                } else if (mode == 21){
                    builder = new ShareLinkContent.Builder()
                            .setQuote(getString(R.string.fb_first_set))
                            .setContentUrl(Uri.parse(androidLink));
                    imageUrl = gifUrl;
                }else{
                    builder = new ShareLinkContent.Builder()
                            .setQuote(getString(R.string.fb_first_set))
                            .setContentUrl(Uri.parse(androidLink));
                    imageUrl = bannerUrl;
                }
                ShareLinkContent shareLinkContent = builder
                        .build();
                shareDialog.show(shareLinkContent);
            }
        }

        /**
         * Reads "message" and "url" only in mode 20, so launch extras must be non-null in that
         * mode.
         */
        private void shareGeneric() {
            // Built only for mode 20; the other modes leave it null and compose their own text
            // below.
            String smsText = mode != 20 ? null : requireActivity().getIntent().getExtras().getString("message") + " View my Scorecard:" + System.getProperty("line.separator") + requireActivity().getIntent().getExtras().getString("url");
            Intent sharingIntent = null;
            String shareIntentTitle = null;
            if(mode == 20) {
                sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, smsText);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, saveScorecardImage());
                sharingIntent.setType("image/jpeg");
                // Lets the receiving app read the scorecard's FileProvider content URI.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntentTitle = getResources().getString(R.string.share_via);
            } else  if(mode == 21){
                String subject =  getString(R.string.wants_you_to_see, AppState.getInstance().getUserProfile().firstName + " " + AppState.getInstance().getUserProfile().lastName, getActivity().getIntent().getStringExtra("name"));
                String bodyText = subject + "\n\n" + getString(R.string.email_second_set) + "\n\nApple iOS: " + iosLink + "\n\nAndroid: " + androidLink + "\n\n" + getString(R.string.then_request_putt_breaks, getActivity().getIntent().getStringExtra("name"));
                bodyText = String.format(bodyText);
                sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
                shareIntentTitle = getResources().getString(R.string.share_via);
            }
            else{
                String subject = getString(R.string.your_friend_wants_to_try_TaldaTra_App, AppState.getInstance().getUserProfile().firstName + " " + AppState.getInstance().getUserProfile().lastName);
                String bodyText = subject + "\n" + getString(R.string.email_second_set) + "\n\nApple iOS: " + iosLink + "\n\nAndroid: " + androidLink;
                sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
                shareIntentTitle = getResources().getString(R.string.share_via);
            }
            // All three branches go through a chooser titled from share_via, started under
            // requestCode so the result leads to notifyShareComplete.
            startActivityForResult(Intent.createChooser(sharingIntent, shareIntentTitle), requestCode);
        }

        /**
         * When this callback arrives with code 501, it requests read-external-storage permission,
         * whose answer returns to onRequestPermissionsResult with code 2. Other codes are ignored.
         */
        @Override
        public void onIndexPositive(int requestCode) {
            switch (requestCode) {
                case 501:
                    PermissionUtils.requestFragmentPermission(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            2);
            }
        }

        /**
         * Code 2 is the storage request made above. The share sheet opens only when the first
         * result is a grant; an empty result array does nothing.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case 2:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            shareGeneric();
                        }
                    }

            }
        }

        @Override
        public void onIndexNegative(int requestCode) {

        }

        /**
         * Compresses the scorecard layout's drawing cache, built by one of the bind methods, to a
         * JPEG at quality 100 in an app-specific external folder. It returns a content URI from
         * the FileProvider whose authority is the package name plus .provider. The file name uses
         * seconds, so 1234567 ms gives sc_img_1234.jpg, and two saves within one second write the
         * same file. Returns null on an IOException.
         */
        public Uri saveScorecardImage() {
            scorecardBitmap = scoreCardLayout.getDrawingCache();

            try {
                File shareFile;
                File cacheDir = new File(requireContext().getExternalFilesDir(null), "scorecard");
                if (!cacheDir.exists()) {
                    // mkdir creates only this last folder and its result is not checked; a failure
                    // surfaces as an IOException when the stream is opened.
                    cacheDir.mkdir();
                }
                long timestamp = System.currentTimeMillis() / 1000;
                String fileName = "sc_img_" + timestamp + ".jpg";
                shareFile = new File(cacheDir, fileName);

                FileOutputStream fos = new FileOutputStream(shareFile);
                scorecardBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

                return FileProvider.getUriForFile(requireContext(), requireContext().getApplicationContext().getPackageName() + ".provider", shareFile);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Results that carry data go to the superclass and the Facebook callback manager, except
         * in mode 20. Separately, any result with requestCode calls notifyShareComplete whatever
         * its resultCode, so a share the user backs out of still notifies.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (data != null && mode != 20) {
                super.onActivityResult(requestCode, resultCode, data);
                if (callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
            }
            if (requestCode == this.requestCode) {
                notifyShareComplete();
            }
        }

        /**
         * Stores the context used for the default SMS package lookup, the email-app check and the
         * no-email alert.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        /**
         * Reports whether any activity handles ACTION_SEND with type message/rfc822; onClick uses
         * it to gate shareByEmail.
         */
        public boolean isEmailClientAvailable() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            PackageManager pm = context.getPackageManager();


            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            return list.size() != 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.layout_share_golf, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            // The count is bumped before it is read back below, so the choice uses the new value.
            // This happens on every view creation, including after a configuration change of the
            // retained fragment.
            TaldaTraPrefs.setSkipCount(getContext(), TaldaTraPrefs.getSkipCount(getContext()) + 1);
            bindViews(rootView);
            setClickListeners();
            readMode();
            int skipCount = TaldaTraPrefs.getSkipCount(getContext());
             // the stored count rotates the scorecard layout among three banner designs
             if(mode == 20) {
                 // Example: a stored 4 becomes 5, and 5 % 3 is 2, giving the first scorecard
                 // design with banner_type2 and imgType 2. A stored 5 becomes 6, remainder 0,
                 // giving banner_type3. Successive opens therefore cycle through remainders 1, 2,
                 // 0.
                 if (skipCount % 3 == 1) {
                     bindSecondScoreCard();
                     shareRoundBanner.setImageResource(R.drawable.banner_type1);
                     buildShareImageUrl(1);
                 } else if (skipCount % 3 == 2) {
                     bindRoundScoreCard();
                     shareRoundBanner.setImageResource(R.drawable.banner_type2);
                     buildShareImageUrl(2);
                 } else if (skipCount % 3 == 0) {
                     bindRoundScoreCard();
                     shareRoundBanner.setImageResource(R.drawable.banner_type3);
                     buildShareImageUrl(3);
                 }
             }
             else if(mode == 21) {
                 // Mode 21 shows the putts-request layout; any other mode keeps the layout's
                 // default banner.
                 showPuttRequest();
             }

            return rootView;
        }

        @Override
        public void onClick(View v) {
            // Email first checks for an email app and alerts when none is installed; the other
            // three buttons call their share methods directly.
            switch (v.getId()) {
                case R.id.ivEmail:
                    if (isEmailClientAvailable()) {
                        shareByEmail();
                    } else {
                        DialogHelper.showAlert(context, "No Email Client is installed on device");
                    }
                    break;

                case R.id.ivText:
                    shareBySms();
                    break;

                case R.id.ivFb:
                    shareToFacebook();
                    break;
                case R.id.ivMore:
                    shareViaMore();
                    break;
                default:
                    break;
            }
        }

    }
}
