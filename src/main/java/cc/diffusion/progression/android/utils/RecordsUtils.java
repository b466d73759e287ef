/*
 * Static helpers that find a named property value, build a RecordRef from a record, and read
 * mobile settings and company configs out of a profile.
 */
package cc.diffusion.progression.android.utils;

import cc.diffusion.progression.ws.mobile.auth.CieConfig;
import cc.diffusion.progression.ws.mobile.auth.CieConfigKey;
import cc.diffusion.progression.ws.mobile.auth.Profile;
import cc.diffusion.progression.ws.mobile.base.ArrayOfProperty;
import cc.diffusion.progression.ws.mobile.base.Property;
import cc.diffusion.progression.ws.mobile.base.Record;
import cc.diffusion.progression.ws.mobile.base.RecordRef;
import cc.diffusion.progression.ws.mobile.conf.MobileSetting;

public class RecordsUtils {

	/**
	 * The value of the named property, or null when there is none.
	 */
	public static Object getPropertyValue(ArrayOfProperty properties, String name) {
		if (properties != null) {
			for (Property property : properties.getProperty()) {
				// Calls name.equals, so the name must not be null. When names repeat, the first
				// match wins.
				if (name.equals(property.getName())) {
					return property.getValue();
				}
			}
		}
		return null;
	}

	public static RecordRef createRecordRef(Record record) {
		// The ref copies the record's type, UID, id and label, so DAO lookups by id or UID both
		// work with it.
		return new RecordRef(record.getRecordType(), record.getUID(), record.getId(), record.getLabel());
	}

	public static String getMobileSettingValue(Profile profile, MobileSetting setting) {
		if (profile == null) {
			return null;
		}
		// Settings are matched by the enum constant's name. For example, TXS_OFFLINE_PRINT looks
		// for a property named "TXS_OFFLINE_PRINT".
		Object value = getPropertyValue(profile.getMobileSettings(), setting.name());
		// Non-string values are turned into text, so Boolean true comes back as "true".
		return value != null ? value.toString() : null;
	}

	public static CieConfig getConfigKey(Profile profile, CieConfigKey._KEY key) {
		if (profile != null) {
			for (CieConfig config : profile.getCieConfigs()) {
				// Enum constants can be compared with ==; the first config with the key is
				// returned. Null means the company set none, and the key's default value then
				// applies.
				if (config.getCieConfigKey().getKey() == key) {
					return config;
				}
			}
		}
		return null;
	}
}
