/*
 * The signer kinds for which a task holds one signature reference each.
 */
package cc.diffusion.progression.ws.mobile.task;

public enum TaskSignatureType {
	CLIENT,
	HUMAN_RESOURCE,
	OTHER
}
