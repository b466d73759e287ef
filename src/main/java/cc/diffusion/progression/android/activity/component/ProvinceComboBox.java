/*
 * A pick-only combo box whose entries come from a string array chosen by name at run time.
 */
package cc.diffusion.progression.android.activity.component;

import android.content.Context;
import android.widget.ArrayAdapter;

import cc.diffusion.progression.android.intelcom.BuildConfig;

/**
 * The states of the build's country, from the string array states_<country>.
 */
public class ProvinceComboBox extends ComboBox {

	public ProvinceComboBox(Context context) {
		super(context, true);
		// The array is looked up by name. For example, a COUNTRIES of "CA" looks up the array
		// resource states_ca in the app's package.
		int states = getResources().getIdentifier("states_" + BuildConfig.COUNTRIES.toLowerCase(), "array",
				context.getPackageName());
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				getResources().getStringArray(states)));
	}
}
