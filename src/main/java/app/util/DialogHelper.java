/*
 * Builds and shows the app's modal dialogs: plain notices, yes/no and ok/cancel confirmations,
 * item-list choosers for reports and purchases, full-screen intro cards, putt-request forms, and
 * pickers for clubs, shots, countries and states. Static methods build an AlertDialog or a styled
 * Dialog from the given Context and send each button or row back to a caller-supplied listener,
 * passing a DialogType, index, Bundle, request code or Shot so one listener can tell results
 * apart. Instance methods read, and sometimes seed, defaults in the AppState singleton before
 * filling a list, then cast the hosting Fragment to a listener interface when a choice is made.
 * fitDialogWidth and the shared no-op touch listener are helpers reused by several dialogs. Every
 * method shows its dialog at once and returns nothing.
 */
package app.util;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AddClubAdapter;
import app.adapter.ClubListAdapter;
import app.adapter.ClubListAdapter2;
import app.adapter.LocationAdapter;
import app.adapter.PlaceAdapter;
import app.state.AppState;

import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomDialogLinearLayout;
import com.taldatra.customcontrol.CustomRecycleView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.home.HomeActivity;
import com.taldatra.ui.play.PlayActivity;
import com.taldatra.ui.round.RoundDetailActivity;
import com.taldatra.ui.startup.EmailSignupActivity;

import golf.prefs.TaldaTraPrefs;

import java.util.ArrayList;
import java.util.Locale;

import app.items.PlaceItem;

import model.Club;
import model.CountryEntry;
import model.Shot;
import model.StateRecord;

import listener.ActionListener;
import listener.ActionListener2;
import listener.BillingListener;
import listener.BundleOptionListener;
import listener.ClubHost;
import listener.ClubPickListener;
import listener.ClubPickerFragment;
import listeners.MapGestureListener;
import listener.MoreListener;
import listener.PlaceSelectListener;
import listeners.PurchaseListener;
import listener.PuttRequestListener;

public class DialogHelper {

    /**
     * Shows a single-button notice titled with the app name. OK only dismisses and reports nothing
     * back, so callers cannot learn when it closes; back press also closes it because cancelable
     * keeps its default of true.
     */
    public static void showInfoDialog(final Context context, final String text) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle( context.getString(R.string.app_name) );
        dialogBuilder.setMessage( text );
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }


    /**
     * Shows the approach-screen intro card. Tapping Got it records in preferences that the card
     * was seen, so callers can check that flag and skip it next time. The card is not cancelable,
     * so the button is its only exit.
     */
    public static void showApproachIntro(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.UpgradeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // getWindow() may return null, so it is checked. The transparent background lets the
        // layout's own shape show instead of the theme's frame.
        if(dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.layout_dialog_approach_intro);
        dialog.setCancelable(false);

        TextView text = dialog.findViewById(R.id.tvNoteSlopeDist);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Builds the note text with an inline icon: the appended single space carries an ImageSpan
        // drawn from settings_note with flags 0, so the icon is drawn in its place, then the
        // trailing text follows it.
        sb.append(context.getResources().getString(R.string.note_approach_intro) + " ").append(" ",new ImageSpan(context, R.drawable.settings_note),0).append(" )");
        text.setText(sb);

        dialog.findViewById(R.id.btnGotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the dialog is not cancelable, every normal close of this card passes
                // through here and marks it shown.
                TaldaTraPrefs.setApproachFirstLaunchDialogShown(context,true);
                dialog.dismiss();
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Lists three report actions. The row index from setItems maps 0 to map error, 1 to scorecard
     * error and 2 to contact support, so reordering the items array must be matched in the switch.
     */
    public static void showReportOptions(final Activity act, final MoreListener listener){

        final CharSequence[] items = {act.getString(R.string.text_report_a_map_error),
                act.getString(R.string.text_report_a_Scorecard_error),
                act.getString(R.string.text_contact_support)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Dismissed first, so the list is already closing when the listener runs and may
                // open its own screen or dialog.
                dialog.dismiss();
                switch(item){
                    case 0: listener.onReportMapError();
                        break;
                    case 1: listener.onReportScorecardError();
                        break;
                    case 2: listener.onContactSupport();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Yes/No confirmation. Both buttons report DIALOG_ENUM_NORMAL, so a listener shared by several
     * dialogs must know from its own state which question was asked. listener must be non-null;
     * back press closes the dialog without calling either method.
     */
    public static void showYesNo(final Context context, final ActionListener listener, String title, String text)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage( text )
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The payload argument is null here; a positive answer carries no data.
                        listener.onDialogPositive(DialogType.DIALOG_ENUM_NORMAL, null);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onDialogNegative(DialogType.DIALOG_ENUM_NORMAL);
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * OK notice whose button also notifies other screens through LocalBroadcastManager, chosen by
     * the runtime type of context: a PlayActivity sends one broadcast, a HomeActivity two. For any
     * other context the button only dismisses, and back press closes it without any broadcast.
     */
    public  static void showInAppSurveyDialog(final Context context, final String text){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle( context.getString(R.string.app_name) );
        dialogBuilder.setMessage( text );
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The two instanceof checks are independent, so an activity matching neither type
                // sends nothing.
                if (context instanceof PlayActivity){
                    Intent intent = new Intent("show_in_app_survey_purchased");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                if (context instanceof HomeActivity){
                    // Receivers register by these action strings, so the text must match theirs
                    // exactly; the home screen gets one action to refresh the upgrade tab and one
                    // for a survey purchase from the upgrade flow.
                    Intent intent = new Intent("refresh_upsell_upgrade_tab");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    Intent refresh = new Intent("show_in_app_survey_purchased_upgrade");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(refresh);
                }
                dialog.dismiss();
            }
        });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * Same shape as showYesNo but labelled OK and Cancel from app resources; both callbacks carry
     * DIALOG_ENUM_NORMAL and the positive payload is null.
     */
    public static void showOkCancel(final Context context, final ActionListener listener, String title, String text)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage( text )
                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onDialogPositive(DialogType.DIALOG_ENUM_NORMAL, null);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onDialogNegative(DialogType.DIALOG_ENUM_NORMAL);
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Generic two-button confirm with caller-chosen labels. Results arrive through the same
     * DIALOG_ENUM_NORMAL callbacks as showYesNo, so one listener implementation can serve both.
     */
    public static void showCustomDialog(final Context context, final ActionListener listener,final String title, String text,String sOk, String sCancel)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(sOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onDialogPositive(DialogType.DIALOG_ENUM_NORMAL, null);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(sCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onDialogNegative(DialogType.DIALOG_ENUM_NORMAL);
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Hands bundle and reqCode back unchanged to onAction on the positive button only, so one
     * ActionListener2 can route several prompts by request code. The negative button, labelled
     * with sNeutralAction, just dismisses and reports nothing.
     */
    public static void showActionDialog(final Context context, final ActionListener2 listener,final String title, String text,String sPositiveAction, String sNeutralAction, final Bundle bundle, final int reqCode)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(sPositiveAction, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onAction(bundle,reqCode);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(sNeutralAction, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Auto-login confirm. The positive button reports DIALOG_ENUM_CONFIRM_AUTO_LOGIN so the
     * listener can single this dialog out, while cancel reports the generic DIALOG_ENUM_NORMAL.
     */
    public static void showAutoLoginConfirm(final Context context, final String message, final ActionListener listener){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle( context.getString(R.string.app_name) );
        dialogBuilder.setMessage( message );
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                listener.onDialogPositive(DialogType.DIALOG_ENUM_CONFIRM_AUTO_LOGIN, null);
                dialog.dismiss();
            }
        });

        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                listener.onDialogNegative(DialogType.DIALOG_ENUM_NORMAL);
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * Two-row chooser for a profile image. The row index goes straight to onDialogItemSelected
     * with DIALOG_ENUM_PROFILE_IMAGE_PICK: 0 for taking a photo and 1 for the camera roll,
     * matching the order rows are added.
     */
    public static void showPhotoPickDialog(Context context, final ActionListener listener)
    {
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,android.R.layout.select_dialog_item);
        arrayAdapter.add(context.getResources().getString(R.string.take_a_photo));
        arrayAdapter.add(context.getResources().getString(R.string.upload_photo_from_cameraroll));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so back press and outside taps are ignored and only a row or Cancel
        // closes it. Rows of an adapter-backed AlertDialog dismiss it on click by themselves,
        // which is why the item handler does not call dismiss.
        builder.setCancelable(false);
        builder.setAdapter(arrayAdapter,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogItemSelected(DialogType.DIALOG_ENUM_PROFILE_IMAGE_PICK, which);
            }
        });

        // Cancel closes without telling the listener, so the caller gets no callback when no image
        // source is chosen.
        builder.setNegativeButton(context.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Like showCustomDialog but hands the caller's bundle back on either button through
     * BundleOptionListener, so the data for the decision travels with the dialog.
     */
    public static void showBundleDialog(final Context context, final BundleOptionListener listener, String title, String text,String sOk, String sCancel, final Bundle bundle)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage( text )
                .setPositiveButton(sOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onBundlePositive(bundle);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(sCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onBundleNegative(bundle);
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Confirm tied to a list index: both buttons pass index back to ClubHost. The chained
     * setCanceledOnTouchOutside(false) acts on the AlertDialog returned by show(), so outside taps
     * are ignored, though back press still closes it with no callback.
     */
    public static void showIndexDialog(final Context context, final int index, final ClubHost host, String title, String text, String okLabel, String cancelLabel)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage( text )
                .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        host.onIndexPositive(index);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        host.onIndexNegative(index);
                        dialog.dismiss();

                    }
                })
                .show().setCanceledOnTouchOutside(false);
    }

    /**
     * OK/Cancel confirm titled with the app name and a caller message; both outcomes report
     * DIALOG_ENUM_NORMAL, and the positive payload is null.
     */
    public static void showConfirmDialog(final Context context, final ActionListener listener, String message)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogPositive(DialogType.DIALOG_ENUM_NORMAL, null);
                dialog.dismiss();
            }
        }).setNegativeButton(context.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogNegative(DialogType.DIALOG_ENUM_NORMAL);
                dialog.dismiss();
            }
        })
                .show();
    }


    /**
     * Plain app-titled notice with no callback; it behaves like showInfoDialog and showAlert.
     */
    public static void showNotice(final Context context, final String text)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle( context.getString(R.string.app_name) );
        dialogBuilder.setMessage( text );
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * Notice whose OK reports back, but listener may be null, in which case it acts as a plain
     * notice. Back press closes it without the callback, so code waiting for onDialogPositive
     * cannot count on it arriving.
     */
    public static void showMessageWithCallback(final Context context,  String text, final ActionListener listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle( context.getString(R.string.app_name) );
        dialogBuilder.setMessage( text );
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(listener!=null) listener.onDialogPositive(DialogType.DIALOG_ENUM_NORMAL, null);
                dialog.dismiss();
            }
        });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * Purchase confirmation with three exits. Confirm dismisses, then calls onConfirm; Cancel
     * calls onCancel, then dismisses; back press or an outside tap cancels the dialog, which the
     * cancel listener also turns into onCancel. The Cancel button dismisses rather than cancels,
     * so onCancel runs once on that path.
     */
    public static void showCancelableConfirm(final Context context, final BillingListener listener, final String text, final String detail){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getResources().getString(R.string.in_app_confirm_title));
        builder.setMessage(text) ;
        builder.setOnCancelListener((dialog) -> listener.onCancel());
        builder.setPositiveButton(context.getResources().getString(R.string.confirm),(dialog,id)->{
            dialog.dismiss();
            listener.onConfirm();
        }).setNegativeButton(context.getResources().getString(R.string.cancel),(dialog,id)->{
            listener.onCancel();
            dialog.dismiss();
        }).show();
    }

    /**
     * Subscription choices. The first two rows put the sale and full price labels from AppState
     * into their string templates; the third is restore. Row index maps 0 to the first payment
     * option, 1 to the second and 2 to restore.
     */
    public static void showMembershipPaymentOptions(final Activity act, final MapGestureListener listener) {
        // The template needs one format slot for the label; String.format here formats with the
        // default locale.
        String txt1 = String.format(act.getString(R.string.plus_membership_payment_type_3), AppState.getInstance().getPriceSaleLabel());
        String txt2 = String.format(act.getString(R.string.plus_membership_payment_type_4), AppState.getInstance().getPriceFullLabel());

        final CharSequence[] items = {txt1, txt2, act.getString(R.string.text_restore_purchase)};

        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        builder.setTitle(act.getString(R.string.plus_mem_subscription));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                switch (item) {
                    case 0:
                        listener.onFirstPaymentOption();
                        break;
                    case 1:
                        listener.onSecondPaymentOption();
                        break;

                    case 2:
                        listener.onRestorePurchase();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Two rows, purchase and restore; subLevel is passed through untouched to whichever
     * PurchaseListener method matches the tapped row.
     */
    public static void showPurchaseOptions(final Activity act, final PurchaseListener listener, final String subLevel){

        final CharSequence[] items = {act.getString(R.string.text_purchase),
                act.getString(R.string.text_restore_purchase)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setItems(items, (dialog, item)-> {
                dialog.dismiss();
                switch(item){
                    case 0: listener.onPurchase(subLevel);
                        break;
                    case 1: listener.onRestorePurchase(subLevel);
                        break;
                }

        });
        builder.create().show();
    }

    /**
     * Offer to buy putt breaks. Both outcomes carry DIALOG_ENUM_SHOW_PURCHASE_PUTT_BREAKS so the
     * listener can tell this offer from other prompts. The negative path dismisses before calling
     * back, the reverse order of the positive path.
     */
    public static void showPurchasePuttBreaks(final Context context, final ActionListener listener, final String title, String text)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onDialogPositive(DialogType.DIALOG_ENUM_SHOW_PURCHASE_PUTT_BREAKS, null);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        listener.onDialogNegative(DialogType.DIALOG_ENUM_SHOW_PURCHASE_PUTT_BREAKS);
                    }
                })
                .show();
    }

    /**
     * First of two putt tutorial cards. Got it marks the putt intro as shown, closes this card and
     * opens showPuttLineIntro; since the card is not cancelable, its only exit leads to the second
     * card.
     */
    public static void showPuttViewIntro(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.UpgradeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.layout_dialog_puttview_intro);
        dialog.setCancelable(false);

        TextView text = dialog.findViewById(R.id.tvNoteSlopeDist);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(context.getResources().getString(R.string.note_approach_intro) + " ").append(" ",new ImageSpan(context, R.drawable.settings_note),0).append(" )");
        text.setText(sb);

        dialog.findViewById(R.id.btnGotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaldaTraPrefs.setPuttFirstLaunchDialogShown(context,true);
                dialog.dismiss();
                dialog.cancel();
                // Opened after this card is dismissed, using the same context.
                DialogHelper.showPuttLineIntro(context);
            }
        });

        dialog.show();
    }


    /**
     * Second putt tutorial card, with no text set up in code. Got it stores the putt intro as
     * shown and closes it; like the other cards it is not cancelable, and it can also be shown by
     * itself.
     */
    public static void showPuttLineIntro(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.UpgradeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.layout_dialog_puttline);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btnGotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaldaTraPrefs.setPuttFirstLaunchDialogShown(context,true);
                dialog.dismiss();
                dialog.cancel();

            }
        });

        dialog.show();
    }

    /**
     * Custom-view AlertDialog. The buttons live inside the inflated layout, so clicks are wired on
     * the view after create() and each handler dismisses the dialog itself. The refer action
     * allows a null listener; the close link only dismisses.
     */
    public static void showRequestPuttsAcknowledge(final Activity activity, final PuttRequestListener listener){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with a null parent because AlertDialog supplies the container, so the root's
        // layout_ attributes are not applied.
        final View view = activity.getLayoutInflater().inflate(R.layout.layout_req_putts_aknowledge, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.btnReferRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener!=null) listener.onReferRequest();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tvRequestClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Width is set before show(), so the first layout already uses the widened window.
        fitDialogWidth(dialog);
        dialog.show();
    }

    /**
     * Request form for putt break data on courseName. The email field starts with the session
     * email and the cursor at its end. Submit trims the text and, only if something remains,
     * passes it on and closes; blank input keeps the dialog open with no message.
     */
    public static void showRequestPuttBreak(final Activity activity, String courseName, final PuttRequestListener listener){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view =activity.getLayoutInflater().inflate(R.layout.layout_request_putt_break, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        final EditText emailInput= (EditText) view.findViewById(R.id.etEmailLogin);
        // The session email is read directly from AppState; setSelection then places the cursor
        // after its last character.
        emailInput.setText(AppState.getInstance().getSessionInfo().email);
        emailInput.setSelection(emailInput.getText().length());
        ((CustomButton) view.findViewById(R.id.btnSubmitRequest)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read again at click time, so edits made after opening are what get
                // submitted: '  abc ' becomes 'abc', while '   ' becomes empty and is ignored.
                String email = ((EditText) view.findViewById(R.id.etEmailLogin)).getText().toString().trim();
                if (email.length()>0){
                    if (listener!=null) listener.onSubmitRequest(email);
                    dialog.dismiss();
                }
            }
        });
        ((CustomTextView) view.findViewById(R.id.tvCoursename)).setText(courseName);
        fitDialogWidth(dialog);
        dialog.show();
    }

    /**
     * Message-only form of showIndexDialog with the labels first and host last. Unlike that
     * method, an outside tap closes this dialog, and then neither index callback runs.
     */
    public static void showIndexChoice(final Context context,   String text, String okLabel, String cancelLabel, final ClubHost host, final int index)
    {
        new AlertDialog.Builder(context)
                .setMessage( text )
                .setPositiveButton(okLabel, (dialog, which) -> {
                    host.onIndexPositive(index);
                    dialog.dismiss();
                })
                .setNegativeButton(cancelLabel, (dialog, which) -> {
                    host.onIndexNegative(index);
                    dialog.dismiss();

                }).show().setCanceledOnTouchOutside(true);
    }

    /**
     * Single-button message with a caller label; outside taps also close it, and it has no
     * callback of any kind.
     */
    public static void showOkDialog(final Context context,  String text, String okLabel)
    {
        new AlertDialog.Builder(context)
                .setMessage( text )
                .setPositiveButton(okLabel, (dialog, which) -> dialog.dismiss()).show().setCanceledOnTouchOutside(true);
    }

    /**
     * Upsell prompt. Upgrade and Close both report DIALOG_ENUM_NORMAL, so the listener tells them
     * apart only by positive versus negative.
     */
    public static void showUpgradePrompt(final Context context, final ActionListener listener, String title, String text)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(context.getResources().getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onDialogPositive(DialogType.DIALOG_ENUM_NORMAL, null);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onDialogNegative(DialogType.DIALOG_ENUM_NORMAL);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Upgrade list with one payment row and a restore row. It uses MapGestureListener, calling
     * onFirstPaymentOption for row 0 and onRestorePurchase for row 1; onSecondPaymentOption is not
     * reached from here.
     */
    public static void showUpgradeOptions(final Activity act, final MapGestureListener listener){
        final CharSequence[] items = {act.getString(R.string.upgrade_payment_type1),
                act.getString(R.string.text_restore_purchase)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(act.getString(R.string.mygolfdigest_membership));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                switch(item){
                    case 0: listener.onFirstPaymentOption();
                        break;
                    case 1: listener.onRestorePurchase();
                        break;
                }
            }
        });
        builder.create().show();
    }


    /**
     * App-titled OK notice with no callback.
     */
    public static void showAlert(final Context context, final String text) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle( context.getString(R.string.app_name) );
        dialogBuilder.setMessage( text );
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }


    /**
     * Centres the window and sets its width to the display width minus 80 pixels; a
     * 1080-pixel-wide display gives 1000. Height is left as it was. Callers pass a created dialog,
     * since getWindow() is used without a null check, and metrics come from the default display.
     */
    public static void fitDialogWidth(AlertDialog dialog) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Zeroing x and y clears any offset so that CENTER gravity alone places the window.
        params.x = 0;
        params.y = 0;
        // The 80 is raw pixels, so the margin's physical size depends on screen density.
        params.width = displayMetrics.widthPixels - 80;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

    }


    /**
     * Bottom-anchored club list. Tapping a row returns clubList.get(position) with the given shot
     * to the fragment, which must implement ClubPickListener or the cast throws. The ListView has
     * no header, so positions map straight to list indices.
     */
    public void showClubPicker(final Context localContext, final Fragment fragment, final ArrayList<Club> clubList, final Shot shot) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(localContext);
        // Inflated through the fragment's activity, so the fragment must be attached when this
        // runs; the builder itself uses localContext.
        View root = fragment.getActivity().getLayoutInflater().inflate(R.layout.layout_club_tracking_popup, null);
        builder.setView(root);
        builder.setCancelable(true);
        builder.setTitle(localContext.getResources().getString(R.string.select_a_club));
        ListView listView = (ListView) root.findViewById(R.id.lvOptions);
        ClubListAdapter adapter = new ClubListAdapter(localContext, R.layout.layout_club_tracking_initial_club_list_row, clubList);
        listView.setAdapter(adapter);

        final Dialog dialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClubPickListener listener = (ClubPickListener) fragment;
                listener.onClubSelected(clubList.get(position),shot);
                dialog.dismiss();
            }
        });


        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Gravity is set before show(), so the first layout already places the dialog at the
        // bottom.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) localContext.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // Size is set after show(). On a 1080x1920 screen, width is 1080 - 90 = 990 and height is
        // 960 + 73 = 1033, with integer division throughout.
        dialog.getWindow().setLayout(width - (width/12), (height/2)+(height/26)); //Controlling width and height.

    }

    /**
     * Shot list for adding a shot. Each existing shot is followed by an inserted Club row, and a
     * header row starts a shot numbered 1. Picking the header or an inserted row closes this
     * dialog and opens showClubPicker for the new shot.
     */
    public void showShotPicker(final Context localContext, final Fragment fragment, final ArrayList<Club> paramClubs, final ArrayList<Club> allShots, ActionListener actionListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        View root = fragment.getActivity().getLayoutInflater().inflate(R.layout.layout_club_tracking_popup, null);
        builder.setView(root);
        builder.setCancelable(true);
        builder.setTitle(localContext.getString(R.string.add_new_shot));
        ListView listView = (ListView) root.findViewById(R.id.lvOptions);
        ArrayList<Club> clubList = new ArrayList<Club>();
        int count = allShots.size();
        for (int i = 0; i < count; i++) {
            Club club1 = allShots.get(i);
            clubList.add(club1);
            // placeholder row after each shot
            Club club = new Club();
            // Every inserted row gets clubId -1000, so real and inserted rows alternate and the
            // list is twice the size of allShots: 3 shots give 6 rows.
            club.clubId = -1000;
            clubList.add(club);

        }


        AddClubAdapter adapter = new AddClubAdapter(localContext, R.layout.layout_club_tracking_add_club_list_row, clubList);

        ViewGroup mListViewHolderLayout = (ViewGroup) fragment.getActivity().getLayoutInflater().inflate(
                R.layout.club_tracking_listview_header, listView, false);

        final Dialog dialog = builder.create();
        TextView tvNewShot = (TextView)mListViewHolderLayout.findViewById(R.id.tvAddShotHeader);
        tvNewShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shot shot = new Shot();
                shot.shotNum = 1;
                // The header starts a shot numbered 1 with a fresh club list from CourseUtils
                // rather than paramClubs.
                ArrayList<Club> clubList = CourseUtils.getClubList(false, true, false, false);
                showClubPicker(localContext,fragment,clubList,shot);
                dialog.dismiss();
            }
        });
        // Added before setAdapter and marked not selectable, so the header takes list position 0
        // and never fires onItemClick; its own click listener handles taps.
        listView.addHeaderView(mListViewHolderLayout, null, false);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header as 0, so real shots sit at odd positions and inserted
                // rows at even ones. Only even positions react: position 4, the row after the
                // second shot, gives shotNum 4 / 2 + 1 = 3.
                if (position % 2 == 0) {
                    Shot shot = new Shot();
                    shot.shotNum = (position / 2) + 1;
                    showClubPicker(localContext, fragment, paramClubs, shot);
                    dialog.dismiss();
                }
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) localContext.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // Width is three quarters of the screen and height half, so 1080x1920 gives 810x960; set
        // after show() as in showClubPicker.
        dialog.getWindow().setLayout(width - (width/4), height/2); //Controlling width and height.

    }

    /**
     * Country picker for a player. It seeds AppState's page title and name with US when the title
     * is empty, titles the dialog with the page name and scrolls to the entry whose name matches
     * it. OK tells the fragment, which must implement PlaceSelectListener, only the playerId;
     * Cancel does nothing.
     */
    public void showPlacePicker(final Fragment frag, final int playerId, final ArrayList<CountryEntry> countryList)
    {
        if (AppState.getInstance().getPageTitle().equalsIgnoreCase("")){
            AppState.getInstance().setPageTitle("US");
            Locale loc = new Locale("en", "US");
            // getDisplayCountry() names the country in the device's default locale, so the stored
            // page name is localized, and the loop below compares it with countryName ignoring
            // case.
            AppState.getInstance().setPageName(loc.getDisplayCountry());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(frag.getActivity());
        View root = frag.getActivity().getLayoutInflater().inflate(R.layout.dialog_place_list, null);
        builder.setView(root);
        CustomDialogLinearLayout parentLinearLayout
                = root.findViewById(R.id.lnDialogParent);
        parentLinearLayout.addTouchListener(noopListener);
        CustomRecycleView rvPlaceList = root.findViewById(R.id.rvPlaceList);
        CustomTextView tvTitle = (CustomTextView)root.findViewById(R.id.tvPlaceName);
        tvTitle.setText(AppState.getInstance().getPageName());

        ArrayList<PlaceItem> placeItemList = new ArrayList<>();
        int tempSelectedIndex = 0;
        int countryListSize = countryList.size();
        // With an empty list the loop is skipped and the index stays 0.
        if (countryListSize>0){
            for (int i = 0; i < countryListSize; i++) {
                CountryEntry entry=countryList.get(i);
                // Country rows are built with 1 as the third PlaceItem argument; the state pickers
                // build theirs with 2.
                placeItemList.add(new PlaceItem(entry.countryName,entry.countryCode,1));
                // Matches by display name, not by code, so a row is found only when the stored
                // page name is worded the same as countryName.
                if(entry.countryName.equalsIgnoreCase(AppState.getInstance().getPageName())){
                    tempSelectedIndex = i;
                }
            }
        }
        PlaceAdapter adapter = new PlaceAdapter(frag.getActivity(),placeItemList);
        rvPlaceList.setLayoutManager(new LinearLayoutManager(frag.getActivity()));
        rvPlaceList.setAdapter(adapter);
        final int selectedIndex = tempSelectedIndex;
        // Only scrolls; the computed index is not passed to the adapter.
        rvPlaceList.scrollToPosition(selectedIndex);

        builder.setPositiveButton(frag.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlaceSelectListener listener = (PlaceSelectListener) frag;
                listener.onPlaceSelected(playerId);
            }
        });

        builder.setNegativeButton(frag.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });


        // fitDialogWidth needs the window from create(), so it runs between create() and show().
        final AlertDialog dlg = builder.create();
        fitDialogWidth(dlg);
        dlg.show();
    }

    /**
     * Same picker flow as showPlacePicker, but backed by AppState's order: an empty order
     * countryCode is replaced with United States and US, the title shows order.country, rows are
     * matched on it and LocationAdapter renders them.
     */
    public void showCountryPicker(final Fragment frag, final int playerId, final ArrayList<CountryEntry> countryList)
    {
        // Only countryCode is tested; a set code with an empty country name keeps that empty name
        // as the title.
        if (AppState.getInstance().getOrder().countryCode.equalsIgnoreCase("")){
            AppState.getInstance().getOrder().country="United States";
            AppState.getInstance().getOrder().countryCode="US";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(frag.getActivity());
        View root = frag.getActivity().getLayoutInflater().inflate(R.layout.dialog_place_list, null);
        builder.setView(root);
        CustomDialogLinearLayout parentLinearLayout
                = root.findViewById(R.id.lnDialogParent);
        parentLinearLayout.addTouchListener(noopListener);
        CustomRecycleView rvPlaceList = root.findViewById(R.id.rvPlaceList);
        CustomTextView tvTitle = (CustomTextView)root.findViewById(R.id.tvPlaceName);
        tvTitle.setText(AppState.getInstance().getOrder().country);

        ArrayList<PlaceItem> placeItemList = new ArrayList<>();
        int tempSelectedIndex=0;
        int countryListSize = countryList.size();
        if (countryListSize>0){
            for (int i = 0; i < countryListSize; i++) {
                CountryEntry entry=countryList.get(i);
                placeItemList.add(new PlaceItem(entry.countryName,entry.countryCode,1));
                if(entry.countryName.equalsIgnoreCase(AppState.getInstance().getOrder().country)){
                    tempSelectedIndex = i;
                }
            }
        }
        LocationAdapter adapter = new LocationAdapter(frag.getActivity(),placeItemList);
        rvPlaceList.setLayoutManager(new LinearLayoutManager(frag.getActivity()));
        rvPlaceList.setAdapter(adapter);
        final int selectedIndex = tempSelectedIndex;
        rvPlaceList.scrollToPosition(selectedIndex);

        builder.setPositiveButton(frag.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlaceSelectListener listener = (PlaceSelectListener) frag;
                listener.onPlaceSelected(playerId);
            }
        });

        builder.setNegativeButton(frag.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });


        final AlertDialog dlg = builder.create();
        fitDialogWidth(dlg);
        dlg.show();
    }

    /**
     * One guest layout whose buttons depend on type: 100 offers sign-up or skip, 101 asks about
     * end-of-round notifications, 102 shows only OK, 103 asks about tee-time notifications. Any
     * other type shows the layout with no buttons. AppDefaults' default state is applied first for
     * every type.
     */
    public void showGuestDialog(final Activity act, int type, final boolean isFinishOnSignUp) {
        new AppDefaults().applyDefaultState(act);
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        LayoutInflater inflater = act.getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_guest, null);
        builder.setView(root);
        CustomDialogLinearLayout parentLinearLayout
                = root.findViewById(R.id.lnDialogParent);
        parentLinearLayout.addTouchListener(noopListener);
        if (type == 100) {
            // Title-cases the label: lower-cases it, then upper-cases the first character, so
            // 'SIGN UP' becomes 'Sign up'. The label must be non-empty for substring(0, 1).
            String tmp = act.getResources().getString(R.string.signup).toLowerCase();
            tmp = tmp.substring(0, 1).toUpperCase() + tmp.substring(1);
            builder.setPositiveButton(tmp, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent();
                    i.setClass(act, EmailSignupActivity.class);
                    i.putExtra("isFromInnerScreens", true);
                    i.putExtra("FinishActivityOnly", true);
                    act.startActivity(i);
                    // With isFinishOnSignUp the current activity closes right after starting
                    // sign-up, so going back from sign-up does not return to it.
                    if (isFinishOnSignUp) {
                        act.finish();
                    }
                }
            });
            // Skip closes without recording anything for type 100.
            builder.setNegativeButton(act.getResources().getString(R.string.skip), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else if (type == 102) {

            builder.setPositiveButton(act.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        } else if (type == 101) {
            String tmp = act.getResources().getString(R.string.ok).toLowerCase();
            tmp = tmp.substring(0, 1).toUpperCase() + tmp.substring(1);
            ((ImageView) root.findViewById(R.id.ivMain)).setImageResource(R.drawable.score_card_chart);
            ((CustomTextView) root.findViewById(R.id.tvContent)).setText(R.string.end_round_notification);
            builder.setPositiveButton(tmp, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only OK records the choice; closing by back press records neither the choice
                    // nor a skip.
                    TaldaTraPrefs.setRoundEndNotification(act, true);
                }
            });

            builder.setNegativeButton(act.getResources().getString(R.string.skip), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Skip increments a stored counter by read then write, so 2 becomes 3; it is
                    // kept apart from the tee-time counter used by type 103.
                    int totalSkipCount = TaldaTraPrefs.getSkipCountPref(act);
                    TaldaTraPrefs.setSkipCountPref(act, totalSkipCount + 1);
                    if (act instanceof RoundDetailActivity) {
                    }
                }
            });
        } else if (type == 103) {
            String tmp = act.getResources().getString(R.string.ok).toLowerCase();
            tmp = tmp.substring(0, 1).toUpperCase() + tmp.substring(1);
            ((ImageView) root.findViewById(R.id.ivMain)).setImageResource(R.drawable.hotdeals_logo);
            ((CustomTextView) root.findViewById(R.id.tvContent)).setText(R.string.tee_times_notification);
            builder.setPositiveButton(tmp, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TaldaTraPrefs.setTeeTimesNotification(act, true);
                }
            });

            builder.setNegativeButton(act.getResources().getString(R.string.skip), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Tee-time skips are counted in their own preference, one per Skip tap.
                    TaldaTraPrefs.setTtSkipCount(act, TaldaTraPrefs.getTtSkipCount(act) + 1);
                }
            });
        }


        final AlertDialog dlg = builder.create();

        // Width is fixed after create() and before show(), as in the pickers.
        fitDialogWidth(dlg);

        dlg.show();
    }

    /**
     * Full-screen horizontal club strip starting at pos. While the user scrolls, the first visible
     * item becomes the adapter's selected position; tapping a club hands its position to the
     * fragment and closes; tapping outside the list closes. Any exception during setup is printed
     * and swallowed, so the dialog may simply not appear.
     */
    public void showMyBagClubDialog(Context cont, ArrayList<Club> list, int pos, final Fragment frag) {
        try {
            final Dialog dialog = new Dialog(cont, R.style.UpgradeDialog);
            if (dialog != null && dialog.getWindow() != null) {
                // Window animations come from UpsellDialogAnimation, and the transparent
                // background lets the layout fill the screen with its own look.
                dialog.getWindow().getAttributes().windowAnimations = R.style.UpsellDialogAnimation;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            dialog.setContentView(R.layout.layout_select_mybag_club_dialog);
            dialog.setCancelable(true);
            RelativeLayout listHolder = (RelativeLayout) dialog.findViewById(R.id.listHolder);
            LinearLayout backClickLay = (LinearLayout) dialog.findViewById(R.id.playScreenLay);
            final RecyclerView clubSelectList = (RecyclerView) dialog.findViewById(R.id.clubSelectList);

             LinearLayoutManager layoutManager = new LinearLayoutManager(cont, LinearLayoutManager.HORIZONTAL, false);
            clubSelectList.setLayoutManager(layoutManager);
            clubSelectList.setHasFixedSize(true);
            // Keeps up to 24 off-screen item views cached, so scrolling back and forth does not
            // rebind them.
            clubSelectList.setItemViewCacheSize(24);
            // The lambda captures frag and dialog, so a tapped row can report its position and
            // close this dialog through onClubPicked.
            final ClubListAdapter2 adapter = new ClubListAdapter2(cont, list, (club, position) -> onClubPicked(frag, dialog, club, position));
            clubSelectList.setAdapter(adapter);

            clubSelectList.scrollToPosition(pos);
            clubSelectList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Selection follows the leftmost visible item: once item 3 is first in view,
                    // item 3 becomes selected. findFirstVisibleItemPosition returns NO_POSITION
                    // (-1) when nothing is laid out.
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    adapter.setSelectedPosition(pos);
                }
            });
            // The empty handler makes the list area consume its own taps, so they are not taken as
            // taps on the backdrop.
            listHolder.setOnClickListener(v -> {
                // Do nothing
            });

            // Taps on the surrounding layout act as a close gesture.
            backClickLay.setOnClickListener(v -> {
                dialog.dismiss();
            });

            dialog.show();
            // MATCH_PARENT in both directions, applied after show(), makes the dialog cover the
            // whole window.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            try {
                // cancel() also leads to dismiss, so on back press both listeners clear
                // clubDialogShowing; clearing it twice has no further effect.
                dialog.setOnCancelListener(dialogInterface -> {
                    PlayActivity.PlayFlags.clubDialogShowing = false;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dialog.setOnDismissListener(dialogInterface -> {
                    PlayActivity.PlayFlags.clubDialogShowing = false;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * frag must be a ClubPickerFragment; the row position is reported before the dialog is
     * dismissed.
     */
    private static void onClubPicked(Fragment frag, Dialog dialog, Club club, int position) {
        ((ClubPickerFragment) frag).onClubPositionSelected(position);
        dialog.dismiss();
    }

    /**
     * State picker keyed on AppState's page key. The default state is applied from the fragment's
     * context first, then the title and the matched row both come from getPageKey(). Rows are
     * type-2 PlaceItems built from stateName and stateCode, and OK passes only playerId to the
     * fragment's PlaceSelectListener.
     */
    public void showLocationPicker(final Fragment frag, final int playerId, final ArrayList<StateRecord> stateList)
    {
        new AppDefaults().applyDefaultState(frag.getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(frag.getActivity());
        View root = frag.getActivity().getLayoutInflater().inflate(R.layout.dialog_place_list, null);
        builder.setView(root);
        CustomDialogLinearLayout parentLinearLayout
                = root.findViewById(R.id.lnDialogParent);
        parentLinearLayout.addTouchListener(noopListener);
        CustomRecycleView rvPlaceList = root.findViewById(R.id.rvPlaceList);
        CustomTextView tvTitle = (CustomTextView)root.findViewById(R.id.tvPlaceName);
        tvTitle.setText(AppState.getInstance().getPageKey());

        ArrayList<PlaceItem> placeItemList = new ArrayList<>();
        int tempSelectedIndex=0;
        int countryListSize = stateList.size();
        if (countryListSize>0){
            for (int i = 0; i < countryListSize; i++) {
                StateRecord entry=stateList.get(i);
                placeItemList.add(new PlaceItem(entry.stateName,entry.stateCode,2));
                if(entry.stateName.equalsIgnoreCase(AppState.getInstance().getPageKey())){
                    tempSelectedIndex = i;
                }
            }
        }
        PlaceAdapter adapter = new PlaceAdapter(frag.getActivity(),placeItemList);
        rvPlaceList.setLayoutManager(new LinearLayoutManager(frag.getActivity()));
        rvPlaceList.setAdapter(adapter);
        final int selectedIndex = tempSelectedIndex;
        rvPlaceList.scrollToPosition(selectedIndex);

        builder.setPositiveButton(frag.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlaceSelectListener listener = (PlaceSelectListener) frag;
                listener.onPlaceSelected(playerId);
            }
        });

        builder.setNegativeButton(frag.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });


        final AlertDialog dlg = builder.create();
        fitDialogWidth(dlg);
        dlg.show();
    }
    /**
     * Order-based state picker. It applies the default country, then titles the dialog with
     * order.state, matches rows against it and renders them with LocationAdapter. OK reports
     * playerId through the fragment's PlaceSelectListener; Cancel does nothing.
     */
    public void showAreaPicker(final Fragment frag, final int playerId, final ArrayList<StateRecord> stateList)
    {
        new AppDefaults().applyDefaultCountry();
        AlertDialog.Builder builder = new AlertDialog.Builder(frag.getActivity());
        View root = frag.getActivity().getLayoutInflater().inflate(R.layout.dialog_place_list, null);
        builder.setView(root);
        CustomDialogLinearLayout parentLinearLayout
                = root.findViewById(R.id.lnDialogParent);
        parentLinearLayout.addTouchListener(noopListener);
        CustomRecycleView rvPlaceList = root.findViewById(R.id.rvPlaceList);
        CustomTextView tvTitle = (CustomTextView)root.findViewById(R.id.tvPlaceName);
        tvTitle.setText(AppState.getInstance().getOrder().state);

        ArrayList<PlaceItem> placeItemList = new ArrayList<>();
        int tempSelectedIndex=0;
        int countryListSize = stateList.size();
        if (countryListSize>0){
            for (int i = 0; i < countryListSize; i++) {
                StateRecord entry=stateList.get(i);
                placeItemList.add(new PlaceItem(entry.stateName,entry.stateCode,2));
                // Matches on the order's state, ignoring case. The last match wins, and no
                // match leaves row 0.
                if(entry.stateName.equalsIgnoreCase(AppState.getInstance().getOrder().state)){
                    tempSelectedIndex = i;
                }
            }
        }
        // LocationAdapter here and PlaceAdapter in showLocationPicker get the same type-2 items;
        // only the adapter differs.
        LocationAdapter adapter = new LocationAdapter(frag.getActivity(),placeItemList);
        rvPlaceList.setLayoutManager(new LinearLayoutManager(frag.getActivity()));
        rvPlaceList.setAdapter(adapter);
        final int selectedIndex = tempSelectedIndex;
        rvPlaceList.scrollToPosition(selectedIndex);

        builder.setPositiveButton(frag.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlaceSelectListener listener = (PlaceSelectListener) frag;
                listener.onPlaceSelected(playerId);
            }
        });

        builder.setNegativeButton(frag.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });


        final AlertDialog dlg = builder.create();
        fitDialogWidth(dlg);
        dlg.show();
    }

    /**
     * One static, stateless no-op TouchListener shared by every picker and the guest dialog; being
     * empty, it holds no reference to any dialog or activity.
     */
    private static CustomDialogLinearLayout.TouchListener  noopListener =new CustomDialogLinearLayout.TouchListener() {
        @Override
        public void onTouch() {
        }
    };
}
