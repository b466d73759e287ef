/*
 * Wraps a list of RecordRef, created empty; the getter hands out the list itself and there is no
 * setter.
 */
package cc.diffusion.progression.ws.mobile.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArrayOfRecordRef implements Serializable {
	private List<RecordRef> recordRef = new ArrayList<RecordRef>();

	public List<RecordRef> getRecordRef() {
		return recordRef;
	}
}
