/*
 * A human resource's signature record, which beyond the Record fields keeps just a file name.
 */
package cc.diffusion.progression.ws.mobile.resource;

import cc.diffusion.progression.ws.mobile.base.Record;

public class HumanResourceSignature extends Record {
	private String filename;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
