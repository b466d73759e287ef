/*
 * Gson serializer that writes an ArrayOfRecord as a plain JSON array of its records.
 */
package cc.diffusion.progression.android.gson.offlinePrint;

import cc.diffusion.progression.ws.mobile.base.ArrayOfRecord;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ArrayOfRecordSerializer implements JsonSerializer<ArrayOfRecord> {

	@Override
	public JsonElement serialize(ArrayOfRecord src, Type typeOfSrc, JsonSerializationContext context) {
		JsonArray json = new JsonArray();
		for (Object record : src.getRecord()) {
			// context.serialize(Object) uses each element's runtime class, so every record gets
			// its own type's serializer.
			json.add(context.serialize(record));
		}
		return json;
	}
}
