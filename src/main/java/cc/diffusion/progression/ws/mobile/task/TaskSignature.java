/*
 * Image bytes sit on the record itself, unlike the signature references a Task keeps by type; the
 * array is stored and returned as the same object, with no copy.
 */
package cc.diffusion.progression.ws.mobile.task;

import cc.diffusion.progression.ws.mobile.base.Record;

/**
 * A signature drawn on the device, as the encoded image's bytes.
 */
public class TaskSignature extends Record {
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
