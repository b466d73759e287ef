/*
 * A task record with a code, a reference to its TaskType, its items and one signature reference
 * per signer kind. The type and signatures point at other stored records by reference rather than
 * holding them.
 */
package cc.diffusion.progression.ws.mobile.task;

import cc.diffusion.progression.ws.mobile.base.Record;
import cc.diffusion.progression.ws.mobile.base.RecordRef;

import java.util.HashMap;

public class Task extends Record {
	private String code;
	private RecordRef typeRef;
	private TaskItemList taskItemList;
	/**
	 * Keyed by enum, so each kind holds at most one reference and setting it again replaces the
	 * old one; an unset kind reads as null.
	 */
	private HashMap<TaskSignatureType, RecordRef> signatureRefs = new HashMap<TaskSignatureType, RecordRef>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public RecordRef getTypeRef() {
		return typeRef;
	}

	public void setTypeRef(RecordRef typeRef) {
		this.typeRef = typeRef;
	}

	public TaskItemList getTaskItemList() {
		return taskItemList;
	}

	public void setTaskItemList(TaskItemList taskItemList) {
		this.taskItemList = taskItemList;
	}

	public RecordRef getSignatureRef(TaskSignatureType type) {
		return signatureRefs.get(type);
	}

	public void setSignatureRef(TaskSignatureType type, RecordRef ref) {
		signatureRefs.put(type, ref);
	}
}
