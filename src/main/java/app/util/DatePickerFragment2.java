/*
 * Shows a dialog with month and year number pickers, both starting at today's month and year, and
 * hands the chosen pair to a listener. The caller sets that listener through setOnDateSetListener.
 * Pressing OK reports the two values and Cancel closes the dialog without reporting.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.taldatra.ui.R;

import java.util.Calendar;

public class DatePickerFragment2 extends DialogFragment {

    /**
     * Must be set before the user presses OK, since the click handler calls it without a null
     * check.
     */
    private android.app.DatePickerDialog.OnDateSetListener onDateSetListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        Calendar calendar = Calendar.getInstance();
        View dialogView = inflater.inflate(R.layout.date_picker_dialog, null);

        final NumberPicker monthPicker = (NumberPicker) dialogView.findViewById(R.id.picker_month);
        final NumberPicker yearPicker = (NumberPicker) dialogView.findViewById(R.id.picker_year);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so March (2) shows as 3 and the picker stays within 1 to
        // 12.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);

        int currentYear = calendar.get(Calendar.YEAR);
        // Only the current year up to 2099 can be chosen, never a past year.
        yearPicker.setMinValue(currentYear);
        yearPicker.setMaxValue(2099);
        yearPicker.setValue(currentYear);

        builder.setView(dialogView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The arguments don't match the interface's names. The view is null, the
                        // year slot is always 0, the month slot gets 1 to 12, and the year arrives
                        // in the dayOfMonth slot.
                        onDateSetListener.onDateSet(null, 0, monthPicker.getValue(), yearPicker.getValue());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePickerFragment2.this.getDialog().cancel();
                    }
                });

        return builder.create();
    }

    public void setOnDateSetListener(android.app.DatePickerDialog.OnDateSetListener listener) {
        this.onDateSetListener = listener;
    }
}
