/*
 * A file attached to a task, keeping its file name and content type beside the inherited record
 * fields; both start null and are set through setters.
 */
package cc.diffusion.progression.ws.mobile.task;

import cc.diffusion.progression.ws.mobile.base.Record;

public class TaskAttachment extends Record {
	private String filename;
	private String contentType;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
