/*
 * Adds nothing to Record; a human resource is only an id, UID, label and properties.
 */
package cc.diffusion.progression.ws.mobile.resource;

import cc.diffusion.progression.ws.mobile.base.Record;

public class HumanResource extends Record {
}
