/*
 * Shows a tips page in a web view and turns its links into native actions. The fragment loads a
 * range page built from the player's settings, and its WebViewClient reads every link. Links
 * starting with glxdigest play or stop audio through a MediaPlayer or close the activity, links
 * containing youtube open YoutubeVideoActivity, and the rest are reloaded with a build type
 * appended. When a page whose URL contains the PDF handler name starts loading, a PdfDownloadTask
 * saves the file to external storage and opens it in a PDF viewer. The back key is handed to the
 * page's script, and the fragment's flags pdfDownloading, rangeRequested and progressDialog5 carry
 * state between these callbacks.
 */
package com.taldatra.ui.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.logging.Logger2;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.SecureUrlConnector;
import com.taldatra.ui.R;
import ui.BaseFragment;
import ui.ToolbarActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

public class FenneVoTipsActivity extends ToolbarActivity {
    /**
     * Set by showTipsFragment, either to the fragment restored under its tag or to a new one.
     * onBackPressed reads its web view.
     */
    private FenneVoTipsFragment tipsFragment = null;

    @Override
    public void onBackPressed() {
        // Back does not call super. It runs the page's onBackClick script, so the page decides
        // what a back press does, and the fragment's web view must already exist here.
        tipsFragment.webView.loadUrl("javascript:onBackClick()");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupToolbarWithTitle(true, this.getResources().getString(R.string.golf_digest_tips), true, false, true);
        this.showTipsFragment();
    }

    private void showTipsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reusing the fragment found by tag keeps a recreated activity pointed at the retained
        // fragment rather than adding a second one.
        tipsFragment = (FenneVoTipsFragment) fragmentManager.findFragmentByTag("golf_digest_tips_fragment");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (tipsFragment == null) {
            tipsFragment = new FenneVoTipsFragment();
            transaction.add(R.id.flFragmentContainer, tipsFragment, "golf_digest_tips_fragment");
            tipsFragment.setRetainInstance(true);
            transaction.commit();
        }
    }

    public static class FenneVoTipsFragment extends BaseFragment {
        /**
         * These names are matched with contains against link URLs in the WebViewClient, not
         * compared as full URLs.
         */
        protected final String playAudioUrl = "glx-PlayAudio.aspx";
        protected final String stopAudioUrl = "glx-StopAudio.aspx";
        protected final String homeUrl = "glx-home.aspx";
        protected final String videoUrl = "taldatra-digest-video.aspx";
        protected final String pdfHandlerUrl = "gdarticlepdfhandler.ashx";
        private View rootView;
        private WebView webView;
        private RelativeLayout progressHolder;
        protected MediaPlayer mediaPlayer;
        /**
         * Holds the most recent PDF handler URL seen in onPageStarted.
         */
        private String pdfUrl = "";
        /**
         * True from the start of a PDF download until its onPostExecute, so repeated page starts
         * on the handler URL do not launch parallel downloads.
         */
        private boolean pdfDownloading = false;
        /**
         * Set for every link that shouldOverrideUrlLoading sees. It is cleared when the range page
         * starts loading, and that page is then reloaded once through onPageStarted.
         */
        private boolean rangeRequested = false;
        /**
         * Non-null while an audio file is preparing. A play link that arrives meanwhile is
         * ignored.
         */
        private ProgressDialog progressDialog5 = null;


        /**
         * Downloads a PDF into a MyFenneVo folder on external storage, showing percent
         * progress, and then opens it in a PDF viewer.
         */
        private class PdfDownloadTask extends AsyncTask<String, Integer, Boolean> {
            private ProgressDialog progressDialog = null;
            private File pdfFile;

            @Override
            protected Boolean doInBackground(String... params) {
                // Any files already in the folder are deleted first, so older downloads are
                // removed before the new one is written.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath(), "MyFenneVo");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdir();
                } else {
                    File[] listOfFiles = mediaStorageDir.listFiles();
                    for (File listOfFile : listOfFiles) {
                        listOfFile.delete();
                    }
                }
                // The name carries the stamp from buildDateStamp, so downloads made on the same
                // day share a name and the older copy is deleted.
                pdfFile = new File(mediaStorageDir, "MyFenneVo" + buildDateStamp() + ".pdf");
                if (pdfFile.exists()) {
                    pdfFile.delete();
                }
                try {
                    URL url = new URL(params[0]);
                    // The connection comes from SecureUrlConnector and gets a 10 second connect
                    // timeout. getContentLength returns -1 when the server reports no length.
                    URLConnection conn = SecureUrlConnector.openSecureConnection(url);
                    conn.setConnectTimeout(10000);
                    conn.connect();
                    int fileLength = conn.getContentLength();
                    // A file already present with exactly the reported length counts as a finished
                    // download. A file of any other length is removed before writing.
                    if (pdfFile.exists()) {
                        if (pdfFile.length() == fileLength) {
                            return Boolean.TRUE;
                        } else {
                            pdfFile.delete();
                        }
                    }
                    // Try-with-resources closes both streams even when a read or write throws, and
                    // that exception then reaches the IOException handler below.
                    try (InputStream input = new BufferedInputStream(conn.getInputStream());
                         OutputStream output = new FileOutputStream(pdfFile)) {

                        // The body is copied in 1024-byte chunks, and each write covers only the
                        // count bytes that read returned.
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // The progress is a percentage of the reported length. For example, 51200
                            // of 204800 bytes gives 25. No progress is published when the length is unknown.
                            if (fileLength > 0) {
                                publishProgress((int) (total * 100 / fileLength));
                            }
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        input.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                } catch (IOException e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
                // The result is FALSE when the download failed, and onPostExecute then does not
                // launch the viewer.
                return Boolean.TRUE;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // The flag is cleared first, so the next PDF link can start a new download even if
                // opening this one fails.
                pdfDownloading = false;
                try {
                    // Exceptions from dismissing the dialog are swallowed, so the viewer step
                    // still runs.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                }
                if (pdfFile != null && Boolean.TRUE.equals(aBoolean)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The file is shared through the app's FileProvider under the authority of the
                    // package name plus ".provider". The read grant lets the viewer open that
                    // content URI.
                    intent.setDataAndType(FileProvider.getUriForFile(requireContext(),
                            requireContext().getPackageName() + ".provider", pdfFile), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException apne) {
                        // When no app can show application/pdf, an alert is shown instead.
                        DialogHelper.showAlert(getContext(), "No Application available for viewing PDF");
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // values[0] is the 0 to 100 percentage published by doInBackground.
                progressDialog.setProgress(values[0]);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog != null && progressDialog.isShowing())
                    return;
                // The horizontal bar runs from 0 to 100 to match the published percentage. It
                // cannot be cancelled, so it stays until onPostExecute dismisses it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getResources().getString(R.string.downloading));
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        private WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress overlay is hidden when a page finishes loading or fails to load.
                progressHolder.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger2.logInfo("PAGESTARTED", url);
                // A page start on the PDF handler URL begins at most one download, because the
                // flag is set after the first call and stays set until that task's onPostExecute.
                if (url.contains(pdfHandlerUrl)) {
                    pdfUrl = url;
                    if (!pdfDownloading) {
                        downloadPdf(pdfUrl);
                    }
                    pdfDownloading = true;
                } else if (rangeRequested) {
                    if (url.contains("fennevo-attheRange.aspx")) {
                        webView.loadUrl(url);
                        rangeRequested = false;
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressHolder.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Pages with certificate errors are not loaded, because the handler is cancelled
                // rather than told to proceed.
                handler.cancel();
            }

            // "glxdigest" links control audio playback and navigation; other links are reloaded with the build type appended.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link sets rangeRequested first, and every branch returns true. The web
                // view therefore never follows a link itself, and navigation happens only through
                // loadUrl here or in onPageStarted.
                rangeRequested = true;
                Logger2.logInfo("SHOUDOVERRIDE", url);
                // Links containing youtube open the native player. Other non-glxdigest links get
                // "&buildType=2" appended, so "page.aspx?id=4" is loaded as
                // "page.aspx?id=4&buildType=2".
                if (!url.toLowerCase().startsWith("glxdigest") && !url.startsWith("glxDigest")) {
                    if (url.contains("youtube")) {
                        openYoutubeVideo(url);
                        return true;
                    }
                    url = url + "&buildType=" + 2;
                    webView.loadUrl(url);
                } else if (url.contains(playAudioUrl)) {
                    // The dialog also works as a busy flag. While one file is preparing, further
                    // play links skip this block and fall through to the final return.
                    if (progressDialog5 == null) {
                        progressDialog5 = new ProgressDialog(getActivity());
                        progressDialog5.show();
                        progressDialog5.setMessage(getString(R.string.please_wait));
                        Uri uri = Uri.parse(url);
                        // The file to play is the link's fileName query parameter appended to a
                        // fixed base address, so a link with fileName=tip1.mp3 plays tip1.mp3 from
                        // that base.
                        String mediaUrl = ("https://www.tipsfeed.example/FenneVoFile/" + uri.getQueryParameter("fileName"));
                        try {
                            // The old player is stopped if it is playing and then released. If
                            // stopping throws, the field is dropped before a new player is made.
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                                mediaPlayer.release();
                            }
                        } catch (Exception e) {
                            mediaPlayer = null;
                        }
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(mediaUrl);
                            // prepareAsync returns at once. Playback starts, and the dialog is
                            // dismissed, in onPrepared once the stream is ready.
                            mediaPlayer.prepareAsync();

                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    progressDialog5.dismiss();
                                    progressDialog5 = null;
                                }
                            });
                        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                            e.printStackTrace();
                            // On a setup error the dialog is dismissed and cleared, so a later
                            // play link can try again.
                            progressDialog5.dismiss();
                            progressDialog5 = null;
                        }
                        return true;
                    }
                } else if (url.contains(stopAudioUrl)) {
                    try {
                        // Only a player that is currently playing is stopped and released here.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }
                    } catch (Exception e) {
                        mediaPlayer = null;
                    }
                    return true;
                }else if(url.contains(homeUrl)){
                    // The home link closes the hosting activity.
                    getActivity().finish();
                }
                return true;
            }
        };

        private WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, final String url, final String message, final JsResult result) {
                // The alert is posted through a Handler to show 100 ms later. Returning true tells
                // the web view that this client answers the JsResult, which the yes and no buttons
                // do with confirm and cancel.
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(message);
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                        builder.show();
                    }
                }, 100);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Returning false leaves confirm dialogs to the web view's default handling.
                return false;
            }
        };

        // Current date as MMddyy.
        private String buildDateStamp() {
            // A single-digit month or day gets a leading zero, and only the last two digits of the
            // year are kept, so month 3 and day 7 give the prefix 0307.
            String dateStamp = "";
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int month = (cal.get(Calendar.MONTH) + 1);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            dateStamp += "" + ((month < 10) ? "0" + month : "" + month);
            dateStamp += "" + ((day < 10) ? "0" + day : "" + day);
            dateStamp += new String(cal.get(Calendar.YEAR) + "").substring(2);
            return dateStamp;
        }

        private String buildRangeUrl() {
            // The registration id, the player type and a current-millisecond rnd value go into the
            // query, so each call yields a different URL. gdType and deviceType are fixed.
            String playerType = "&memType=" + CourseUtils.getPlayerType();
            String deviceType = "&deviceType=2";
            String url = "https://www.tipsfeed.example/FenneVo/fennevo-attheRange.aspx?regId=";
            url += CourseUtils.getPreferredValue() + "&gdType=3" + playerType + "&rnd=" + System.currentTimeMillis() +  deviceType;
            return url;
        }

        private void openYoutubeVideo(String url) {
            String youtubeStr = "v";
            if (url.contains(youtubeStr)) {
                int index = url.indexOf(youtubeStr);
                // The tag runs from two characters after the first "v" up to the next "&", or to
                // the end of the URL. For example, "watch?v=abc12&t=5" gives "abc12".
                int end = url.indexOf("&", index + 2);
                String tag = url.substring(index + 2, end == -1 ? url.length() : end);
                // A URL with no "v" opens nothing. The extracted tag goes to YoutubeVideoActivity
                // with the source label ViewDemo.
                Intent intent = new Intent(getActivity(), YoutubeVideoActivity.class);
                intent.putExtra("source", "ViewDemo");
                intent.putExtra("tag", tag);
                startActivity(intent);
            }
        }

        private void initWebView() {
            // Both clients are attached before the first loadUrl, so callbacks for the range page
            // already go through them.
            String url = buildRangeUrl();
            progressHolder = (RelativeLayout) rootView.findViewById(R.id.rlProgressHolder);
            webView = rootView.findViewById(R.id.wvCommon);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
            webView.loadUrl(url);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onDestroy() {
            // The player is released with the fragment, so its native resources do not outlive the
            // screen.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            super.onDestroy();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.webview_common_layout, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            setHasOptionsMenu(true);
            initWebView();
            // JavaScript is needed for the page's onBackClick call and its alerts. Multiple
            // windows, script-opened windows, plugins and zoom are also enabled.
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportMultipleWindows(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setSupportZoom(true);
            return rootView;
        }

        protected void downloadPdf(String url) {
            // An AsyncTask can execute only once, so each download gets a new task.
            new PdfDownloadTask().execute(url);
        }
    }
}
