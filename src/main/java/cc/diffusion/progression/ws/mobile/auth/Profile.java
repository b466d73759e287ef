/*
 * The signed-in user's profile, stored by the DAO like any record under the type "Profile". It
 * holds the human resource, whose UID is the parent of signature and attachment rows, the company
 * ref, the company's configs and the mobile settings. RecordsUtils reads the configs and settings
 * from it by key and by name.
 */
package cc.diffusion.progression.ws.mobile.auth;

import cc.diffusion.progression.ws.mobile.base.ArrayOfProperty;
import cc.diffusion.progression.ws.mobile.base.Record;
import cc.diffusion.progression.ws.mobile.base.RecordRef;
import cc.diffusion.progression.ws.mobile.resource.HumanResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user: the human resource, the company with its configs, and the mobile settings
 * (properties named after MobileSetting).
 */
public class Profile extends Record {
	private HumanResource humanResource;
	private RecordRef cie;
	/**
	 * Starts empty rather than null, so the loop in getConfigKey always has a list to walk.
	 */
	private List<CieConfig> cieConfigs = new ArrayList<CieConfig>();
	/**
	 * Starts empty, so settings lookups on a profile that has none return null instead of failing.
	 */
	private ArrayOfProperty mobileSettings = new ArrayOfProperty();

	public HumanResource getHumanResource() {
		return humanResource;
	}

	public void setHumanResource(HumanResource humanResource) {
		this.humanResource = humanResource;
	}

	public RecordRef getCie() {
		return cie;
	}

	public void setCie(RecordRef cie) {
		this.cie = cie;
	}

	public List<CieConfig> getCieConfigs() {
		return cieConfigs;
	}

	public ArrayOfProperty getMobileSettings() {
		return mobileSettings;
	}
}
