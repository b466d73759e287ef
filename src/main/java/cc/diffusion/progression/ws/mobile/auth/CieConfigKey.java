/*
 * A serializable config key: one of a fixed set of names, with the value to use when the company
 * sets none.
 */
package cc.diffusion.progression.ws.mobile.auth;

import java.io.Serializable;

/**
 * A company config key with the value that applies when the company gives none.
 */
public class CieConfigKey implements Serializable {
	/**
	 * RecordsUtils.getConfigKey compares keys of this enum by identity.
	 */
	public enum _KEY {
		tx_mobile_template_offline,
		tx_mobile_template_offline_css,
		tx_mobile_template_offline_preprocessor
	}

	private _KEY key;
	/**
	 * The fallback used when the profile has no CieConfig for the key.
	 */
	private String defaultValue;

	public CieConfigKey(_KEY key, String defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public _KEY getKey() {
		return key;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
