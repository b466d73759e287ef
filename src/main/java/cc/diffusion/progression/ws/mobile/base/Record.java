/*
 * Subclasses inherit these fields and add their own. Because getRecordType derives the type from
 * the concrete class, renaming a subclass changes the type string under which its records are
 * stored and referenced.
 */
package cc.diffusion.progression.ws.mobile.base;

import java.io.Serializable;

/**
 * Base of every record that the server syncs: its id, UID, label and properties.
 */
public class Record implements Serializable {
	private long id;
	private String UID;
	private String label;
	/**
	 * Null until set, unlike the list wrappers elsewhere; the test builder always sets an empty
	 * one first.
	 */
	private ArrayOfProperty properties;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ArrayOfProperty getProperties() {
		return properties;
	}

	public void setProperties(ArrayOfProperty properties) {
		this.properties = properties;
	}

	/**
	 * The type under which the record is stored and referenced: its class's simple name.
	 */
	public String getRecordType() {
		// A TaskType instance gives "TaskType", and a HumanResource gives "HumanResource", with no
		// package prefix.
		return getClass().getSimpleName();
	}
}
