/*
 * A single SQLite table holds every synced record as one Java-serialized blob, keyed by type and
 * id, with its UID and its parent's UID beside it for lookups. save writes one record in place of
 * any row with the same type and id. The typed getters all go through find, which deserializes the
 * blobs in id order; first takes the lowest id. The profile is cached after its first read, and
 * the human-resource getters read the human resource's UID from it.
 */
package cc.diffusion.progression.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.diffusion.progression.ws.mobile.auth.Profile;
import cc.diffusion.progression.ws.mobile.base.LocalizablePropertyOptionsList;
import cc.diffusion.progression.ws.mobile.base.PropertyOptionsList;
import cc.diffusion.progression.ws.mobile.base.Record;
import cc.diffusion.progression.ws.mobile.base.RecordRef;
import cc.diffusion.progression.ws.mobile.resource.HumanResourceAttachment;
import cc.diffusion.progression.ws.mobile.resource.HumanResourceSignature;
import cc.diffusion.progression.ws.mobile.task.Task;
import cc.diffusion.progression.ws.mobile.task.TaskAttachment;
import cc.diffusion.progression.ws.mobile.task.TaskItem;
import cc.diffusion.progression.ws.mobile.task.TaskItemList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's store of the records that the server's sync leaves on the device. Each record is kept
 * whole (serialized) in SQLite under its type, id and UID, with the UID of the task or human
 * resource that it belongs to.
 */
public class ProgressionDao {
	/**
	 * One DAO per application context, replaced when a different context is seen.
	 */
	private static ProgressionDao instance;

	private final Context context;
	private final SQLiteOpenHelper helper;
	/**
	 * Filled by getProfile, and read again from the database only when getProfile is asked to
	 * reload.
	 */
	private Profile profile;

	ProgressionDao(Context context) {
		this.context = context;
		// Schema version 1. Raising the version number runs onUpgrade, which drops every stored
		// record.
		helper = new SQLiteOpenHelper(context, "progression.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The primary key on (type, id) is what makes save overwrite. uid and parent have
				// no index or uniqueness.
				db.execSQL("CREATE TABLE record (type TEXT NOT NULL, id INTEGER NOT NULL, uid TEXT, parent TEXT, "
						+ "data BLOB NOT NULL, PRIMARY KEY (type, id))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// The records come again with the next sync.
				db.execSQL("DROP TABLE IF EXISTS record");
				onCreate(db);
			}
		};
	}

	/**
	 * The one DAO of the running app. Without a context it is the one already open.
	 */
	public static synchronized ProgressionDao getInstance(Context ctx) {
		// Compares against the application context, so activities of the same app share one
		// instance.
		if (instance == null || (ctx != null && instance.context != ctx.getApplicationContext())) {
			instance = new ProgressionDao(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Stores a record as the sync leaves it, in place of the one of the same type and id. The parent
	 * is the ref of the task or human resource that the record belongs to, or null.
	 */
	public void save(Record record, RecordRef parent) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			// The record and everything it references must be Serializable, or writeObject fails.
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(record);
			out.close();
		} catch (IOException e) {
			// A record that can't be serialized surfaces as an IllegalArgumentException, and
			// nothing is written.
			throw new IllegalArgumentException(e);
		}

		ContentValues values = new ContentValues();
		values.put("type", record.getRecordType());
		values.put("id", record.getId());
		values.put("uid", record.getUID());
		// Child rows are found by this UID, for example the task items of a task.
		values.put("parent", parent != null ? parent.getUID() : null);
		values.put("data", bytes.toByteArray());
		// With REPLACE, an existing row with the same type and id is deleted and the new row is
		// inserted.
		helper.getWritableDatabase().insertWithOnConflict("record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The record by the ref's type and id, or by its UID when it has no id; null when absent.
	 */
	public Record get(RecordRef ref) {
		// For example, a ref with id 42 matches on type and id, while a ref with id 0 matches on
		// type and UID.
		return ref.getId() > 0
				? this.<Record>first("type = ? AND id = ?", ref.getType(), String.valueOf(ref.getId()))
				: this.<Record>first("type = ? AND uid = ?", ref.getType(), ref.getUID());
	}

	/**
	 * The cached profile, loaded when none is cached yet; reload reads it again from the database.
	 */
	public Profile getProfile(boolean reload) {
		// The cached profile is served until a reload is asked for.
		if (reload || profile == null) {
			profile = getProfileForPrintPreview();
		}
		return profile;
	}

	/**
	 * A copy of the stored profile, read from the database and not cached.
	 */
	public Profile getProfileForPrintPreview() {
		// When several profiles are stored, the one with the lowest id is returned.
		return first("type = ?", "Profile");
	}

	public PropertyOptionsList getPropertyOptionsList(long id) {
		// The ref carries only the type and id, so lookup goes by id and needs an id above 0.
		return (PropertyOptionsList) get(new RecordRef("PropertyOptionsList", null, id, null));
	}

	public LocalizablePropertyOptionsList getLocalizablePropertyOptionsList(long id) {
		return (LocalizablePropertyOptionsList) get(new RecordRef("LocalizablePropertyOptionsList", null, id, null));
	}

	public TaskItemList getTaskItemList(Task task) {
		// Finds items by the task's UID in the parent column, in id order.
		return new TaskItemList(this.<TaskItem>find("type = ? AND parent = ?", "TaskItem", task.getUID()));
	}

	public List<TaskAttachment> getTaskAttachments(String taskUid) {
		return find("type = ? AND parent = ?", "TaskAttachment", taskUid);
	}

	public HumanResourceSignature getHumanResourceSignature() {
		// Uses the cached profile, so a profile must already be stored. Returns null when no
		// signature row has that parent.
		return first("type = ? AND parent = ?", "HumanResourceSignature", getProfile(false).getHumanResource().getUID());
	}

	public List<HumanResourceAttachment> getHumanResourceAttachments() {
		return find("type = ? AND parent = ?", "HumanResourceAttachment", getProfile(false).getHumanResource().getUID());
	}

	private <T> T first(String selection, String... args) {
		List<T> records = find(selection, args);
		// Because find orders by id, this is the row with the lowest id.
		return records.isEmpty() ? null : records.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> find(String selection, String... args) {
		List<T> records = new ArrayList<T>();
		// Only the blob column is read; the other columns serve only for selection and order.
		Cursor cursor = helper.getReadableDatabase().query("record", new String[] {"data"}, selection, args, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				// Each blob becomes a new object, so callers never share instances with the store
				// or with each other.
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
				records.add((T) in.readObject());
			}
		} catch (IOException | ClassNotFoundException e) {
			// A blob that can't be read back, or whose class is absent, aborts the whole query
			// with an IllegalStateException.
			throw new IllegalStateException(e);
		} finally {
			// The cursor is closed even when deserialization fails.
			cursor.close();
		}
		return records;
	}
}
