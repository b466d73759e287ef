/*
 * Wraps a list of Property pairs; the getter returns the live list, so callers add to it directly.
 */
package cc.diffusion.progression.ws.mobile.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArrayOfProperty implements Serializable {
	private List<Property> property = new ArrayList<Property>();

	public List<Property> getProperty() {
		return property;
	}
}
