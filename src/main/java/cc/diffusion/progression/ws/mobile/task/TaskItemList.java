/*
 * Holds the list passed to the constructor as is, with no setter and no copy; a null list stays
 * null.
 */
package cc.diffusion.progression.ws.mobile.task;

import java.io.Serializable;
import java.util.List;

public class TaskItemList implements Serializable {
	private List<TaskItem> taskItem;

	public TaskItemList(List<TaskItem> taskItem) {
		this.taskItem = taskItem;
	}

	public List<TaskItem> getTaskItem() {
		return taskItem;
	}
}
