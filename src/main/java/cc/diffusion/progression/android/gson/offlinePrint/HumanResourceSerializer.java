/*
 * Gson serializer that writes a human resource as id, UID, name and properties, preferring the
 * copy the DAO holds.
 */
package cc.diffusion.progression.android.gson.offlinePrint;

import android.app.Activity;

import cc.diffusion.progression.android.dao.ProgressionDao;
import cc.diffusion.progression.android.utils.RecordsUtils;
import cc.diffusion.progression.ws.mobile.resource.HumanResource;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The human resource as an object, to which the print adds its signature file and attachments.
 */
public class HumanResourceSerializer implements JsonSerializer<HumanResource> {
	private ProgressionDao dao;

	public HumanResourceSerializer(Activity activity, ProgressionDao dao) {
		this.dao = dao;
	}

	@Override
	public JsonElement serialize(HumanResource src, Type typeOfSrc, JsonSerializationContext context) {
		// The human resource as the sync stored it, when it is there.
		HumanResource stored = (HumanResource) dao.get(RecordsUtils.createRecordRef(src));
		// When the DAO has no stored copy, the object given by the caller is written as it is.
		if (stored != null) {
			src = stored;
		}

		JsonObject json = new JsonObject();
		json.addProperty("id", src.getId());
		json.addProperty("UID", src.getUID());
		// The label goes out under the key "name".
		json.addProperty("name", src.getLabel());
		// Properties go through the context, so any ArrayOfProperty serializer registered with
		// Gson formats them.
		json.add("properties", context.serialize(src.getProperties()));
		return json;
	}
}
