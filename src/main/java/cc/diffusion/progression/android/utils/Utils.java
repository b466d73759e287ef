package cc.diffusion.progression.android.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cc.diffusion.progression.ws.mobile.auth.Profile;
import cc.diffusion.progression.ws.mobile.conf.MobileSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Shared date formats and small helpers for preferences, string splitting and joining, amounts,
 * the offline-print setting, and the app's static and temp folders.
 */
public class Utils {
	/**
	 * These formats share one instance each across callers and use the default locale and time
	 * zone.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static String getPreference(Context ctx, String key) {
		return getPreference(ctx, key, null);
	}

	public static String getPreference(Context ctx, String key, String defaultValue) {
		// Reads the app's default SharedPreferences. The default is returned when the key is
		// absent.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, defaultValue);
	}

	public static void savePreference(Context ctx, String key, String value) {
		// apply writes to disk in the background, but later reads in this process see the new
		// value at once.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).apply();
	}

	/**
	 * The parts of s between the separators, in a list that can grow.
	 */
	public static ArrayList<String> split(String s, char separator) {
		// Quoting makes regex characters literal, so '|' splits on the bar. String.split drops
		// trailing empty parts: "a,b,," gives [a, b], and "" gives [""].
		return new ArrayList<String>(Arrays.asList(s.split(Pattern.quote(String.valueOf(separator)))));
	}

	public static String join(List<String> values, String separator) {
		return TextUtils.join(separator, values);
	}

	/**
	 * The amount with two decimals and no grouping, as a numeric field holds it.
	 */
	public static String formatCurrency(String amount) {
		// Rounds half up to two places. For example, " 12.345 " gives "12.35" and "1E3" gives
		// "1000.00"; text that isn't a number throws NumberFormatException.
		return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static boolean isOfflinePrint(Profile profile) {
		// Only the exact text "true" turns it on; a null profile or a missing setting means off.
		return "true".equals(RecordsUtils.getMobileSettingValue(profile, MobileSetting.TXS_OFFLINE_PRINT));
	}

	/**
	 * The app's folder of static files. The bundled print.html is copied into it when it is not there.
	 */
	public static File getStaticDirectory(Context ctx) throws IOException {
		File dir = new File(ctx.getFilesDir(), "static");
		File print = new File(dir, "print.html");
		// An existing print.html is never overwritten, so a newer bundled copy does not replace
		// one already copied.
		if (!print.exists()) {
			dir.mkdirs();
			InputStream in = ctx.getAssets().open("print.html");
			OutputStream out = new FileOutputStream(print);
			try {
				byte[] buffer = new byte[4096];
				// Copies until read returns -1 at the end of the asset.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		}
		return dir;
	}

	public static File getTempDirectory(Context ctx) {
		File dir = new File(ctx.getFilesDir(), "tmp");
		// mkdirs does nothing when the folder already exists.
		dir.mkdirs();
		return dir;
	}
}
