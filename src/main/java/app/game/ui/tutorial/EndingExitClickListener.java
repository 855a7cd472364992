/*
 * Tap handler for the ending panel's top area. While the stats table is showing, a tap opens the
 * main screen's exit confirmation with a StopMusicTask. Otherwise a tap switches to the stats once
 * the typewriter text has finished.
 */
package app.game.ui.tutorial;

import app.battle.skill2.GameHelper;
import app.ui.intro.GameplayScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class EndingExitClickListener extends ClickListener
{
    final EndingPanel panel;

    EndingExitClickListener(final EndingPanel panel)
    {
        super();
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent inputEvent, float v, float v2)
    {
        Actor statsTable = this.panel.statsTable;
        // The stats table is null until showStats first runs, so before that the tap always takes
        // the text branch.
        if (statsTable != null && statsTable.isVisible())
        {
            GameplayScreen callback = this.panel.owner;
            callback.getGame().getMainScreen().showConfirmTip(GameHelper.getTextSafe("tip_exit_ending_scene_prompt"), new StopMusicTask(this));
        }
        else
        {
            // Taps made while the text is still typing are ignored instead of skipping ahead.
            if (this.panel.textLabel.isFinished())
            {
                this.panel.showStats();
            }

        }
    }
}
