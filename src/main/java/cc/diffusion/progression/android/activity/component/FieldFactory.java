/*
 * Builds, reads, writes and formats Android input views for record properties, choosing the view
 * type from the widget name in a PropertyDefinition. createField picks the view, applies defaults
 * and mandatory styling, and stores metadata in view tags (definition, configuration, label, dirty
 * flag, chosen date, open picker, history list). parseValue and updateField later read those tags
 * back, so they expect views that createField built. formatProperty makes display text from a
 * stored value without any view. Date, time and datetime values travel as strings of epoch
 * milliseconds.
 */
package cc.diffusion.progression.android.activity.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import cc.diffusion.progression.android.activity.ProgressionActivity;
import cc.diffusion.progression.android.dao.ProgressionDao;
import cc.diffusion.progression.android.dragonfly.R;
import cc.diffusion.progression.android.utils.RecordsUtils;
import cc.diffusion.progression.android.utils.Utils;
import cc.diffusion.progression.ws.mobile.base.LocalizablePropertyOptionsList;
import cc.diffusion.progression.ws.mobile.base.PropertyConfiguration;
import cc.diffusion.progression.ws.mobile.base.PropertyDefinition;
import cc.diffusion.progression.ws.mobile.base.PropertyOptionsList;
import cc.diffusion.progression.ws.mobile.base.Record;
import cc.diffusion.progression.ws.mobile.base.RecordRef;
import cc.diffusion.progression.ws.mobile.task.Task;
import cc.diffusion.progression.ws.mobile.task.TaskItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.validator.GenericValidator;

/**
 * Stateless helper: every member is static and no state is kept between calls.
 */
public class FieldFactory {

	/**
	 * The record is read only by the entity branch and the historable text branch, so callers need
	 * a non-null record only for those. Returns a view sized for a TableRow, with metadata tags
	 * set for parseValue and updateField.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static View createField(final ProgressionActivity context, Record record,
			PropertyDefinition propertyDefinition, Object fieldValue,
			TextView labelTV, PropertyConfiguration propertyConfiguration, EditMode editMode) {
		View field = null;
		
		// With no definition or no widget name, the field falls through to the plain text branch
		// at the end.
		String widget = "text";
		if (propertyDefinition != null && propertyDefinition.getWidget() != null) {
			widget = propertyDefinition.getWidget();
		}

		// Set only when a configured default fills an empty value, so a prefilled field counts as
		// changed before the user touches it. The final tag write at the end uses this flag and
		// overrides the false set inside the date and time branches.
		boolean dirty = false;
		
		if (propertyConfiguration != null) {
			if (propertyConfiguration.isMandatory() && labelTV != null) {
				labelTV.setTypeface(null, Typeface.BOLD);
			}
			
			// Defaults apply only when creating or progressing; a blank value in any other mode
			// stays blank. valueIsBlankOrNull throws for a value that is neither a String nor a
			// RecordRef.
			if ((valueIsBlankOrNull(fieldValue)) &&
					(editMode == EditMode.CREATE || editMode == EditMode.PROGRESS)) {
				
				Object defaultValue = propertyConfiguration.getDefaultValue();
				if (!valueIsBlankOrNull(defaultValue)) {
					// For entities the default string becomes the display name, paired with the
					// configured entity id. The entity branch below then gets a RecordRef and
					// skips its lookup in the record's properties.
					if ("entity".equalsIgnoreCase(widget)) {
						long entityId = propertyConfiguration.getDefaultValueEntityId();
						defaultValue = new RecordRef(null, null, entityId, (String) defaultValue);
					}
					dirty = true;
				}
				// Runs even when the default is blank, so a null value may become "" (or the
				// reverse), with dirty left false.
				fieldValue = defaultValue;
			}
		}
		
    	// The text-like branches differ only in the input type, which picks the soft keyboard;
    	// each casts the value to String.
    	if (widget.equalsIgnoreCase("phone")) {
			field = new EditText(context);
			((EditText) field).setText((String) fieldValue);
			((EditText) field).setInputType(InputType.TYPE_CLASS_PHONE);
    	} 
    	
    	else if (widget.equalsIgnoreCase("email")) {
			field = new EditText(context);
			((EditText) field).setText((String) fieldValue);
			((EditText) field).setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    	} 	
    	
    	else if (widget.equalsIgnoreCase("integer")) {
			field = new EditText(context);
			((EditText) field).setText((String) fieldValue);
			((EditText) field).setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_SIGNED);
    	}    	 

    	else if (widget.equalsIgnoreCase("float")) {
			field = new EditText(context);
			((EditText) field).setText((String) fieldValue);
			((EditText) field).setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL + InputType.TYPE_NUMBER_FLAG_SIGNED);
    	} 
    	
    	else if (widget.equalsIgnoreCase("currency")) {
			// Same keyboard as float; currency formatting happens only in updateField and
			// formatProperty.
			field = new EditText(context);
			((EditText) field).setText((String) fieldValue);
			((EditText) field).setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL + InputType.TYPE_NUMBER_FLAG_SIGNED);
    	}
    	
    	else if (widget.equalsIgnoreCase("date")) {
        	// A blank or non-numeric value leaves date at -1, and so does zero. The button then
        	// shows no text and has no datetime_value tag, and parseValue returns null until a
        	// date is picked.
        	String s = (String) fieldValue;
        	long date = -1;
        	if (GenericValidator.isLong(s)) {
        		date = Long.parseLong(s);
        	}
        	
        	field = new Button(context);
        	((Button) field).setWidth(100);
        	
        	final View finalField = field;
			// When no value is stored this Calendar starts at the current time, so the picker
			// opens on today. The click listener and the set callback share it.
			final Calendar cal = Calendar.getInstance();
			if (date > 0) {
				cal.setTimeInMillis(date);
				((Button) field).setText(Utils.DATE_FORMAT.format(cal.getTimeInMillis()));
				field.setTag(R.integer.datetime_value, cal);
			}
	    	final Button pickButton = (Button) field;
			field.setTag(R.integer.is_dirty, false);
			
			field.setOnClickListener(new View.OnClickListener() {
        		@Override
				public void onClick(final View v) {
					// On each click a new dialog starts from cal. Picking a date changes only
					// year, month and day, keeps the time of day, and stores the same Calendar in
					// the tag.
					DatePickerDialog dp = new DatePickerDialog(
							context, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									finalField.setTag(R.integer.is_dirty, true);
									cal.set(year, monthOfYear, dayOfMonth);
									pickButton.setText(Utils.DATE_FORMAT.format(cal.getTimeInMillis()));
									finalField.setTag(R.integer.datetime_value, cal);
								}
							}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH));
					
					// The open dialog is recorded on the button and in the activity before show
					// and again in onShow. Dismissal clears both, so they point at a dialog only
					// while one is open.
					v.setTag(R.integer.picker, dp);
					context.setPickerButton((Button) v);
					dp.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							v.setTag(R.integer.picker, dialog);
							context.setPickerButton((Button) v);
						}
					});
					dp.setOnDismissListener(new DialogInterface.OnDismissListener() {						
						@Override
						public void onDismiss(DialogInterface dialog) {
							v.setTag(R.integer.picker, null);
							context.setPickerButton(null);
						}
					});
					
					dp.show();
				}
			});
    	} 
    	
    	else if (widget.equalsIgnoreCase("time")) {
        	// Same value handling as the date branch, but the stored value is formatted as a time.
        	String s = (String) fieldValue;
        	long date = -1;
        	if (GenericValidator.isLong(s)) {
        		date = Long.parseLong(s);
        	}
        	
        	field = new Button(context);
        	((Button) field).setWidth(100);
        	
        	final View finalField = field;
			final Calendar cal = Calendar.getInstance();
			if (date > 0) {
				cal.setTimeInMillis(date);
				((Button) field).setText(Utils.TIME_FORMAT.format(cal.getTimeInMillis()));
				field.setTag(R.integer.datetime_value, cal);
			}
	    	final Button pickButton = (Button) field;
			field.setTag(R.integer.is_dirty, false);
			
			field.setOnClickListener(new View.OnClickListener() {
        		@Override
				public void onClick(final View v) {
					// A 24-hour picker: choosing a time changes only hour and minute, so the date
					// part stays the stored day, or today when none was stored.
					TimePickerDialog dp = new TimePickerDialog(
							context, new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker view, int hour, int minute) {
									finalField.setTag(R.integer.is_dirty, true);
									cal.set(Calendar.HOUR_OF_DAY, hour);
									cal.set(Calendar.MINUTE, minute);
									pickButton.setText(Utils.TIME_FORMAT.format(cal.getTimeInMillis()));
									finalField.setTag(R.integer.datetime_value, cal);
								}
							}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
					
					
					v.setTag(R.integer.picker, dp);
					context.setPickerButton((Button) v);
					dp.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							v.setTag(R.integer.picker, dialog);
							context.setPickerButton((Button) v);
						}
					});
					dp.setOnDismissListener(new DialogInterface.OnDismissListener() {						
						@Override
						public void onDismiss(DialogInterface dialog) {
							v.setTag(R.integer.picker, null);
							context.setPickerButton(null);
						}
					});
					
					dp.show();
				}
			});
    	} 
		
		else if (widget.equalsIgnoreCase("datetime")) {
        	String s = (String) fieldValue;
        	long date = -1;
        	if (GenericValidator.isLong(s)) {
        		date = Long.parseLong(s);
        	}
        	
        	// Wider button, for the combined text.
        	field = new Button(context);
        	((Button) field).setWidth(200);
        	
        	final View finalField = field;
			final Calendar cal = Calendar.getInstance();
			if (date > 0) {
				cal.setTimeInMillis(date);
				((Button) field).setText(Utils.DATETIME_FORMAT.format(cal.getTimeInMillis()));
				field.setTag(R.integer.datetime_value, cal);
			}
	    	
			field.setTag(R.integer.is_dirty, false);
			
			field.setOnClickListener(new View.OnClickListener() {
        		@Override
				public void onClick(final View v) {
					// Unlike the date and time branches, no set callback is wired here. The dialog
					// gets the button itself, and cal is used only for the initial text and tag.
					DateTimePickerDialog dp = new DateTimePickerDialog(context, (Button) finalField);
					
					v.setTag(R.integer.picker, dp);
					context.setPickerButton((Button) v);
					dp.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							v.setTag(R.integer.picker, dialog);
							context.setPickerButton((Button) v);
						}
					});
					dp.setOnDismissListener(new DialogInterface.OnDismissListener() {						
						@Override
						public void onDismiss(DialogInterface dialog) {
							v.setTag(R.integer.picker, null);
							context.setPickerButton(null);
						}
					});
					
					dp.show();
				}
			});
    	} 
    	
		else if (widget.equalsIgnoreCase("boolean")) {
			// Only "true" in any case checks the box; null or any other text leaves it unchecked.
			boolean value = fieldValue != null && ((String) fieldValue).equalsIgnoreCase("TRUE");
			
			field = new CheckBox(context);
			((CheckBox) field).setChecked(value);
    	} 
		
    	else if (widget.equalsIgnoreCase("options") || widget.equalsIgnoreCase("list")) {
    		// "options" and "list" share this branch; the ComboBox flag is true only for "list".
    		// Options come from the local DAO through the definition's options list reference.
    		PropertyOptionsList list = null;
    		if (propertyDefinition.getOptionsListRef() != null) {
    			ProgressionDao dao = ProgressionDao.getInstance(context);
        		list = dao.getPropertyOptionsList(propertyDefinition.getOptionsListRef().getId());
    		}
        			
            ArrayAdapter<Object> arr;
            if (list != null) {
            	arr = new ArrayAdapter<Object>(context, android.R.layout.simple_spinner_item, list.getOptions().getValue().toArray());
            } else {
            	// With no list, the adapter holds a single empty string.
            	arr = new ArrayAdapter<Object>(context, android.R.layout.simple_spinner_item, new String[] {""});
            }
            
            field = new ComboBox(context, widget.equalsIgnoreCase("list"));
            ((ComboBox) field).setAdapter(arr);
            ((ComboBox) field).setMaxLength(1024);
            
            // A blank value leaves the box empty.
            String s = (String) fieldValue;
            if (!GenericValidator.isBlankOrNull(s)) {
            	((ComboBox) field).setText(s);
            }
    	} 
    	 
		
		else if (widget.equalsIgnoreCase("localizable_list")) {
    		// The adapter holds option records, and the stored value is shown as its label.
    		// parseValue turns the label back into the value.
    		LocalizablePropertyOptionsList list = null;
    		if (propertyDefinition.getLocalizableOptionsListRef() != null) {
    			ProgressionDao dao = ProgressionDao.getInstance(context);
        		list = dao.getLocalizablePropertyOptionsList(propertyDefinition.getLocalizableOptionsListRef().getId());
    		}
        			
            ArrayAdapter<Object> arr;
            if (list != null && list.getOptions() != null) {
            	arr = new ArrayAdapter<Object>(context, android.R.layout.simple_spinner_item, list.getOptions().getRecord());
            } else {
            	arr = new ArrayAdapter<Object>(context, android.R.layout.simple_spinner_item, new String[] {""});
            }
            
            field = new ComboBox(context, true);
            ((ComboBox) field).setAdapter(arr);
            ((ComboBox) field).setMaxLength(1024);
            
            // Without a loaded list the stored value is not shown at all.
            if (list != null) {
            	String s = (String) fieldValue;
            	if (!GenericValidator.isBlankOrNull(s)) {
            		((ComboBox) field).setText(list.getLabelFromValue(s));
            	}
            }
    	} 
		 
		
    	else if (widget.equalsIgnoreCase("state")) {
    		field = new ProvinceComboBox(context);
    		((ProvinceComboBox) field).setValue((String) fieldValue);
    	} 
    	
    	else if (widget.equalsIgnoreCase("country")) {
    		field = new CountryComboBox(context);
    		((CountryComboBox) field).setValue((String) fieldValue);
    	} 
    	
    	else if ("entity".equalsIgnoreCase(widget) && !GenericValidator.isBlankOrNull(propertyDefinition.getEntityName())) {
    		if (!(fieldValue instanceof RecordRef)) {
				long entityId = 0;
				Object p = RecordsUtils.getPropertyValue(record.getProperties(),
						propertyDefinition.getName() + ".id");
				if (p instanceof String) {
    				String pStr = (String) p;
    				if (!GenericValidator.isBlankOrNull(pStr)) {
    					// A non-numeric id string makes parseLong throw here.
    					entityId = Long.parseLong(pStr);
    				}
				} else if (p instanceof Integer) {
					entityId = (Integer) p;
				}
    			
    			// Id 0 or a missing id gives a null reference rather than an empty one.
    			if (entityId > 0) {
    				String name = (String) RecordsUtils.getPropertyValue(record.getProperties(), propertyDefinition.getName());
    				fieldValue = new RecordRef(null, null, entityId, name);
    			} else {
    				fieldValue = null;
    			}
    		}
    		
			// TaskItem is checked before Task; any other record type passes a null parent UID.
			String parentUID = null;
			if (record instanceof TaskItem) {
				parentUID = "item";
			} else if (record instanceof Task) {
				parentUID = "task";
			}
			
    		field = new WidgetEntity(context, propertyDefinition, (RecordRef) fieldValue, parentUID);
    	} 
    	
    	else {
    		// Historable text offers recent entries kept in preferences under
    		// "<recordType>_<propertyName>", separated by '|'. parseValue with validateHistorable
    		// set keeps that list up to date.
    		if (propertyDefinition != null && propertyDefinition.isHistorable()) {
    			field = new ComboBox(context);
    			
    			List<String> values = null;
    			ArrayAdapter arr;
    			
    			String s = Utils.getPreference(context, record.getRecordType().toString() + "_" + propertyDefinition.getName());
    			if (!GenericValidator.isBlankOrNull(s)) {
    				values = Utils.split(s, '|');
    				// parseValue reads this list to add the newly entered value at its front.
    				field.setTag(R.integer.historic_values, values);
            		arr = new ArrayAdapter(context, android.R.layout.simple_spinner_item, values);
    			} else {
            		arr = new ArrayAdapter(context, android.R.layout.simple_spinner_item, new String[] {""});
    			}
    			
                ((ComboBox) field).setAdapter(arr);
                ((ComboBox) field).setMaxLength(1024);
                
                String str = (String) fieldValue;
                if (!GenericValidator.isBlankOrNull(str)) {
                	((ComboBox) field).setText(str);
                }
    		} else {
    			// Capped at 1024 characters, the same as the ComboBox max length.
    			field = new EditText(context);
    			((EditText) field).setText((String) fieldValue);
    			((EditText) field).setFilters(new InputFilter[] { new InputFilter.LengthFilter(1024) });
    		}
    		
    		if (field instanceof EditText) {
    			((EditText) field).setSingleLine(true);
    		}
    		
    		// "textarea" reaches this point because no branch above matches it; it turns the field
    		// multi-line with sentence capitalisation.
    		if (propertyDefinition != null && "textarea".equalsIgnoreCase(propertyDefinition.getWidget())) {
    			((EditText) field).setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    			((EditText) field).setSingleLine(false);
    		}
    	}
    	
		// These tags carry the label, definition and configuration that parseValue and updateField
		// read.
		if (labelTV != null) {
			field.setTag(R.integer.label, labelTV);
		}
		if (propertyDefinition != null) {
			field.setTag(R.integer.prop_def, propertyDefinition);
		}
		if (propertyConfiguration != null) {
			field.setTag(R.integer.conf, propertyConfiguration);
		}
		field.setTag(R.integer.is_dirty, dirty);
    	
    	// All three cases use 14sp. Edit texts move focus to the next field from the keyboard, and
    	// buttons keep their text left-aligned.
    	if (field instanceof ComboBox) {
    		((ComboBox) field).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	} else if (field instanceof EditText) {
    		((EditText) field).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    		((EditText) field).setImeOptions(EditorInfo.IME_ACTION_NEXT);
    	} else if (field instanceof Button) {
    		((Button) field).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    		((Button) field).setGravity(Gravity.LEFT + Gravity.CENTER_VERTICAL);
    	}
    	
    	
    	// Fills the row's width with 5-pixel side margins, so the view is meant to sit in a
    	// TableRow.
    	TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
    	params.setMargins(5, 0, 5, 0);
    	params.gravity = Gravity.CENTER_VERTICAL;
    	field.setLayoutParams(params);
    	
    	return field;
	}


	/**
	 * Reads the value with no context or record, so the history list is never updated.
	 */
	public static Serializable parseValue(View view) {
		return parseValue(null, null, view, false);
	}
	
	@SuppressWarnings("unchecked")
	public static Serializable parseValue(Context context, Record record, View view, boolean validateHistorable) {
		Serializable value = null;
		
		if (view instanceof EditText) {
			value = ((EditText) view).getText().toString();
		}
		
		else if (view instanceof CheckBox) {
			value = ((CheckBox) view).isChecked() ? "true" : "false";
		}
		
		else if (view instanceof Button) {
			// Date, time and datetime buttons return their millis from the tag, or null when none
			// was ever set or picked. Other buttons return their label.
			PropertyDefinition propertyDefinition = (PropertyDefinition) view.getTag(R.integer.prop_def);
			if (propertyDefinition.getWidget().equalsIgnoreCase("DATE")
					|| propertyDefinition.getWidget().equalsIgnoreCase("TIME")
					|| propertyDefinition.getWidget().equalsIgnoreCase("DATETIME")) {
				Calendar cal = (Calendar) view.getTag(R.integer.datetime_value);
				if (cal != null) {
					value = String.valueOf(cal.getTimeInMillis());
				}
			} else {
				value = ((Button) view).getText().toString();
			}
		}
		
		else if (view instanceof ComboBox) {
			// Localizable lists turn the shown label back into the stored value through the DAO.
			value = ((ComboBox) view).getText();
			
			PropertyDefinition propertyDefinition = (PropertyDefinition) view.getTag(R.integer.prop_def);
			if ("localizable_list".equalsIgnoreCase(propertyDefinition.getWidget())) {
				ProgressionDao dao = ProgressionDao.getInstance(context);
	    		LocalizablePropertyOptionsList list = dao.getLocalizablePropertyOptionsList(propertyDefinition.getLocalizableOptionsListRef().getId());
				if (list != null) {
					value = list.getValueFromLabel((String) value);
				}
			}
			
			// A value not yet listed goes first and the list is cut to five: ["a","b","c","d","e"]
			// plus "f" gives ["f","a","b","c","d"]. A value already listed keeps its place, and
			// the list is saved either way.
			if (validateHistorable && propertyDefinition != null && propertyDefinition.isHistorable()) {
				List<String> values = (ArrayList<String>) view.getTag(R.integer.historic_values);
				if (values == null) {
					values = new ArrayList<String>();
				}
				
				String str = (String) value;
				if (!values.contains(str)) {
					values.add(0, str);
					
					if (values.size() > 5) {
						values = values.subList(0, 5);
					}
				}
				
				Utils.savePreference(context, record.getRecordType().toString() + "_" + propertyDefinition.getName(), 
						Utils.join(values, "|"));
			}
		}
		
		else if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			// Returns null when nothing is selected.
			if (spinner.getSelectedItemId() != AdapterView.INVALID_ROW_ID) {
				value = (String) spinner.getSelectedItem();
			}
		}
		
		else if (view instanceof WidgetEntity) {
			value = ((WidgetEntity) view).getValue();
		}
		
		return value;
	}


	/**
	 * Returns display text for a stored value. A null definition, or one with no widget name, is
	 * treated as plain text. Blank input, and any failure such as a non-numeric date, gives "".
	 */
	public static String formatProperty(PropertyDefinition propertyDefinition, String source, Activity activity) {
		// The substitute makes the switch below fall to its default and return the source
		// unchanged.
		if (propertyDefinition == null || propertyDefinition.getWidget() == null) {
			propertyDefinition = new PropertyDefinition();
			propertyDefinition.setWidget("text");
		}
			
		try {
			if (GenericValidator.isBlankOrNull(source)) {
				return "";
			}
			
			// Widget names match in any case because they are uppercased first.
			switch (propertyDefinition.getWidget().toUpperCase()) {
			case "DATE":
				return Utils.DATE_FORMAT.format(Long.parseLong(source));
				
			case "TIME": 
				return Utils.TIME_FORMAT.format(Long.parseLong(source));
				
			case "DATETIME":
				return Utils.DATETIME_FORMAT.format(Long.parseLong(source));
				
			case "CURRENCY":
				return Utils.formatCurrency(source);
				
			case "BOOLEAN":
				// Without an activity there is no string lookup, so the raw value is returned.
				if (activity != null) {
					if (source.equalsIgnoreCase("true")) {
						return activity.getString(R.string.yes);
					} else {
						return activity.getString(R.string.no);
					}
				} else {
					return source;
				}
				
			case "LOCALIZABLE_LIST":
				if (propertyDefinition.getLocalizableOptionsListRef() != null) {
					// The activity serves as the DAO's context; a missing list or reference shows
					// the raw value.
					ProgressionDao dao = ProgressionDao.getInstance(activity);
					LocalizablePropertyOptionsList list = dao
							.getLocalizablePropertyOptionsList(propertyDefinition.getLocalizableOptionsListRef().getId());
					if (list != null) {
						return list.getLabelFromValue(source);
					}
				}
				return source;

			default:
				return source;
			}
			
		} catch (Exception e) {
			return "";
		}
	}


	/**
	 * Pushes a value into a view built by createField, finding the widget from the definition tag.
	 * Entities accept a Record or RecordRef and every other widget takes a String. A non-String
	 * value for any other widget, null included, changes nothing.
	 */
	public static void updateField(View field, Object value) {
		PropertyDefinition propertyDefinition = (PropertyDefinition) field.getTag(R.integer.prop_def);
		String widget = "text";
		if (propertyDefinition != null && propertyDefinition.getWidget() != null) {
			widget = propertyDefinition.getWidget();
		}
		
		if (value instanceof String) {
			
			String strValue = (String) value;
			
			if (widget.equalsIgnoreCase("phone")) {
				((EditText) field).setText(strValue);
			} 
			
			else if (widget.equalsIgnoreCase("email")) {
				((EditText) field).setText(strValue);
			} 	
			
			else if (widget.equalsIgnoreCase("integer")) {
				((EditText) field).setText(strValue);
			}	 

			else if (widget.equalsIgnoreCase("float")) {
				((EditText) field).setText(strValue);
			} 
			
			else if (widget.equalsIgnoreCase("currency")) {
				// Unlike createField, the currency text is shown formatted.
				if (strValue != null) {
					String formattedValue = Utils.formatCurrency(strValue);
					((EditText) field).setText(formattedValue);
				}
			}
			
			else if (widget.equalsIgnoreCase("date")) {
				// An unparseable or non-positive value keeps the button's old text and tag, yet
				// the field is still marked dirty.
				long date = -1;
				try {
					date = Long.parseLong(strValue);
				} catch (Exception e) {}
				
				Calendar cal = Calendar.getInstance();
				if (date > 0) {
					cal.setTimeInMillis(date);
					((Button) field).setText(Utils.DATE_FORMAT.format(cal.getTimeInMillis()));
					field.setTag(R.integer.datetime_value, cal);
				}
		    	field.setTag(R.integer.is_dirty, true);
		    	
			} else if (widget.equalsIgnoreCase("time")) {
				long date = -1;
				try {
					date = Long.parseLong(strValue);
				} catch (Exception e) {}
				
				Calendar cal = Calendar.getInstance();
				if (date > 0) {
					cal.setTimeInMillis(date);
					((Button) field).setText(Utils.TIME_FORMAT.format(cal.getTimeInMillis()));
					field.setTag(R.integer.datetime_value, cal);
				}
		    	field.setTag(R.integer.is_dirty, true);
			} 
			
			else if (widget.equalsIgnoreCase("datetime")) {
				long date = -1;
				try {
					date = Long.parseLong(strValue);
				} catch (Exception e) {}
				
				final Calendar cal = Calendar.getInstance();
				if (date > 0) {
					cal.setTimeInMillis(date);
					((Button) field).setText(Utils.DATETIME_FORMAT.format(cal.getTimeInMillis()));
					field.setTag(R.integer.datetime_value, cal);
				}
		    	field.setTag(R.integer.is_dirty, true);
		    	
			} 
	    	
	    	else if (widget.equalsIgnoreCase("boolean")) {
				// Only "true" in any case checks the box.
				boolean checked = "TRUE".equalsIgnoreCase(strValue);
				((CheckBox) field).setChecked(checked);
	    	} 
			
	    	else if (widget.equalsIgnoreCase("options")) {
	        	((ComboBox) field).setText(strValue);
	    	} 
	    	
	    	else if (widget.equalsIgnoreCase("list")) {
	    		// A Spinner search starts at index 1, so the first item is never matched, and no
	    		// match leaves the selection as it was. Fields from createField are ComboBoxes and
	    		// take the second path.
	    		if (field instanceof Spinner) {
	    			Spinner spinner = (Spinner) field;
	    			Adapter adapter = spinner.getAdapter();
	    			for (int i=1; i<adapter.getCount(); i++) {
	    				if (strValue.equals(adapter.getItem(i))) {
	    					spinner.setSelection(i);
	    					break;
	    				}
	    			}
	    		} else if (field instanceof ComboBox) {
	    			((ComboBox) field).setText(strValue);
	    		}
	    	} 
	    	
	    	else if (widget.equalsIgnoreCase("localizable_list")) {
	    		// The stored value is shown as its label; without a list or reference the raw
	    		// value is shown.
	    		if (propertyDefinition != null && propertyDefinition.getLocalizableOptionsListRef() != null) {
	    			ProgressionDao dao = ProgressionDao.getInstance(field.getContext());
	        		LocalizablePropertyOptionsList list = dao.getLocalizablePropertyOptionsList(
	        				propertyDefinition.getLocalizableOptionsListRef().getId());
	        		if (list != null) {
	        			strValue = list.getLabelFromValue(strValue);
					}
	    		}
	    		((ComboBox) field).setText(strValue);
	    	}

	    	else if (widget.equalsIgnoreCase("state")) {
	        	((ProvinceComboBox) field).setText(strValue);
	    	}
			
	    	else if (widget.equalsIgnoreCase("country")) {
	        	((CountryComboBox) field).setText(strValue);
	    	} 
	    	
	    	else if ("entity".equalsIgnoreCase(widget)) {
            	// Entity fields need a Record or RecordRef, never text.
            	throw new IllegalArgumentException("String not allowed for entity widget ...");
	    	} else {
	    		((EditText) field).setText(strValue);
	    	}
		} 
		
		else if ("entity".equalsIgnoreCase(widget)) {
			// A Record is turned into a reference first. Null or any other type throws, naming the
			// class.
			if (value instanceof Record) {
				((WidgetEntity) field).setValue(RecordsUtils.createRecordRef((Record) value));
				
			} else if (value instanceof RecordRef) {
				((WidgetEntity) field).setValue((RecordRef) value);
				
			} else {
            	throw new IllegalArgumentException("Bad type for entity widget: "
            			+ (value == null ? null : value.getClass().getSimpleName()));
            }
		}
	}
	

	/**
	 * Uses parseValue with no history saving. A CheckBox always gives "true" or "false" and is
	 * never blank, while an unpicked date gives null and counts as blank.
	 */
	public static boolean fieldValueIsBlankOrNull(View view) {
		return valueIsBlankOrNull(parseValue(view));
	}
	
	
	/**
	 * A RecordRef counts as filled when its id is positive or its UID is non-blank, so id 0 with a
	 * null UID is blank. Any type other than String or RecordRef throws.
	 */
	private static boolean valueIsBlankOrNull(Object value) {
		if (value == null) {
			return true;
		}
		
		if (value instanceof RecordRef) {
			RecordRef ref = (RecordRef) value;
			return !(ref.getId() > 0 || !GenericValidator.isBlankOrNull(ref.getUID()));
		} else if (value instanceof String) {
			return GenericValidator.isBlankOrNull((String) value);
		} else {
			throw new IllegalArgumentException("Value must be a String or RecordRef");
		}
	}
}
