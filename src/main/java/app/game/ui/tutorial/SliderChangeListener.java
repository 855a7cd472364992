/*
 * Keeps the endless dialog in step with its slider: each change shows the value as an int in
 * countLabel, then asks the dialog to sync its chapter from the slider.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class SliderChangeListener extends ChangeListener {
	final EndlessDialog panel;

	SliderChangeListener(EndlessDialog panel) {
		this.panel = panel;
	}

	@Override
	public void changed(ChangeEvent event, Actor actor) {
		// The cast truncates, so a value of 12.7 shows as 12.
		int level = (int) panel.slider.getValue();

		panel.countLabel.setText(String.valueOf(level));
		panel.syncChapterFromSlider();
	}
}
