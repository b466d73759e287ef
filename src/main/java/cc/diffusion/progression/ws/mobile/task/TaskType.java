/*
 * The three template strings start null and are set through setters. The definitions list starts
 * empty and is filled through its getter, as the example does for four widgets, and callers that
 * index it depend on the order in which definitions were added.
 */
package cc.diffusion.progression.ws.mobile.task;

import cc.diffusion.progression.ws.mobile.base.PropertyDefinition;
import cc.diffusion.progression.ws.mobile.base.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * A type of task: its property definitions and the template, style and preprocessor of its
 * offline print.
 */
public class TaskType extends Record {
	private String offlineTemplate;
	private String offlineTemplateCss;
	private String offlineTemplatePreprocessor;
	/**
	 * Never null, since there is no setter; the example sets a localizable list reference on
	 * get(3), the fourth definition it added.
	 */
	private List<PropertyDefinition> propertyDefinitions = new ArrayList<PropertyDefinition>();

	public String getOfflineTemplate() {
		return offlineTemplate;
	}

	public void setOfflineTemplate(String offlineTemplate) {
		this.offlineTemplate = offlineTemplate;
	}

	public String getOfflineTemplateCss() {
		return offlineTemplateCss;
	}

	public void setOfflineTemplateCss(String offlineTemplateCss) {
		this.offlineTemplateCss = offlineTemplateCss;
	}

	public String getOfflineTemplatePreprocessor() {
		return offlineTemplatePreprocessor;
	}

	public void setOfflineTemplatePreprocessor(String offlineTemplatePreprocessor) {
		this.offlineTemplatePreprocessor = offlineTemplatePreprocessor;
	}

	public List<PropertyDefinition> getPropertyDefinitions() {
		return propertyDefinitions;
	}
}
