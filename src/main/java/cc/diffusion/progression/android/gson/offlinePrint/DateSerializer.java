/*
 * Gson serializer that writes every Date as text in the shared datetime format.
 */
package cc.diffusion.progression.android.gson.offlinePrint;

import cc.diffusion.progression.android.utils.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateSerializer implements JsonSerializer<Date> {

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		// Seconds are dropped, and the shared format's default time zone applies.
		return new JsonPrimitive(Utils.DATETIME_FORMAT.format(src));
	}
}
