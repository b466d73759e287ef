/*
 * A value object fixed at construction. The type and label may be null, and a reference may rely
 * on its id or its UID, as the field tests build new RecordRef(null, null, 0, null).
 */
package cc.diffusion.progression.ws.mobile.base;

import java.io.Serializable;

/**
 * Points at a record by its type and its id or UID, with the label to show for it.
 */
public class RecordRef implements Serializable {
	private String type;
	private String UID;
	private long id;
	private String label;

	public RecordRef(String type, String UID, long id, String label) {
		this.type = type;
		this.UID = UID;
		this.id = id;
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public String getUID() {
		return UID;
	}

	public long getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}
