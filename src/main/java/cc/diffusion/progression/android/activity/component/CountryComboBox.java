/*
 * A pick-only combo box listing every ISO country by its display name.
 */
package cc.diffusion.progression.android.activity.component;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The names of the countries, in the user's language.
 */
public class CountryComboBox extends ComboBox {

	public CountryComboBox(Context context) {
		super(context, true);
		List<String> countries = new ArrayList<String>();
		for (String country : Locale.getISOCountries()) {
			// A locale with an empty language and only the country code gives the country's name
			// in the device's default language.
			countries.add(new Locale("", country).getDisplayCountry());
		}
		// The sort is by plain String order, so names are ordered by character code rather than by
		// the user's collation.
		Collections.sort(countries);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, countries));
	}
}
