/*
 * Keeps its options in an always-present ArrayOfRecord and translates between stored values and
 * shown labels in both directions by a linear scan. Both lookups return the first match and fall
 * back to their input unchanged, so an unknown value or label passes straight through.
 */
package cc.diffusion.progression.ws.mobile.base;

/**
 * An options list whose options store a value and show a label in the user's language.
 */
public class LocalizablePropertyOptionsList extends Record {
	private ArrayOfRecord options = new ArrayOfRecord();

	public ArrayOfRecord getOptions() {
		return options;
	}

	/**
	 * The label of the option that stores the value, or the value itself when none does.
	 */
	public String getLabelFromValue(String value) {
		for (Object o : options.getRecord()) {
			if (((Option) o).getValue().equals(value)) {
				return ((Option) o).getLabel();
			}
		}
		return value;
	}

	/**
	 * The value of the option that shows the label, or the label itself when none does.
	 */
	public String getValueFromLabel(String label) {
		for (Object o : options.getRecord()) {
			if (((Option) o).getLabel().equals(label)) {
				return ((Option) o).getValue();
			}
		}
		return label;
	}

	/**
	 * One option; a list shows it by its label.
	 */
	public static class Option extends Record {
		private String value;

		public Option(String value, String label) {
			this.value = value;
			setLabel(label);
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return getLabel();
		}
	}
}
