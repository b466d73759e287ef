/*
 * A serializable pair of a company config key and the value the company set for it.
 */
package cc.diffusion.progression.ws.mobile.auth;

import java.io.Serializable;

/**
 * A company's value for a config key.
 */
public class CieConfig implements Serializable {
	private CieConfigKey cieConfigKey;
	/**
	 * May differ from the key's default value.
	 */
	private String value;

	public CieConfig(CieConfigKey cieConfigKey, String value) {
		this.cieConfigKey = cieConfigKey;
		this.value = value;
	}

	public CieConfigKey getCieConfigKey() {
		return cieConfigKey;
	}

	public String getValue() {
		return value;
	}
}
