/*
 * Gson serializer that writes an ArrayOfRecordRef as a plain JSON array of its refs, dropping the
 * wrapper.
 */
package cc.diffusion.progression.android.gson.offlinePrint;

import cc.diffusion.progression.ws.mobile.base.ArrayOfRecordRef;
import cc.diffusion.progression.ws.mobile.base.RecordRef;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ArrayOfRecordRefSerializer implements JsonSerializer<ArrayOfRecordRef> {

	@Override
	public JsonElement serialize(ArrayOfRecordRef src, Type typeOfSrc, JsonSerializationContext context) {
		JsonArray json = new JsonArray();
		for (RecordRef ref : src.getRecordRef()) {
			// Goes back through the context, so a RecordRef serializer registered with Gson shapes
			// each element.
			json.add(context.serialize(ref));
		}
		return json;
	}
}
