/*
 * A Gson exclusion strategy that leaves out raw byte-array fields and nothing else.
 */
package cc.diffusion.progression.android.gson.offlinePrint;

import com.google.gson.FieldAttributes;

/**
 * Leaves out of the print data what a template can't use: raw bytes such as signature images.
 */
public class ExclusionStrategy implements com.google.gson.ExclusionStrategy {

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		// Matches on the field's declared type, so only byte[] fields are skipped; Byte[] or a
		// list of bytes is kept.
		return f.getDeclaredClass() == byte[].class;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}
}
