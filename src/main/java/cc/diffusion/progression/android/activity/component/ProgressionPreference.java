/*
 * Names under which settings are stored as strings through Utils' preference helpers.
 */
package cc.diffusion.progression.android.activity.component;

/**
 * The keys of the app's preferences.
 */
public class ProgressionPreference {
	public static final String SERVER = "SERVER";
	public static final String PROTOCOL = "PROTOCOL";
	public static final String UID = "UID";
	public static final String DEBUG = "DEBUG";
}
