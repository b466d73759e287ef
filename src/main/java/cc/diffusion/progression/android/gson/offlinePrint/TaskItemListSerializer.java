/*
 * Gson serializer that writes a task's items as a JSON array. Each item is serialized normally,
 * then its "properties" member is replaced by the output of TaskArrayOfPropertySerializer.format,
 * using the stored task type of the current task. setTask must point at the task that owns the
 * list before Gson reaches it.
 */
package cc.diffusion.progression.android.gson.offlinePrint;

import android.app.Activity;

import cc.diffusion.progression.android.dao.ProgressionDao;
import cc.diffusion.progression.ws.mobile.task.Task;
import cc.diffusion.progression.ws.mobile.task.TaskItem;
import cc.diffusion.progression.ws.mobile.task.TaskItemList;
import cc.diffusion.progression.ws.mobile.task.TaskType;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * A task's items as an array, each with its properties shown as the definitions of the task's type
 * format them.
 */
public class TaskItemListSerializer implements JsonSerializer<TaskItemList> {
	private Activity activity;
	private ProgressionDao dao;
	private Task task;

	public TaskItemListSerializer(GsonBuilder builder, Activity activity, ProgressionDao dao, Task task) {
		this.activity = activity;
		this.dao = dao;
		this.task = task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	@Override
	public JsonElement serialize(TaskItemList src, Type typeOfSrc, JsonSerializationContext context) {
		// Looked up once per list from the stored records. If the type is not stored, it is null
		// and no item property gets a definition.
		TaskType type = (TaskType) dao.get(task.getTypeRef());

		JsonArray json = new JsonArray();
		for (TaskItem item : src.getTaskItem()) {
			// Assumes each item serializes to a JSON object, since getAsJsonObject throws
			// otherwise.
			JsonObject itemJson = context.serialize(item).getAsJsonObject();
			// Items without properties keep whatever the default serialization produced for them.
			if (item.getProperties() != null) {
				itemJson.add("properties", TaskArrayOfPropertySerializer.format(item.getProperties(), type, activity, context));
			}
			json.add(itemJson);
		}
		return json;
	}
}
