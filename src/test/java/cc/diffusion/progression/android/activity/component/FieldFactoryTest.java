/*
 * Checks FieldFactory under Robolectric: how each widget string maps to a view, how defaults,
 * pickers, history and updates change a field's value and dirty tag, and how values are formatted
 * for display. Each test starts from a fresh activity with two stored option lists, colours at id
 * 1 and kinds at id 2, which every definition built by def points at, and a task whose client
 * properties feed the entity widget.
 */
package cc.diffusion.progression.android.activity.component;

import static cc.diffusion.progression.android.TestRecords.definition;
import static cc.diffusion.progression.android.TestRecords.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cc.diffusion.progression.android.activity.ProgressionActivity;
import cc.diffusion.progression.android.dao.ProgressionDao;
import cc.diffusion.progression.android.dragonfly.R;
import cc.diffusion.progression.android.utils.Utils;
import cc.diffusion.progression.ws.mobile.base.LocalizablePropertyOptionsList;
import cc.diffusion.progression.ws.mobile.base.PropertyConfiguration;
import cc.diffusion.progression.ws.mobile.base.PropertyDefinition;
import cc.diffusion.progression.ws.mobile.base.PropertyOptionsList;
import cc.diffusion.progression.ws.mobile.base.RecordRef;
import cc.diffusion.progression.ws.mobile.task.Task;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FieldFactoryTest {
	/**
	 * A fixed epoch-millisecond instant shared by the date and datetime cases.
	 */
	private static final String INSTANT = "1767261600000";

	private ProgressionActivity activity;
	/**
	 * client.id 42 and client ACME are what the entity widget reads for a client definition; JUnit
	 * builds a new instance per test, so reassigning it in one test does not leak into another.
	 */
	private Task task = record(new Task(), 5, "task-5", null, "client.id", "42", "client", "ACME");

	@Before
	public void setUp() {
		// Lists are saved under the ids that def's references use: colours at 1 as plain strings,
		// kinds at 2 mapping R to Repair.
		activity = Robolectric.buildActivity(ProgressionActivity.class).setup().get();
		ProgressionDao dao = ProgressionDao.getInstance(activity);
		PropertyOptionsList colours = record(new PropertyOptionsList(), 1, "colours", null);
		colours.getOptions().getValue().addAll(Arrays.asList("red", "blue"));
		dao.save(colours, null);
		LocalizablePropertyOptionsList kinds = record(new LocalizablePropertyOptionsList(), 2, "kinds", null);
		kinds.getOptions().getRecord().add(new LocalizablePropertyOptionsList.Option("R", "Repair"));
		dao.save(kinds, null);
	}

	private PropertyDefinition def(String widget) {
		// The widget string serves as name and label, except entity, named client to match the
		// task's client properties; a null widget gives a null name.
		PropertyDefinition definition = definition("entity".equals(widget) ? "client" : widget, widget, widget);
		// Every definition gets both list references and the Client entity name whatever its
		// widget, so each case finds what it needs.
		definition.setOptionsListRef(new RecordRef("PropertyOptionsList", null, 1, null));
		definition.setLocalizableOptionsListRef(new RecordRef("LocalizablePropertyOptionsList", null, 2, null));
		definition.setEntityName("Client");
		return definition;
	}

	private View create(String widget, Object value) {
		// No label view and no configuration, in EDIT mode, the mode in which defaults are not
		// applied.
		return FieldFactory.createField(activity, task, def(widget), value, null, null, EditMode.EDIT);
	}

	private String format(String widget, String value) {
		return FieldFactory.formatProperty(def(widget), value, activity);
	}

	@Test
	public void createFieldGivesEachWidgetItsView() {
		// Each text-entry widget must set exactly this input type and show the value 7 unchanged;
		// currency adds decimal, and textarea adds sentence caps and multiple lines.
		Object[][] inputs = { { "phone", InputType.TYPE_CLASS_PHONE },
				{ "email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS },
				{ "integer", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED },
				{ "currency", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED },
				{ "textarea", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE } };
		for (Object[] input : inputs) {
			EditText field = (EditText) create((String) input[0], "7");
			assertEquals(input[1], field.getInputType());
			assertEquals("7", field.getText().toString());
		}
		// Plain text stays to one line.
		assertEquals(1, ((EditText) create("text", "x")).getMaxLines());

		// A date shows the instant through Utils.DATE_FORMAT.
		assertEquals(Utils.DATE_FORMAT.format(Long.parseLong(INSTANT)), ((Button) create("date", INSTANT)).getText().toString());
		// A datetime of 0 counts as no value: the button is blank and carries no datetime_value
		// tag.
		Button datetime = (Button) create("datetime", "0");
		assertEquals("", datetime.getText().toString());
		assertNull(datetime.getTag(R.integer.datetime_value));

		// TRUE in capitals still checks the box.
		assertTrue(((CheckBox) create("boolean", "TRUE")).isChecked());
		// options keeps a key listener on its text view so it can be typed into, while list, built
		// from the same colours, has none.
		ComboBox options = (ComboBox) create("options", "blue");
		assertEquals("blue", options.getText());
		assertNotNull(((TextView) options.getChildAt(0)).getKeyListener());
		assertNull(((TextView) ((ComboBox) create("list", null)).getChildAt(0)).getKeyListener());
		// localizable_list shows the label Repair for the stored value R.
		assertEquals("Repair", ((ComboBox) create("localizable_list", "R")).getText());
		// Victoria is shown as given, and a null country shows as empty text.
		assertEquals("Victoria", ((ProvinceComboBox) create("state", "Victoria")).getText());
		assertEquals("", ((CountryComboBox) create("country", null)).getText());

		// The entity value comes from the task's client.id and client properties, giving id 42 and
		// label ACME.
		WidgetEntity entity = (WidgetEntity) create("entity", null);
		assertEquals(42, entity.getValue().getId());
		assertEquals("ACME", entity.getText().toString());
		// Without those properties the entity value is null.
		task = record(new Task(), 6, "task-6", null);
		assertNull(((WidgetEntity) create("entity", null)).getValue());

		// A mandatory configuration makes the label bold, and a field built from its own value
		// starts with is_dirty false.
		TextView label = new TextView(activity);
		PropertyConfiguration mandatory = new PropertyConfiguration();
		mandatory.setMandatory(true);
		View field = FieldFactory.createField(activity, task, def("phone"), "1", label, mandatory, EditMode.EDIT);
		assertEquals(Typeface.BOLD, label.getTypeface().getStyle());
		assertEquals(false, field.getTag(R.integer.is_dirty));
	}

	@Test
	public void defaultsFillEmptyValuesInCreateAndProgressOnly() {
		// Default ACME with entity id 9 fills only empty values, only in modes other than EDIT,
		// and marks the field dirty when it does.
		PropertyConfiguration conf = new PropertyConfiguration();
		conf.setDefaultValue("ACME");
		conf.setDefaultValueEntityId(9);
		for (EditMode mode : EditMode.values()) {
			boolean filled = mode != EditMode.EDIT;
			View text = FieldFactory.createField(activity, task, def("text"), "", null, conf, mode);
			assertEquals(filled ? "ACME" : "", FieldFactory.parseValue(text));
			assertEquals(filled, text.getTag(R.integer.is_dirty));
		}
		// A non-empty value wins over the default and stays clean.
		View kept = FieldFactory.createField(activity, task, def("text"), "mine", null, conf, EditMode.CREATE);
		assertEquals("mine", FieldFactory.parseValue(kept));
		assertEquals(false, kept.getTag(R.integer.is_dirty));

		// An entity reference with id 0 counts as empty, so PROGRESS mode swaps in id 9 labelled
		// ACME.
		WidgetEntity entity = (WidgetEntity) FieldFactory.createField(activity, task, def("entity"),
				new RecordRef(null, null, 0, null), null, conf, EditMode.PROGRESS);
		assertEquals(9, entity.getValue().getId());
		assertEquals("ACME", entity.getValue().getLabel());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void pickersSetTextValueAndDirtyWhileTheActivityHoldsTheButton() {
		// Clicking a picker button registers it on the activity; a confirmed pick writes the text,
		// sets is_dirty and clears the registration.
		Button date = (Button) create("date", INSTANT);
		date.performClick();
		assertSame(date, activity.getPickerButton());
		DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate months count from 0, so month 1 is February and the text reads 2026-02-15.
		datePicker.updateDate(2026, 1, 15);
		datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work queued by the click run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-02-15", date.getText().toString());
		assertEquals(true, date.getTag(R.integer.is_dirty));
		assertNull(activity.getPickerButton());

		// A time button starting empty takes the picked 9:05, and parseValue returns it as epoch
		// milliseconds in a string.
		Button time = (Button) create("time", null);
		time.performClick();
		TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timePicker.updateTime(9, 5);
		timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("09:05", Utils.TIME_FORMAT.format(Long.parseLong((String) FieldFactory.parseValue(time))));

		Button datetime = (Button) create("datetime", INSTANT);
		datetime.performClick();
		assertSame(datetime, activity.getPickerButton());
		// The dialog combines its date and time pickers into one instant: month 2 is March, so the
		// result reads 2027-03-03 08:30.
		DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2026, picker.getDatePicker().getYear());
		picker.getDatePicker().updateDate(2027, 2, 3);
		picker.getTimePicker().setCurrentHour(8);
		picker.getTimePicker().setCurrentMinute(30);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2027-03-03 08:30", Utils.DATETIME_FORMAT.format(Long.parseLong((String) FieldFactory.parseValue(datetime))));
		assertEquals(true, datetime.getTag(R.integer.is_dirty));
		assertNull(activity.getPickerButton());
	}

	@Test
	public void parseValueReadsEachFieldAndKeepsTheFiveNewestHistoryEntries() {
		// parseValue returns strings for text, booleans and dates, null for an empty date, the
		// stored value R rather than its label, and the very RecordRef an entity field holds.
		assertEquals("555", FieldFactory.parseValue(create("phone", "555")));
		// The string no leaves the box unchecked, so it reads back as false.
		assertEquals("false", FieldFactory.parseValue(create("boolean", "no")));
		assertNull(FieldFactory.parseValue(create("date", null)));
		assertEquals(INSTANT, FieldFactory.parseValue(create("datetime", INSTANT)));
		assertEquals("R", FieldFactory.parseValue(create("localizable_list", "R")));
		RecordRef ref = new RecordRef("Client", null, 3, "Globex");
		assertSame(ref, FieldFactory.parseValue(create("entity", ref)));
		// Blank covers whitespace-only text and an entity reference with an empty UID and id 0.
		assertTrue(FieldFactory.fieldValueIsBlankOrNull(create("text", " ")));
		assertTrue(FieldFactory.fieldValueIsBlankOrNull(create("entity", new RecordRef(null, "", 0, null))));
		assertFalse(FieldFactory.fieldValueIsBlankOrNull(create("entity", ref)));

		PropertyDefinition historable = def("text");
		historable.setHistorable(true);
		// Parsing with the last argument true records each value: after a to f only the five
		// newest remain, f|e|d|c|b, and the repeated d, already present, leaves the order
		// unchanged.
		for (String value : new String[] { "a", "b", "c", "d", "e", "f", "d" }) {
			View field = FieldFactory.createField(activity, task, historable, value, null, null, EditMode.EDIT);
			FieldFactory.parseValue(activity, task, field, true);
		}
		// History lives in a preference keyed by record type and property name, here Task_text,
		// newest first and pipe-separated.
		assertEquals("f|e|d|c|b", Utils.getPreference(activity, "Task_text"));
		// A new field for the same property carries that history as a list in its historic_values
		// tag.
		View offered = FieldFactory.createField(activity, task, historable, null, null, null, EditMode.EDIT);
		assertEquals(Arrays.asList("f", "e", "d", "c", "b"), offered.getTag(R.integer.historic_values));
		// With no widget, parseValue still returns the entered text g.
		historable.setWidget(null);
		assertEquals("g", FieldFactory.parseValue(activity, task,
				FieldFactory.createField(activity, task, historable, "g", null, null, EditMode.EDIT), true));
	}

	@Test
	public void updateFieldPutsEachValueInItsField() {
		// Currency updates round to two decimals: 3.456 reads back as 3.46.
		View currency = create("currency", null);
		FieldFactory.updateField(currency, "3.456");
		assertEquals("3.46", FieldFactory.parseValue(currency));
		// Updating a date field marks it dirty, and it reads back the same instant.
		View date = create("date", null);
		FieldFactory.updateField(date, INSTANT);
		assertEquals(INSTANT, FieldFactory.parseValue(date));
		assertEquals(true, date.getTag(R.integer.is_dirty));
		View checkBox = create("boolean", null);
		FieldFactory.updateField(checkBox, "true");
		assertEquals("true", FieldFactory.parseValue(checkBox));
		// Updating a localizable list with the value R shows the label Repair.
		ComboBox localizable = (ComboBox) create("localizable_list", null);
		FieldFactory.updateField(localizable, "R");
		assertEquals("Repair", localizable.getText());

		// An entity field accepts a whole record, taking its UID and label, or a RecordRef, kept
		// as the same object; a string or a number throws IllegalArgumentException.
		WidgetEntity entity = (WidgetEntity) create("entity", null);
		FieldFactory.updateField(entity, record(new Task(), 8, "t8", "Job 8"));
		assertEquals("t8", entity.getValue().getUID());
		assertEquals("Job 8", entity.getText().toString());
		RecordRef ref = new RecordRef("Client", null, 3, "Globex");
		FieldFactory.updateField(entity, ref);
		assertSame(ref, entity.getValue());
		assertThrows(IllegalArgumentException.class, () -> FieldFactory.updateField(entity, "Globex"));
		assertThrows(IllegalArgumentException.class, () -> FieldFactory.updateField(entity, 3L));
		// A field with no widget takes and returns plain text.
		View plain = create(null, null);
		FieldFactory.updateField(plain, "note");
		assertEquals("note", FieldFactory.parseValue(plain));
	}

	@Test
	public void formatPropertyGivesDisplayText() {
		// Dates and datetimes use the Utils formats, currency pads to two decimals, booleans read
		// Yes for TRUE and No for 0, and localizable values show their label.
		long instant = Long.parseLong(INSTANT);
		assertEquals(Utils.DATE_FORMAT.format(instant), format("date", INSTANT));
		assertEquals(Utils.DATETIME_FORMAT.format(instant), format("datetime", INSTANT));
		assertEquals("12.50", format("currency", "12.5"));
		assertEquals("Yes", format("boolean", "TRUE"));
		assertEquals("No", format("boolean", "0"));
		assertEquals("Repair", format("localizable_list", "R"));
		// With no definition or no widget the text passes through unchanged, and a date that is
		// not a number formats as empty text.
		assertEquals("plain", FieldFactory.formatProperty(null, "plain", activity));
		assertEquals("plain", format(null, "plain"));
		assertEquals("", format("date", "soon"));
	}
}
