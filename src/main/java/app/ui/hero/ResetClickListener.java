package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Tapping the reset control learns a random skill on the orb board.
 */
class ResetClickListener extends ClickListener {

    final OrbPanel.OrbBoard state;

    final OrbPanel screen;

    ResetClickListener(OrbPanel.OrbBoard state, OrbPanel orbPanel) {
        this.state = state;
        screen = orbPanel;
    }

    @Override
    public void clicked (InputEvent event, float x, float y) {
        // Runs on every click with no confirmation or cost check here.
        state.learnRandomSkill();
    }

}
