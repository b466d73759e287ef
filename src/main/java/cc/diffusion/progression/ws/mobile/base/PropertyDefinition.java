/*
 * Mutable bean filled through setters, with every field starting null or false. Which of the
 * reference and entity fields matters depends on the widget string, so a definition may carry all
 * of them, as the field tests' definitions do.
 */
package cc.diffusion.progression.ws.mobile.base;

import java.io.Serializable;

/**
 * Defines one property of a record type: its name, label and input widget, with the options list
 * or the entity that the widget picks from.
 */
public class PropertyDefinition implements Serializable {
	private String name;
	private String label;
	private String widget;
	/**
	 * References a PropertyOptionsList, whose options are plain strings shown as stored.
	 */
	private RecordRef optionsListRef;
	/**
	 * References a LocalizablePropertyOptionsList, whose options map stored values to shown
	 * labels.
	 */
	private RecordRef localizableOptionsListRef;
	/**
	 * Names the record type an entity widget picks from, such as Client in the field tests.
	 */
	private String entityName;
	/**
	 * False by default; the field tests set it so that parsed values are kept as a short history
	 * stored per record type and property name.
	 */
	private boolean historable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getWidget() {
		return widget;
	}

	public void setWidget(String widget) {
		this.widget = widget;
	}

	public RecordRef getOptionsListRef() {
		return optionsListRef;
	}

	public void setOptionsListRef(RecordRef optionsListRef) {
		this.optionsListRef = optionsListRef;
	}

	public RecordRef getLocalizableOptionsListRef() {
		return localizableOptionsListRef;
	}

	public void setLocalizableOptionsListRef(RecordRef localizableOptionsListRef) {
		this.localizableOptionsListRef = localizableOptionsListRef;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public boolean isHistorable() {
		return historable;
	}

	public void setHistorable(boolean historable) {
		this.historable = historable;
	}
}
