/*
 * Remembers which button opened a date or time picker so the picker's result can find it, and
 * tells whether the screen counts as large.
 */
package cc.diffusion.progression.android.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.Button;

/**
 * The base of the app's screens.
 */
public class ProgressionActivity extends Activity {
	private Button pickerButton;

	/**
	 * Keeps the date or time button whose picker is open; null once it closes.
	 */
	public void setPickerButton(Button pickerButton) {
		this.pickerButton = pickerButton;
	}

	public Button getPickerButton() {
		return pickerButton;
	}

	/**
	 * Masks the size bits out of screenLayout, so large and xlarge screens both pass the
	 * comparison.
	 */
	public boolean isLargeLayout() {
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
