/*
 * Switches the HUD chapter type when one of three tabs is clicked, marks only the clicked tab as
 * selected, and posts event 1033 with the clicked actor.
 */
package app.game.ui.tutorial;

import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class TabClickListener extends ClickListener {
	final MainHud.ChapterTypeBar bar;
	TabClickListener(MainHud.ChapterTypeBar obj) {
		bar = obj;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor actor = event.getListenerActor();
		MainHud.ChapterTypeBar panel = bar;
		if(actor==bar.normalType) {
			// Dragon mode moves each type into the hundreds: normal 1 becomes 101, elder 2 becomes
			// 102, and challenge 6 becomes 103.
			panel.hud.setChapterType(panel.hud.inDragonMode ? 101 : 1);
			panel.normalType.setSelected(true);
			panel.elderType.setSelected(false);
			panel.challengeType.setSelected(false);
		} else if(actor==bar.elderType) {
			panel.hud.setChapterType(panel.hud.inDragonMode ? 102 : 2);
			panel.normalType.setSelected(false);
			panel.elderType.setSelected(true);
			panel.challengeType.setSelected(false);
		} else if(actor==bar.challengeType) {
			panel.hud.setChapterType(panel.hud.inDragonMode ? 103 : 6);
			panel.normalType.setSelected(false);
			panel.elderType.setSelected(false);
			panel.challengeType.setSelected(true);
		}
		// Posted for every click, even one on an actor that matches no tab.
		ServiceLocator.get().getInstance(EventBus.class).post(1033, actor);
	}
}
