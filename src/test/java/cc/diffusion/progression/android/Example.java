/*
 * Drives the app end to end under Robolectric in one sequence. It seeds preferences and the DAO
 * with a profile, an options list, a task type, a signature and a task, then builds a field per
 * definition, looks up list-row layouts and asks the print generator for previews. Order matters:
 * each record is saved before another references it, and the final print runs only after the
 * profile is saved again without its settings.
 */
package cc.diffusion.progression.android;

import static cc.diffusion.progression.android.TestRecords.definition;
import static cc.diffusion.progression.android.TestRecords.record;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cc.diffusion.progression.android.activity.ProgressionActivity;
import cc.diffusion.progression.android.activity.component.EditMode;
import cc.diffusion.progression.android.activity.component.FieldFactory;
import cc.diffusion.progression.android.activity.component.ProgressionPreference;
import cc.diffusion.progression.android.dao.ProgressionDao;
import cc.diffusion.progression.android.utils.RecordsUtils;
import cc.diffusion.progression.android.utils.TXPrintGenerator;
import cc.diffusion.progression.android.utils.TaskListLayouts;
import cc.diffusion.progression.android.utils.Utils;
import cc.diffusion.progression.ws.mobile.auth.Profile;
import cc.diffusion.progression.ws.mobile.base.LocalizablePropertyOptionsList;
import cc.diffusion.progression.ws.mobile.base.Property;
import cc.diffusion.progression.ws.mobile.base.PropertyDefinition;
import cc.diffusion.progression.ws.mobile.resource.HumanResource;
import cc.diffusion.progression.ws.mobile.task.Task;
import cc.diffusion.progression.ws.mobile.task.TaskItem;
import cc.diffusion.progression.ws.mobile.task.TaskSignature;
import cc.diffusion.progression.ws.mobile.task.TaskSignatureType;
import cc.diffusion.progression.ws.mobile.task.TaskType;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the host: launches the app's activity, stores what the server's sync would bring through
 * the DAO, and calls each job once, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// setup() takes the activity through creation, start and resume, so it can serve as a full
		// Context for preferences, the DAO and views.
		ProgressionActivity activity = Robolectric.buildActivity(ProgressionActivity.class).setup().get();
		// The server and session preferences are stored first so every later step sees them.
		Utils.savePreference(activity, ProgressionPreference.SERVER, "localhost:8080");
		Utils.savePreference(activity, ProgressionPreference.UID, "session 1");
		ProgressionDao dao = ProgressionDao.getInstance(activity);

		// Settings are string properties named after MobileSetting constants; clearing them near
		// the end changes the print step from the offline to the online result.
		Profile profile = record(new Profile(), 1, "profile-1", null);
		profile.setHumanResource(record(new HumanResource(), 7, "hr-7", "Alex Smith"));
		profile.getMobileSettings().getProperty().add(new Property("TXS_ICON", "true"));
		profile.getMobileSettings().getProperty().add(new Property("TXS_OFFLINE_PRINT", "true"));
		// Saved with a null parent reference; only the task item below passes a parent.
		dao.save(profile, null);

		// Stored under id 3 so the kind definition can reference it; the task's kind value R shows
		// as Repair.
		LocalizablePropertyOptionsList kinds = record(new LocalizablePropertyOptionsList(), 3, "kinds", null);
		kinds.getOptions().getRecord().add(new LocalizablePropertyOptionsList.Option("R", "Repair"));
		kinds.getOptions().getRecord().add(new LocalizablePropertyOptionsList.Option("I", "Install"));
		dao.save(kinds, null);

		TaskType type = record(new TaskType(), 2, "type-2", "Service call");
		type.getPropertyDefinitions().add(definition("visit", "Visit", "datetime"));
		type.getPropertyDefinitions().add(definition("amount", "Amount", "currency"));
		type.getPropertyDefinitions().add(definition("paid", "Paid", "boolean"));
		type.getPropertyDefinitions().add(definition("kind", "Kind", "localizable_list"));
		// Index 3 is the kind definition added just above, the only one with a localizable list
		// widget.
		type.getPropertyDefinitions().get(3).setLocalizableOptionsListRef(RecordsUtils.createRecordRef(kinds));
		dao.save(type, null);

		// A 40 by 20 ARGB bitmap is encoded to PNG so the signature record holds real image bytes;
		// PNG ignores the quality argument.
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		TaskSignature signature = record(new TaskSignature(), 4, "sig-4", null);
		signature.setData(png.toByteArray());
		dao.save(signature, null);

		// Properties come in name, value pairs: visit is an epoch-millisecond instant, amount a
		// decimal string, paid a boolean string and kind the stored option value.
		Task task = record(new Task(), 5, "task-5", null, "visit", "1767261600000", "amount", "12.5", "paid", "true", "kind", "R");
		task.setCode("T-100");
		task.setTypeRef(RecordsUtils.createRecordRef(type));
		// The client signature points at the saved signature record by reference, not by holding
		// its bytes.
		task.setSignatureRef(TaskSignatureType.CLIENT, RecordsUtils.createRecordRef(signature));
		dao.save(task, null);
		// The item is saved with the task's reference as parent, tying it to task-5.
		dao.save(record(new TaskItem(), 6, "item-6", null, "part", "Filter"), RecordsUtils.createRecordRef(task));

		// For each definition the value is read from the task's properties, turned into a field in
		// EDIT mode with a fresh label view and no configuration, then read back and formatted;
		// amount 12.5, for instance, formats as 12.50 per the field tests.
		for (PropertyDefinition definition : type.getPropertyDefinitions()) {
			Object value = RecordsUtils.getPropertyValue(task.getProperties(), definition.getName());
			View field = FieldFactory.createField(activity, task, definition, value, new TextView(activity), null, EditMode.EDIT);
			// The value is cast to String for formatting, which holds because every property here
			// was stored as a string.
			System.out.println(definition.getName() + ": " + field.getClass().getSimpleName() + " reads "
					+ FieldFactory.parseValue(field) + ", shows " + FieldFactory.formatProperty(definition, (String) value, activity));
		}

		// Prints resource entry names rather than ids, so the output reads as layout names.
		System.out.println("task list row: " + activity.getResources().getResourceEntryName(TaskListLayouts.getListLayout(activity)));
		System.out.println("batch list row: " + activity.getResources().getResourceEntryName(TaskListLayouts.getBatchListLayout(activity)));

		WebView webView = new WebView(activity);
		// JavaScript is enabled on the view before any generator loads into it.
		webView.getSettings().setJavaScriptEnabled(true);
		// Robolectric's shadow of the web view records the last URL loaded, which is how the
		// preview's target is read back.
		TXPrintGenerator generator = new TXPrintGenerator(activity, dao, webView, task, null);
		generator.loadPreview();
		System.out.println("offline print: " + shadowOf(webView).getLastLoadedUrl());
		System.out.println("desktop print: " + generator.getDesktopPrintUrl("invoice"));

		// Clearing the settings, saving the profile again and calling getProfile(true) before
		// building a new generator lets the last preview run without the offline print setting.
		profile.getMobileSettings().getProperty().clear();
		dao.save(profile, null);
		dao.getProfile(true);
		new TXPrintGenerator(activity, dao, webView, task, null).loadPreview();
		System.out.println("online print: " + shadowOf(webView).getLastLoadedUrl());
	}
}
