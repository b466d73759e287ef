/*
 * Turns stored signature image bytes into a PNG file on disk.
 */
package cc.diffusion.progression.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ProgressionSignatureDecoder {

	/**
	 * Decodes a stored signature image and writes it as a PNG file at the path.
	 */
	public static void writeTaskSignatureToPng(byte[] data, String path) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// decodeByteArray returns null for bytes it can't decode; this is reported as an
		// IOException, and no file is created.
		if (bitmap == null) {
			throw new IOException("Unreadable signature image");
		}
		FileOutputStream out = new FileOutputStream(path);
		try {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// The stream is closed even when compress fails.
			out.close();
		}
	}
}
