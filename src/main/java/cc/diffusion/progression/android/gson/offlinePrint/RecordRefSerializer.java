/*
 * Gson serializer that writes a ref's own fields, then embeds the record it points to, loaded from
 * the DAO.
 */
package cc.diffusion.progression.android.gson.offlinePrint;

import android.app.Activity;

import cc.diffusion.progression.android.dao.ProgressionDao;
import cc.diffusion.progression.ws.mobile.base.Record;
import cc.diffusion.progression.ws.mobile.base.RecordRef;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * A ref, with the referenced record as "record" when the DAO holds it (else null).
 */
public class RecordRefSerializer implements JsonSerializer<RecordRef> {
	private Activity activity;

	public RecordRefSerializer(Activity activity, GsonBuilder builder) {
		this.activity = activity;
	}

	@Override
	public JsonElement serialize(RecordRef src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject json = new JsonObject();
		json.addProperty("type", src.getType());
		json.addProperty("id", src.getId());
		json.addProperty("UID", src.getUID());
		json.addProperty("label", src.getLabel());

		// A ref with no type skips the lookup. The DAO lookup goes by id when it is above 0,
		// otherwise by UID.
		Record record = src.getType() != null ? ProgressionDao.getInstance(activity).get(src) : null;
		// A missing record becomes JSON null. A found record goes through its own type's
		// serializer, which may expand the refs it holds in turn.
		json.add("record", context.serialize(record));
		return json;
	}
}
