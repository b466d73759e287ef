/*
 * Static helpers fill the Record fields, or a definition's name, label and widget, in one call.
 * Each returns the object it was given, so calls nest inside saves and other builders.
 */
package cc.diffusion.progression.android;

import cc.diffusion.progression.ws.mobile.base.ArrayOfProperty;
import cc.diffusion.progression.ws.mobile.base.Property;
import cc.diffusion.progression.ws.mobile.base.PropertyDefinition;
import cc.diffusion.progression.ws.mobile.base.Record;

/**
 * Builds the records that the tests and the example store as the server's sync would.
 */
public class TestRecords {

	public static <T extends Record> T record(T record, long id, String uid, String label, String... properties) {
		record.setId(id);
		record.setUID(uid);
		record.setLabel(label);
		// Any properties already on the record are replaced by a fresh list.
		record.setProperties(new ArrayOfProperty());
		// Varargs are read in name, value pairs: ("a", "1") adds one Property a=1; an odd count
		// throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < properties.length; i += 2) {
			record.getProperties().getProperty().add(new Property(properties[i], properties[i + 1]));
		}
		return record;
	}

	public static PropertyDefinition definition(String name, String label, String widget) {
		PropertyDefinition definition = new PropertyDefinition();
		definition.setName(name);
		definition.setLabel(label);
		definition.setWidget(widget);
		return definition;
	}
}
