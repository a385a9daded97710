package app.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import listener.ActionListener;

/**
 * Day, month and year picker. The picked date goes to the listener's onDialogPositive as
 * "MM/dd/yyyy". newInstance keeps the listener and start date for the next picker shown, since
 * its caller shows a separately created fragment.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private static ActionListener listener;
    private static String initialDate;

    /**
     * date is "MM/dd/yyyy"; null or unreadable text starts the picker on today.
     */
    public static DatePickerFragment newInstance(ActionListener actionListener, String date) {
        listener = actionListener;
        initialDate = date;
        return new DatePickerFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        if (initialDate != null) {
            try {
                calendar.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(initialDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The dialog type is null: the caller itself keeps track of which date row it opened.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (listener != null) {
            String text = String.format(Locale.US, "%02d/%02d/%04d", month + 1, dayOfMonth, year);
            listener.onDialogPositive(null, text);
        }
    }
}
