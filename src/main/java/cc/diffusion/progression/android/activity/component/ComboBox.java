/*
 * A single AutoCompleteTextView wrapped in a horizontal row, whose list opens on a tap rather than
 * after typing. In pick-only mode its value can come only from the list. Callers give it an
 * adapter and read or write its text through the wrapper.
 */
package cc.diffusion.progression.android.activity.component;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

/**
 * A text entry with a drop-down of its adapter's entries, shown when the entry is touched. When it
 * takes only what is picked, nothing can be typed into it.
 */
public class ComboBox extends LinearLayout {
	private final AutoCompleteTextView text;

	public ComboBox(Context context) {
		this(context, false);
	}

	public ComboBox(Context context, boolean pickOnly) {
		super(context);
		text = new AutoCompleteTextView(context);
		if (pickOnly) {
			// Without a key listener the soft keyboard can't edit the text, but taps still reach
			// the click listener below.
			text.setKeyListener(null);
		}
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full list whatever the current text is, so a pick-only box stays
				// usable.
				text.showDropDown();
			}
		});
		// Zero width with weight 1 lets the text fill the row's width.
		addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setAdapter(ArrayAdapter<?> adapter) {
		text.setAdapter(adapter);
	}

	public void setMaxLength(int maxLength) {
		text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public void setText(String s) {
		// False skips filtering, so setting a value doesn't pop up the list.
		text.setText(s, false);
	}

	/**
	 * Shows a stored value; null shows nothing.
	 */
	public void setValue(String value) {
		setText(value != null ? value : "");
	}

	public String getText() {
		return text.getText().toString();
	}

	public void setTextSize(int unit, float size) {
		text.setTextSize(unit, size);
	}
}
