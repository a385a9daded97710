/*
 * Base fragment for screens that start other activities, show a progress dialog, show or hide the
 * soft keyboard and start in-app billing. Billing goes through the InappBillingImpl singleton:
 * restorePurchases and startInAppPurchase connect to the billing service, startPurchase sets the
 * purchase flags and starts a product purchase, and the BillingListener callbacks do nothing here
 * unless a subclass overrides them.
 */
package ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.billing.InappBillingImpl;
import app.logging.Logger2;
import app.util.CourseUtils;

import listener.BillingListener;

public class BaseFragment extends Fragment implements BillingListener
{
    private ProgressDialog progressDialog;
    /**
     * Public flags. startPurchase sets purchaseStarted and clears restoreStarted, and nothing in
     * this class reads them or changes purchaseRetry.
     */
    public boolean purchaseStarted = false;
    public boolean purchaseRetry = false;
    public boolean restoreStarted = false;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * A null bundle starts the activity with no extras. The host is finished only when finish is
     * true and getActivity() is not null.
     */
    protected void startActivityWithExtras(Class cls, Bundle bundle, boolean finish)
    {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if(bundle != null)
        {
            intent.putExtras(bundle);
        }

        startActivity(intent);
        if (finish && getActivity()!=null)
            getActivity().finish();
    }

    protected void openScreen(Class targetClass, boolean finish)
    {
        openScreenWithPrevious(targetClass, finish, null);
    }

    protected void openScreenWithPrevious(Class targetClass, boolean finish, Class<?> prevClass)
    {
        Intent intent = new Intent();
        intent.setClass(getActivity(), targetClass);

        if(prevClass != null)
        {
            // getCanonicalName returns null for local and anonymous classes, and in that case the
            // extra is stored as null.
            intent.putExtra("com.taldatra.prevscreen", prevClass.getCanonicalName());
        }

        startActivity(intent);
        // With finish true, this fragment's activity closes after starting the new screen, so
        // going back from that screen does not return here.
        if (finish)
            getActivity().finish();
    }

    public void handleActivityResult(int requestCode, Intent data)
    {
        // Do nothing here
    }

    public void restorePurchases()
    {
        Logger2.sendEvent(getContext(), "Startup Log.txt","BaseFragment->restorePurchasedItems->connectBillingService--->invoke");
        // Passes true where startInAppPurchase passes false; both log the call first and hand over
        // the child fragment manager.
        InappBillingImpl.getInstance().connectBillingService(getActivity(), true, getChildFragmentManager());
    }

    public void showProgress(String message) {
        try
        {
            // Only the latest dialog is kept, so a second call before dismissProgress replaces the
            // reference and only the newer dialog gets dismissed. Failures are printed, not
            // thrown.
            progressDialog = CourseUtils.showProgressDialog(getContext(), message);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public void dismissProgress() {
        try
        {
            // Does nothing when no dialog has been shown or it is already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void hideKeyboard(EditText editText)
    {
        // The field takes focus, then the keyboard for its window is hidden; flag 0 hides it
        // however it was shown.
        editText.requestFocus();
        editText.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void startInAppPurchase()
    {
        Logger2.sendEvent(getContext(), "Startup Log.txt", "BaseFragment->startInAppPurchase->connectBillingService--->invoke");
        InappBillingImpl.getInstance().connectBillingService(getActivity(), false, getChildFragmentManager());
    }

    @Override
    public void onPurchaseCompleted() { }

    @Override
    public void onCancel() { }

    /**
     * The purchase confirm dialog's Confirm button: connects billing and starts the purchase.
     */
    @Override
    public void onConfirm() { startInAppPurchase(); }
    public void startPurchase(String productId)
    {
        restoreStarted = false;
        purchaseStarted = true;
        // The fragment is passed both as the host and as the listener for the result.
        InappBillingImpl.getInstance().initInAppPurchase(this, productId, this);
    }

    protected void showKeyboard(EditText editText)
    {
        editText.requestFocus();
        editText.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, as hideKeyboard does.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
