/*
 * A text view that shows a RecordRef's label and keeps the ref so a form can read it back.
 */
package cc.diffusion.progression.android.activity.component;

import android.widget.TextView;

import cc.diffusion.progression.android.activity.ProgressionActivity;
import cc.diffusion.progression.ws.mobile.base.PropertyDefinition;
import cc.diffusion.progression.ws.mobile.base.RecordRef;

/**
 * Shows the label of the entity that a property references.
 */
public class WidgetEntity extends TextView {
	private RecordRef value;

	public WidgetEntity(ProgressionActivity context, PropertyDefinition propertyDefinition, RecordRef value,
			String parentUID) {
		super(context);
		setValue(value);
	}

	public RecordRef getValue() {
		return value;
	}

	public void setValue(RecordRef value) {
		// The ref is kept alongside the text; a null ref clears the text.
		this.value = value;
		setText(value != null ? value.getLabel() : "");
	}
}
