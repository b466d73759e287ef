/*
 * Plain mutable holder with setters for each setting; a new instance is not mandatory, has a null
 * default and an entity id of zero.
 */
package cc.diffusion.progression.ws.mobile.base;

import java.io.Serializable;

/**
 * How a property is filled in: whether it is mandatory and its default value. For an entity
 * property the default is the entity's label and defaultValueEntityId its id.
 */
public class PropertyConfiguration implements Serializable {
	private boolean mandatory;
	private String defaultValue;
	/**
	 * Zero when no entity default is set; the field tests pair id 9 with default ACME to expect an
	 * entity value with that id and label.
	 */
	private long defaultValueEntityId;

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public long getDefaultValueEntityId() {
		return defaultValueEntityId;
	}

	public void setDefaultValueEntityId(long defaultValueEntityId) {
		this.defaultValueEntityId = defaultValueEntityId;
	}
}
