/*
 * How a form is used: create, progress or edit a record.
 */
package cc.diffusion.progression.android.activity.component;

/**
 * What a form does: create a record, progress it, or edit an existing one (which gets no default).
 */
public enum EditMode {
	CREATE,
	PROGRESS,
	EDIT
}
