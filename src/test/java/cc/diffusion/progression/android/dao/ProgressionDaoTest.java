/*
 * Checks that records saved through the DAO can be read back by type and id or uid, that the
 * profile it caches changes only when reloaded, and that child records saved with an owner
 * reference are returned only for that owner. Writes go through the shared instance from
 * getInstance. The first test then reads through a second DAO built with the plain constructor, so
 * a record cannot come back only from the instance that saved it. Each test starts from a fresh
 * Robolectric application, so nothing carries over between tests.
 */
package cc.diffusion.progression.android.dao;

import static cc.diffusion.progression.android.TestRecords.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cc.diffusion.progression.android.utils.RecordsUtils;
import cc.diffusion.progression.ws.mobile.auth.Profile;
import cc.diffusion.progression.ws.mobile.base.RecordRef;
import cc.diffusion.progression.ws.mobile.resource.HumanResource;
import cc.diffusion.progression.ws.mobile.resource.HumanResourceAttachment;
import cc.diffusion.progression.ws.mobile.resource.HumanResourceSignature;
import cc.diffusion.progression.ws.mobile.task.Task;
import cc.diffusion.progression.ws.mobile.task.TaskAttachment;
import cc.diffusion.progression.ws.mobile.task.TaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressionDaoTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ProgressionDao dao = ProgressionDao.getInstance(context);

	@Test
	public void storedRecordComesBackByRefFromANewDao() {
		Task task = record(new Task(), 5, "task-5", null);
		task.setCode("T-5");
		dao.save(task, null);

		ProgressionDao other = new ProgressionDao(context);
		// Two lookups must both succeed: one with the full reference, and one with id 0 and only
		// the uid "task-5".
		assertEquals("T-5", ((Task) other.get(RecordsUtils.createRecordRef(task))).getCode());
		assertEquals("T-5", ((Task) other.get(new RecordRef("Task", "task-5", 0, null))).getCode());
		// A matching type with a different id (6) and no uid finds nothing.
		assertNull(other.get(new RecordRef("Task", null, 6, null)));
		// The same id 5 under another type also finds nothing, so the type is part of the key and
		// not just the number.
		assertNull(other.get(new RecordRef("TaskItem", null, 5, null)));
	}

	@Test
	public void cachedProfileStaysUntilReloaded() {
		// Nothing has been saved yet in this test, so the cached lookup starts out null.
		assertNull(dao.getProfile(false));
		dao.save(record(new Profile(), 1, "p", "first"), null);
		assertEquals("first", dao.getProfile(false).getLabel());

		// The second save reuses id 1 and uid "p" with a new label, yet the cached read still
		// returns "first". Only the print-preview read and getProfile(true) see "second".
		dao.save(record(new Profile(), 1, "p", "second"), null);
		assertEquals("first", dao.getProfile(false).getLabel());
		assertEquals("second", dao.getProfileForPrintPreview().getLabel());
		assertEquals("second", dao.getProfile(true).getLabel());
	}

	@Test
	public void attachmentsItemsAndSignaturesGoToTheirOwnOwner() {
		// Two tasks and two human resources are created so that every kind of child record has one
		// wrong owner to be kept apart from.
		Task mine = record(new Task(), 1, "t1", null);
		Task other = record(new Task(), 2, "t2", null);
		HumanResource me = record(new HumanResource(), 1, "hr1", null);
		HumanResource colleague = record(new HumanResource(), 2, "hr2", null);
		Profile profile = record(new Profile(), 1, "p", null);
		// The human-resource getters below take no argument, so they depend on this link from the
		// profile to "me".
		profile.setHumanResource(me);
		dao.save(profile, null);

		dao.save(record(new TaskAttachment(), 1, "a1", "mine"), RecordsUtils.createRecordRef(mine));
		dao.save(record(new TaskAttachment(), 2, "a2", "other"), RecordsUtils.createRecordRef(other));
		dao.save(record(new TaskItem(), 1, "i1", "mine"), RecordsUtils.createRecordRef(mine));
		dao.save(record(new TaskItem(), 2, "i2", "other"), RecordsUtils.createRecordRef(other));
		// The colleague's signature and attachment are saved first with id 1, so a getter that
		// returned the first stored row would fail.
		dao.save(record(new HumanResourceSignature(), 1, "s1", "colleague"), RecordsUtils.createRecordRef(colleague));
		dao.save(record(new HumanResourceSignature(), 2, "s2", "mine"), RecordsUtils.createRecordRef(me));
		dao.save(record(new HumanResourceAttachment(), 1, "h1", "colleague"), RecordsUtils.createRecordRef(colleague));
		dao.save(record(new HumanResourceAttachment(), 2, "h2", "mine"), RecordsUtils.createRecordRef(me));

		// Task attachments are looked up by the task's uid string, while task items take the Task
		// object itself.
		assertEquals(1, dao.getTaskAttachments("t1").size());
		assertEquals("mine", dao.getTaskAttachments("t1").get(0).getLabel());
		assertEquals(1, dao.getTaskItemList(mine).getTaskItem().size());
		assertEquals("mine", dao.getTaskItemList(mine).getTaskItem().get(0).getLabel());
		assertEquals("mine", dao.getHumanResourceSignature().getLabel());
		assertEquals(1, dao.getHumanResourceAttachments().size());
		assertEquals("mine", dao.getHumanResourceAttachments().get(0).getLabel());
	}
}
