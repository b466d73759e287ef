/*
 * Constant names match the Property names a profile stores, such as TXS_ICON.
 */
package cc.diffusion.progression.ws.mobile.conf;

/**
 * The names of the mobile settings that a profile carries.
 */
public enum MobileSetting {
	TXS_ICON,
	TXS_OFFLINE_PRINT
}
