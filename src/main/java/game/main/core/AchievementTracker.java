/*
 * Records a progress value for one achievement type, creating the save's entry the first time the
 * type is reported, then either summing the values or keeping the highest one, as the table's
 * addUp setting says.
 */
package game.main.core;

import app.battle.SaveProfile;
import app.battle2.ProgressTask;
import app.config.table.TaskTable;
import app.director.ServiceLocator;

/**
 * Feeds achievement progress into the save. Each achievement type has one ProgressTask in the
 * save; a task of the achievement table marked addUp sums what it is given, any other keeps the
 * highest value reached (a level, a count of items held).
 */
public class AchievementTracker {

    public void update(int type, long value) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // Nothing is recorded before the profile and its achievement table exist.
        if (profile == null || profile.achievement == null) {
            return;
        }
        TaskTable.Task task = profile.achievement.getTask(type);
        // Types missing from the table are ignored, and no save entry is made for them.
        if (task == null) {
            return;
        }
        ProgressTask progress = profile.user.achievements.get(type);
        if (progress == null) {
            progress = new ProgressTask();
            profile.user.achievements.put(type, progress);
        }
        // Thresholds are copied from the table only once, when the entry has none yet.
        if (progress.thresholds == null) {
            progress.setFromConfig(task);
        }
        // Example: with 5 stored and a value of 3, addUp gives 8; otherwise 5 stays, and a later
        // value of 7 would replace it.
        if (task.addUp) {
            progress.value.add(value);
        } else if (value > progress.getValue()) {
            progress.value.setValue(value);
        }
    }
}
