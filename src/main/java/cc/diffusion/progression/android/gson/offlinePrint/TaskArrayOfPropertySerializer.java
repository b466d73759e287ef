/*
 * Gson serializer that turns a property list into one object keyed by property name. String values
 * are formatted through FieldFactory.formatProperty with a matching definition, looked up only
 * when the list is the current task's own property list. The static format method is shared with
 * TaskItemListSerializer, which passes its own task type. Other values go back through the Gson
 * context.
 */
package cc.diffusion.progression.android.gson.offlinePrint;

import android.app.Activity;

import cc.diffusion.progression.android.activity.component.FieldFactory;
import cc.diffusion.progression.ws.mobile.base.ArrayOfProperty;
import cc.diffusion.progression.ws.mobile.base.Property;
import cc.diffusion.progression.ws.mobile.base.PropertyDefinition;
import cc.diffusion.progression.ws.mobile.task.Task;
import cc.diffusion.progression.ws.mobile.task.TaskType;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Properties as one object by name. The task's own properties are shown as their definitions in the
 * task type format them; other text is kept as it is and other values are serialized.
 */
public class TaskArrayOfPropertySerializer implements JsonSerializer<ArrayOfProperty> {
	private Activity activity;
	/**
	 * The setters let one registered serializer be reused for a different task and type.
	 */
	private Task task;
	private TaskType type;

	public TaskArrayOfPropertySerializer(Activity activity, Task task, TaskType type) {
		this.activity = activity;
		this.task = task;
		this.type = type;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public void setType(TaskType type) {
		this.type = type;
	}

	@Override
	public JsonElement serialize(ArrayOfProperty src, Type typeOfSrc, JsonSerializationContext context) {
		// This is an identity test: only the exact list object returned by task.getProperties()
		// gets the type. Any other list, even an equal one, is formatted with no definitions.
		return format(src, task != null && src == task.getProperties() ? type : null, activity, context);
	}

	static JsonObject format(ArrayOfProperty properties, TaskType type, Activity activity, JsonSerializationContext context) {
		JsonObject json = new JsonObject();
		for (Property property : properties.getProperty()) {
			if (property.getValue() instanceof String) {
				// The definition is null when there is no type or no definition has this name;
				// formatProperty is called either way.
				json.addProperty(property.getName(), FieldFactory.formatProperty(getDefinition(type, property.getName()),
						(String) property.getValue(), activity));
			} else {
				// Non-string values, including null, are serialized through the context by their
				// runtime type.
				json.add(property.getName(), context.serialize(property.getValue()));
			}
		}
		return json;
	}

	private static PropertyDefinition getDefinition(TaskType type, String name) {
		if (type != null) {
			for (PropertyDefinition definition : type.getPropertyDefinitions()) {
				// Takes the first definition with a matching name.
				if (name.equals(definition.getName())) {
					return definition;
				}
			}
		}
		return null;
	}
}
