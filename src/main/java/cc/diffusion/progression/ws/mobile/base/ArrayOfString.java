/*
 * Wraps a list of strings, starting empty; callers fill it through the live list the getter
 * returns.
 */
package cc.diffusion.progression.ws.mobile.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArrayOfString implements Serializable {
	private List<String> value = new ArrayList<String>();

	public List<String> getValue() {
		return value;
	}
}
