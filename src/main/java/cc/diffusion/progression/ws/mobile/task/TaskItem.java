/*
 * A line item of a task, with nothing beyond the Record fields.
 */
package cc.diffusion.progression.ws.mobile.task;

import cc.diffusion.progression.ws.mobile.base.Record;

public class TaskItem extends Record {
}
