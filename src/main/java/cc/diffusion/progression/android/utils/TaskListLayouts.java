/*
 * Chooses the row layout resource for task lists and batch progress lists from the current
 * profile's icon mobile setting, using the icon variants when the legacy GUI applies.
 */
package cc.diffusion.progression.android.utils;

import android.content.Context;

import cc.diffusion.progression.android.dao.ProgressionDao;
import cc.diffusion.progression.android.dragonfly.R;
import cc.diffusion.progression.ws.mobile.auth.Profile;
import cc.diffusion.progression.ws.mobile.conf.MobileSetting;

public class TaskListLayouts {
    public static int getListLayout(Context ctx) {
        ProgressionDao dao = ProgressionDao.getInstance(ctx);
        Profile profile = dao.getProfile(false);

        if (isLegacyGUI(profile)) {
            return R.layout.tasks_list_line_icons;
        }

        return R.layout.tasks_list_line;
    }

    public static int getBatchListLayout(Context ctx) {
        ProgressionDao dao = ProgressionDao.getInstance(ctx);
        Profile profile = dao.getProfile(false);

        if (isLegacyGUI(profile)) {
            return R.layout.batch_progress_tasks_list_line_icons;
        }

        return R.layout.batch_progress_tasks_list_line;
    }

    public static boolean isLegacyGUI(Profile profile) {
        // Only the exact string "true" counts, case-sensitively; a null or any other value selects
        // the layouts without icons.
        return "true".equals(RecordsUtils.getMobileSettingValue(profile, MobileSetting.TXS_ICON));
    }
}
