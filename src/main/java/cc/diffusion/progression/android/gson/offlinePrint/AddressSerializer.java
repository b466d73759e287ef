/*
 * Gson serializer that writes an address as its five parts plus a "formatted" line joining the
 * parts that are not blank.
 */
package cc.diffusion.progression.android.gson.offlinePrint;

import cc.diffusion.progression.ws.mobile.base.Address;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.apache.commons.validator.GenericValidator;

/**
 * An address's parts, and all of them on one line as "formatted".
 */
public class AddressSerializer implements JsonSerializer<Address> {

	@Override
	public JsonElement serialize(Address src, Type typeOfSrc, JsonSerializationContext context) {
		String[] names = { "street", "city", "province", "postalCode", "country" };
		String[] parts = { src.getStreet(), src.getCity(), src.getProvince(), src.getPostalCode(), src.getCountry() };

		JsonObject json = new JsonObject();
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			// Every part is written under its name, even when empty; a null part becomes JSON
			// null.
			json.addProperty(names[i], parts[i]);
			if (!GenericValidator.isBlankOrNull(parts[i])) {
				// Blank parts are skipped with their separator. For example, street "1 Main", city
				// "", province "QC" and nothing else gives "1 Main, QC".
				formatted.append(formatted.length() > 0 ? ", " : "").append(parts[i]);
			}
		}
		json.addProperty("formatted", formatted.toString());
		return json;
	}
}
