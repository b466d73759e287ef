/*
 * An options list whose choices are bare strings held in an always-present ArrayOfString.
 */
package cc.diffusion.progression.ws.mobile.base;

public class PropertyOptionsList extends Record {
	private ArrayOfString options = new ArrayOfString();

	public ArrayOfString getOptions() {
		return options;
	}
}
