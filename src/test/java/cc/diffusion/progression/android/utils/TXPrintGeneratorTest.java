/*
 * Drives TXPrintGenerator against a Robolectric WebView and checks what it loads. With no offline
 * flag it loads the server's print page; with TXS_OFFLINE_PRINT set it writes a local HTML file
 * that holds the template, the CSS and a "var data = …;" JSON object. setUp stores the server,
 * protocol and session preferences, an offline-enabled profile and a task type with a currency
 * property. The helpers build tasks, attach PNG signatures, run loadPreview, read back the file
 * the WebView loaded and pull the JSON out of it. Later tests change the type or profile and save
 * them again before previewing.
 */
package cc.diffusion.progression.android.utils;

import static cc.diffusion.progression.android.TestRecords.definition;
import static cc.diffusion.progression.android.TestRecords.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import cc.diffusion.progression.android.activity.ProgressionActivity;
import cc.diffusion.progression.android.activity.component.ProgressionPreference;
import cc.diffusion.progression.android.dao.ProgressionDao;
import cc.diffusion.progression.ws.mobile.auth.CieConfig;
import cc.diffusion.progression.ws.mobile.auth.CieConfigKey;
import cc.diffusion.progression.ws.mobile.auth.Profile;
import cc.diffusion.progression.ws.mobile.base.Property;
import cc.diffusion.progression.ws.mobile.resource.HumanResource;
import cc.diffusion.progression.ws.mobile.task.Task;
import cc.diffusion.progression.ws.mobile.task.TaskAttachment;
import cc.diffusion.progression.ws.mobile.task.TaskSignature;
import cc.diffusion.progression.ws.mobile.task.TaskSignatureType;
import cc.diffusion.progression.ws.mobile.task.TaskType;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TXPrintGeneratorTest {
	private ProgressionActivity activity;
	private ProgressionDao dao;
	private WebView webView;
	private Profile profile = record(new Profile(), 1, "p", null);
	private TaskType type = record(new TaskType(), 2, "type-2", "Service");
	/**
	 * JUnit creates a new instance for each test, so these records start fresh every time. The
	 * trailing strings are property name/value pairs, here amount = 12.5.
	 */
	private Task task = task(5, "T-5", type, "amount", "12.5");

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(ProgressionActivity.class).setup().get();
		dao = ProgressionDao.getInstance(activity);
		webView = new WebView(activity);
		Utils.savePreference(activity, ProgressionPreference.SERVER, "localhost:8080");
		Utils.savePreference(activity, ProgressionPreference.PROTOCOL, "https");
		// The session uid contains a space so that the expected URLs can show it encoded as "s+1".
		Utils.savePreference(activity, ProgressionPreference.UID, "s 1");
		profile.setHumanResource(record(new HumanResource(), 7, "hr-7", "Alex"));
		// This flag switches loadPreview from loading the server page to generating the local
		// file.
		profile.getMobileSettings().getProperty().add(new Property("TXS_OFFLINE_PRINT", "true"));
		dao.save(profile, null);
		// Because the property is defined as currency, the raw "12.5" comes out as "12.50" in the
		// generated data.
		type.getPropertyDefinitions().add(definition("amount", "Amount", "currency"));
		dao.save(type, null);
	}

	private Task task(long id, String code, TaskType type, String... properties) {
		Task task = record(new Task(), id, "task-" + id, null, properties);
		task.setCode(code);
		task.setTypeRef(RecordsUtils.createRecordRef(type));
		return task;
	}

	private void sign(Task task, TaskSignatureType type, long id) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The bitmap is 30 pixels wide so a later check can decode the written signature file and
		// compare its width.
		Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		TaskSignature signature = record(new TaskSignature(), id, "sig-" + id, null);
		signature.setData(png.toByteArray());
		// The signature is saved with no owner and reaches the task only through the reference set
		// on it next.
		dao.save(signature, null);
		task.setSignatureRef(type, RecordsUtils.createRecordRef(signature));
	}

	private String preview(Task task, ArrayList<Task> tasks) throws Exception {
		new TXPrintGenerator(activity, dao, webView, task, tasks).loadPreview();
		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file://"));
		return new String(Files.readAllBytes(new File(url.substring(7)).toPath()), "UTF-8");
	}

	private static JsonObject data(String html) {
		// 11 is the length of "var data = ", so the substring starts at the JSON object itself.
		String json = html.substring(html.indexOf("var data = ") + 11);
		// The object ends at the first semicolon followed by a newline, which the generated script
		// is expected to emit right after the data.
		return JsonParser.parseString(json.substring(0, json.indexOf(";\n"))).getAsJsonObject();
	}

	@Test
	public void onlinePreviewLoadsTheServersPrintPage() {
		// Clearing the mobile settings removes TXS_OFFLINE_PRINT, so the generator takes the
		// online path.
		profile.getMobileSettings().getProperty().clear();
		dao.save(profile, null);
		new TXPrintGenerator(activity, dao, webView, task, null).loadPreview();
		// The URL is built from the protocol and server preferences, the encoded session uid and
		// the task uid, with layout=normal.
		assertEquals("https://localhost:8080/web/exe/tx/mobile/print.html?sessionUid=s+1&txUid=task-5&layout=normal",
				shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void desktopPrintUrlAsksForThePdf() {
		// The layout name becomes the file name with a .pdf suffix, plus format=pdf.
		assertEquals("https://localhost:8080/web/exe/tx/invoice.pdf?sessionUid=s+1&txUid=task-5&format=pdf",
				new TXPrintGenerator(activity, dao, webView, task, null).getDesktopPrintUrl("invoice"));
	}

	@Test
	public void offlinePreviewFillsPrintPageWithTheTaskAndLogsInDebugMode() throws Exception {
		// Debug mode is what makes console messages from the page get saved as tmp/rendered.html,
		// checked at the end.
		Utils.savePreference(activity, ProgressionPreference.DEBUG, "true");
		dao.save(task, null);
		sign(task, TaskSignatureType.CLIENT, 20);
		// Only the first entry has an image content type. The PDF and the .png with an empty
		// content type must both be dropped, so the filter goes by content type and not by
		// extension.
		String[][] attachments = { { "photo.png", "image/png" }, { "report.pdf", "application/pdf" }, { "x.png", "" } };
		for (int i = 0; i < attachments.length; i++) {
			TaskAttachment attachment = record(new TaskAttachment(), i + 1, "a" + i, null);
			attachment.setFilename(attachments[i][0]);
			attachment.setContentType(attachments[i][1]);
			dao.save(attachment, RecordsUtils.createRecordRef(task));
		}

		String html = preview(task, null);
		// The single-task page is named after the task code, here T-5.html.
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/tmp/T-5.html"));
		assertTrue(html.contains("border-collapse"));
		// Each template line is written as a JavaScript string literal joined with " + " and a
		// newline.
		assertTrue(html.contains("\"<h1>{{task.code}} {{taskType.name}}</h1>\" + \n"));
		JsonObject data = data(html);
		assertEquals("Alex", data.getAsJsonObject("profile").getAsJsonObject("humanResource").get("name").getAsString());
		assertEquals("12.50", data.getAsJsonObject("task").getAsJsonObject("properties").get("amount").getAsString());
		assertEquals("Service", data.getAsJsonObject("taskType").get("name").getAsString());
		assertEquals(1, data.getAsJsonArray("attachments").size());
		assertEquals("photo.png", data.getAsJsonArray("attachments").get(0).getAsJsonObject().get("filename").getAsString());
		String signature = data.get("signatureFile").getAsString();
		assertEquals(30, BitmapFactory.decodeFile(signature).getWidth());
		// Only the client signature exists, so the human-resource signature key must be absent
		// rather than empty.
		assertFalse(data.has("signatureHRFile"));

		shadowOf(webView).getWebChromeClient().onConsoleMessage(
				new ConsoleMessage("<html>done</html>", "print.html", 1, ConsoleMessage.MessageLevel.LOG));
		File rendered = new File(activity.getExternalFilesDir(null), "tmp/rendered.html");
		assertEquals("<html>done</html>", new String(Files.readAllBytes(rendered.toPath()), "UTF-8"));
	}

	@Test
	public void templateStyleAndPreprocessorComeFromTypeThenCompanyThenDefaultThenAssets() throws Exception {
		// Values set on the task type must win over every other source.
		type.setOfflineTemplate("type template");
		type.setOfflineTemplateCss("type css");
		type.setOfflineTemplatePreprocessor("type preprocessor");
		dao.save(type, null);
		String html = preview(task, null);
		assertTrue(html.contains("\"type template\"") && html.contains("type css") && html.contains("type preprocessor"));

		// Saving a bare type with the same id removes the type-level templates, so the company
		// configuration comes next.
		dao.save(record(new TaskType(), 2, "type-2", "Service"), null);
		for (CieConfigKey._KEY key : CieConfigKey._KEY.values()) {
			// Every key gets a default value, but only the first key gets a non-empty company
			// value. The template therefore comes from the company, while the CSS and preprocessor
			// fall back to their defaults.
			profile.getCieConfigs().add(new CieConfig(new CieConfigKey(key, "default " + key), key.ordinal() == 0 ? "company " + key : ""));
		}
		dao.save(profile, null);
		// A reload is needed because the cached profile would otherwise keep the old
		// configuration.
		dao.getProfile(true);
		html = preview(task, null);
		assertTrue(html.contains("\"company tx_mobile_template_offline\""));
		assertTrue(html.contains("default tx_mobile_template_offline_css"));
		assertTrue(html.contains("default tx_mobile_template_offline_preprocessor"));

		profile.getCieConfigs().clear();
		dao.save(profile, null);
		dao.getProfile(true);
		// With no configuration at all, the built-in template and style are used and the
		// preprocessor placeholder must not remain in the output.
		html = preview(task, null);
		assertTrue(html.contains("{{task.code}}") && html.contains("border-collapse"));
		assertFalse(html.contains("___PREPROCESSOR___"));
	}

	@Test
	public void signaturesOnlyWhenTheTemplateNamesThem() throws Exception {
		// The template names only signatureHRFile, so that is the only signature written even
		// though all three types are signed. Attachments are left out as well.
		type.setOfflineTemplate("<img src=\"{{signatureHRFile}}\">");
		dao.save(type, null);
		for (TaskSignatureType each : TaskSignatureType.values()) {
			sign(task, each, 20 + each.ordinal());
		}
		JsonObject data = data(preview(task, null));
		assertTrue(new File(data.get("signatureHRFile").getAsString()).isFile());
		assertFalse(data.has("signatureFile") || data.has("signatureOtherFile") || data.has("attachments"));
	}

	@Test
	public void batchKeepsEachTasksOwnTypeAndProperties() throws Exception {
		TaskType other = record(new TaskType(), 3, "type-3", "Install");
		// The same property name is defined as boolean here, so each task must be formatted
		// against its own type.
		other.getPropertyDefinitions().add(definition("amount", "Amount", "boolean"));
		dao.save(other, null);
		Task second = task(6, "T-6", other, "amount", "true");
		sign(second, TaskSignatureType.HUMAN_RESOURCE, 30);

		// With a null single task and a list, the page is named after the task count, and the data
		// holds one entry per task under "tasks".
		String html = preview(null, new ArrayList<Task>(Arrays.asList(task, second)));
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/tmp/2.html"));
		JsonObject first = data(html).getAsJsonArray("tasks").get(0).getAsJsonObject();
		JsonObject last = data(html).getAsJsonArray("tasks").get(1).getAsJsonObject();
		assertEquals("Service", first.getAsJsonObject("taskType").get("name").getAsString());
		assertEquals("12.50", first.getAsJsonObject("task").getAsJsonObject("properties").get("amount").getAsString());
		assertEquals("Install", last.getAsJsonObject("taskType").get("name").getAsString());
		// The boolean value "true" is shown as "Yes".
		assertEquals("Yes", last.getAsJsonObject("task").getAsJsonObject("properties").get("amount").getAsString());
		assertFalse(first.has("signatureHRFile"));
		// The signature file name combines the signature type and the task code.
		assertTrue(last.get("signatureHRFile").getAsString().endsWith("__signatureHUMAN_RESOURCE__T-6.png"));
	}
}
