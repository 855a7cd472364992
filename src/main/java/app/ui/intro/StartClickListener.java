/*
 * Handles clicks on the intro background; clicks are ignored until the panel reports the text
 * fully revealed.
 */
package app.ui.intro;

import app.battle.Flags;

import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class StartClickListener extends ClickListener{
    final IntroScreen.IntroPanel panel;
    final IntroScreen outer;
        StartClickListener(IntroScreen.IntroPanel panel, IntroScreen outer) {
        this.panel=panel;
        this.outer=outer;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (panel.finished) {
            // Same branching as the skip button: the first accepted click sets flag 256 and posts
            // 1039, later ones post 1024.
            if (Flags.hasFlag(256)) {
                ServiceLocator.get().getInstance(EventBus.class).post(1024, null);
            } else {
                Flags.addFlags(256);
                ServiceLocator.get().getInstance(EventBus.class).post(1039, null);
            }
        }
    }
}
