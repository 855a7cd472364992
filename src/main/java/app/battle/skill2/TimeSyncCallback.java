/*
 * A listener for a network time lookup. It clears GameState.pendingRestore, then on a null result
 * shows the cannot-get-time tip. Otherwise it starts the chapter at the stored difficulty and
 * records the received time in milliseconds as the battle state's startTime.
 */
package app.battle.skill2;

import app.battle.CalendarListener;
import app.battle.GameState;
import app.battle2.BattleState;
import app.config.table.ChapterTable;
import app.director.ServiceLocator;
import java.util.Calendar;

/** 获取网络时间后的回调：成功则开始章节并记录时间，失败则提示。 */
final class TimeSyncCallback implements CalendarListener {
    final ChapterTable.Chapter chapter;
    final int difficulty;

    TimeSyncCallback(ChapterTable.Chapter chapter, int difficulty) {
        this.chapter = chapter;
        this.difficulty = difficulty;
    }

    @Override
    public void onDateChanged(Calendar value) {
        // The pending flag is cleared on both outcomes, before either branch runs.
        GameState.pendingRestore = false;
        if (value == null) {
            GameHelper.showTip(GameHelper.getTextSafe("tip_cannot_get_internet_time"));
        } else {
            GameHelper.startChapter(chapter, difficulty);
            ServiceLocator.get().getInstance(BattleState.class).startTime = value.getTimeInMillis();
        }
    }
}
