/*
 * Gson serializer that writes a task type as id, UID, name and an ordered array of its property
 * definitions. Each entry carries the value that the current task holds for that definition,
 * formatted by FieldFactory.formatProperty. setTask switches which task's values are read.
 */
package cc.diffusion.progression.android.gson.offlinePrint;

import android.app.Activity;

import cc.diffusion.progression.android.activity.component.FieldFactory;
import cc.diffusion.progression.android.dao.ProgressionDao;
import cc.diffusion.progression.android.utils.RecordsUtils;
import cc.diffusion.progression.ws.mobile.base.PropertyDefinition;
import cc.diffusion.progression.ws.mobile.task.Task;
import cc.diffusion.progression.ws.mobile.task.TaskType;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * A task type's name, and its property definitions in order, each with its label and the task's
 * value shown as the definition formats it.
 */
public class TaskTypeSerializer implements JsonSerializer<TaskType> {
	private Activity activity;
	private Task task;

	public TaskTypeSerializer(Activity activity, ProgressionDao dao, Task task) {
		this.activity = activity;
		this.task = task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	@Override
	public JsonElement serialize(TaskType src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject json = new JsonObject();
		json.addProperty("id", src.getId());
		json.addProperty("UID", src.getUID());
		json.addProperty("name", src.getLabel());

		JsonArray properties = new JsonArray();
		// Output order follows the order of getPropertyDefinitions, not the order of the task's
		// properties.
		for (PropertyDefinition definition : src.getPropertyDefinitions()) {
			// The value is matched by definition name. With no task set, every value is null.
			Object value = task != null ? RecordsUtils.getPropertyValue(task.getProperties(), definition.getName()) : null;
			JsonObject property = new JsonObject();
			property.addProperty("name", definition.getName());
			property.addProperty("label", definition.getLabel());
			// Only string values are formatted; missing or non-string values are written as JSON
			// null.
			property.addProperty("value", value instanceof String
					? FieldFactory.formatProperty(definition, (String) value, activity) : null);
			properties.add(property);
		}
		json.add("properties", properties);
		return json;
	}
}
