/*
 * Wraps a list of records typed as Object; callers add through the returned live list and cast
 * each entry on reading.
 */
package cc.diffusion.progression.ws.mobile.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArrayOfRecord implements Serializable {
	private List<Object> record = new ArrayList<Object>();

	public List<Object> getRecord() {
		return record;
	}
}
