/*
 * Checks that TaskListLayouts picks the icon versions of the task-list and batch-list row layouts
 * only when the profile's TXS_ICON mobile setting is "true". Any other value, such as "yes", keeps
 * the plain rows. Each case saves a profile, reloads the DAO's cached copy, compares the resource
 * entry names of both layouts and inflates them.
 */
package cc.diffusion.progression.android.utils;

import static cc.diffusion.progression.android.TestRecords.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import cc.diffusion.progression.android.activity.ProgressionActivity;
import cc.diffusion.progression.android.dao.ProgressionDao;
import cc.diffusion.progression.android.dragonfly.R;
import cc.diffusion.progression.ws.mobile.auth.Profile;
import cc.diffusion.progression.ws.mobile.base.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskListLayoutsTest {

	@Test
	public void iconRowsOnlyWhenTxsIconIsTrue() {
		ProgressionActivity activity = Robolectric.buildActivity(ProgressionActivity.class).setup().get();
		ProgressionDao dao = ProgressionDao.getInstance(activity);
		// Before any profile is saved, the plain list row is the default.
		assertEquals(R.layout.tasks_list_line, TaskListLayouts.getListLayout(activity));

		String[][] cases = { { "yes", "tasks_list_line", "batch_progress_tasks_list_line" },
				{ "true", "tasks_list_line_icons", "batch_progress_tasks_list_line_icons" } };
		for (String[] each : cases) {
			Profile profile = record(new Profile(), 1, "p", null);
			profile.getMobileSettings().getProperty().add(new Property("TXS_ICON", each[0]));
			dao.save(profile, null);
			// Without this reload the cached profile from the previous case would still decide the
			// layout.
			dao.getProfile(true);

			int list = TaskListLayouts.getListLayout(activity);
			int batch = TaskListLayouts.getBatchListLayout(activity);
			assertEquals(each[1], activity.getResources().getResourceEntryName(list));
			assertEquals(each[2], activity.getResources().getResourceEntryName(batch));
			// Inflating each id proves it names a layout the activity can actually build.
			assertNotNull(LayoutInflater.from(activity).inflate(list, null));
			assertNotNull(LayoutInflater.from(activity).inflate(batch, null));
		}
	}
}
