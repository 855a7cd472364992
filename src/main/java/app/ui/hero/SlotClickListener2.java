/*
 * Starts a chapter level when its level item is tapped, unless the item is grayed. A hero that
 * needs a name gets the name dialog first. Type 2 chapters with an unplaced hero show an elder tip
 * instead of starting.
 */
package app.ui.hero;

import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SlotClickListener2 extends ClickListener {

    final ChapterView panel;

    SlotClickListener2(ChapterView panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        ChapterView.LevelItem item = (ChapterView.LevelItem) event.getListenerActor();
        if (item.isGrayed()) return;
        int level = item.getLevel();
        GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
        if (gameLoop.getScreen().getProfile().user.needsHeroName()) {
            gameLoop.screen.getMainScreen().showNameDialog();
            return;
        }
        // Only the start path plays the click sound. The action time is recorded for both the
        // start path and the tip path, but not after the name dialog.
        if (panel.chapterData.type == 2 && gameLoop.screen.getProfile().user.hasUnplacedHero()) {
            gameLoop.screen.getMainScreen().showElderTipDialog(panel.chapterData, level);
        } else {
            GameHelper.startChapter(panel.chapterData, level);
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        }
        GameHelper.recordActionTime();
    }
}
