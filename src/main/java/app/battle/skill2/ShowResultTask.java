/*
 * A Runnable that saves the user data first, then enqueues a type-3 message carrying the chapter
 * id and difficulty on the game loop's handler registry, and finally posts event 1008. The save
 * call returns before the message is queued.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.config.table.ChapterTable;
import app.event.MessageEvent;
import app.director.EventBus;
import app.director.ServiceLocator;

/** 保存用户数据后投递章节消息的回调。 */
final class ShowResultTask implements Runnable {
    final ChapterTable.Chapter chapter;
    final int difficulty;

    ShowResultTask(ChapterTable.Chapter chapter, int difficulty) {
        this.chapter = chapter;
        this.difficulty = difficulty;
    }

    @Override
    public void run() {
        SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
        save.user.save();

        MessageEvent msg = MessageEvent.obtain(3);
        msg.arg1 = chapter.id;
        msg.arg2 = difficulty;
        ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.enqueue(msg);
        ServiceLocator.get().getInstance(EventBus.class).post(1008, null);
    }
}
