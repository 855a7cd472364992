/*
 * Handles clicks in the skill tree. The detail panel shows the clicked node's info, or is cleared
 * for any actor that is not a node. A leaf node with an entry in eliteSkillLevels also becomes the
 * active skill of its type before the canvas refreshes: type 1 sets actAi and type 2 sets
 * actTrick.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.director.ServiceLocator;
import app.util.ObfuscatedInt;

class SkillSlotClickListener extends ClickListener {
    final SkillTreeDialog owner;

    SkillSlotClickListener(SkillTreeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final Actor actor = event.getListenerActor();
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

        if (actor instanceof SkillTreeDialog.SkillNode) {
            final SkillTreeDialog.SkillNode node = (SkillTreeDialog.SkillNode) actor;
            final SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

            if (node.info.leaf) {
                final ObfuscatedInt level = profile.user.swordsmanModel.eliteSkillLevels.get(node.info.id);

                // Example: a leaf of type 3 that has a level entry changes neither field but still
                // refreshes the canvas; a leaf with no entry changes nothing and only updates the
                // detail panel.
                if (level != null) {
                    if (node.info.type == 1) {
                        profile.user.swordsmanModel.actAi = node.info.id;
                    } else if (node.info.type == 2) {
                        profile.user.swordsmanModel.actTrick = node.info.id;
                    }

                    owner.canvas.refresh();
                }
            }

            owner.detailPanel.setSkill(node.info);
        } else {
            owner.detailPanel.setSkill(null);
        }
    }
}
