/*
 * A date picker and a 24-hour time picker stacked in one alert dialog. They start from the
 * Calendar kept in the button's datetime_value tag. OK writes the picked moment back to that
 * button: its text, its value tag and its dirty tag. Cancel only closes the dialog.
 */
package cc.diffusion.progression.android.activity.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cc.diffusion.progression.android.dragonfly.R;
import cc.diffusion.progression.android.utils.Utils;

import java.util.Calendar;

/**
 * Picks a date and a time for a datetime button, starting from the button's value (now when it has
 * none). OK sets the button's text, value and dirty flag.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final Button button;
	private final Calendar cal;
	private final DatePicker datePicker;
	private final TimePicker timePicker;

	@SuppressWarnings("deprecation")
	public DateTimePickerDialog(Context context, Button button) {
		super(context);
		this.button = button;
		Calendar value = (Calendar) button.getTag(R.integer.datetime_value);
		// Works on a copy, so Cancel leaves the button's stored Calendar unchanged.
		cal = value != null ? (Calendar) value.clone() : Calendar.getInstance();

		datePicker = new DatePicker(context);
		// Calendar and DatePicker both count months from 0, so the month passes over unchanged.
		datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
		// A null listener makes Cancel just dismiss the dialog.
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	public DatePicker getDatePicker() {
		return datePicker;
	}

	public TimePicker getTimePicker() {
		return timePicker;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(DialogInterface dialog, int which) {
		// This set call leaves seconds and milliseconds as they were in the starting calendar: the
		// button's old value, or the moment the dialog was built.
		cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		// Shown as yyyy-MM-dd HH:mm, for example 2-digit hour and minute such as 09:05.
		button.setText(Utils.DATETIME_FORMAT.format(cal.getTimeInMillis()));
		// The tag holds this dialog's calendar object itself, so the next dialog on the button
		// starts from it.
		button.setTag(R.integer.datetime_value, cal);
		button.setTag(R.integer.is_dirty, true);
	}
}
