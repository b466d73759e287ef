/*
 * Pairs a property name with a value of any type, both fixed at construction; records carry their
 * properties as lists of these.
 */
package cc.diffusion.progression.ws.mobile.base;

import java.io.Serializable;

public class Property implements Serializable {
	private String name;
	private Object value;

	public Property(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
