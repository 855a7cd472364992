/*
 * Click handler for a skill panel in the dragon info dialog; each click replays the idle animation
 * of the hero panel reached through the skill panel's owner.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PanelActionListener extends ClickListener {
    final DragonInfoDialog.SkillPanel host;
    final DragonInfoDialog panel;

    PanelActionListener(DragonInfoDialog.SkillPanel host, DragonInfoDialog panel) {
        this.host = host;
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        host.owner.heroPanel.playIdle();
    }
}
