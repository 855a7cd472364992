/*
 * Handles a click on the intro skip button: stops and disposes the intro music if it is still
 * playing, then posts one of two events depending on flag 256.
 */
package app.ui.intro;

import app.battle.Flags;

import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SkipClickListener extends ClickListener{
    final IntroScreen.IntroPanel panel;
    final IntroScreen outer;
        SkipClickListener(IntroScreen.IntroPanel panel, IntroScreen outer) {
        this.panel=panel;
        this.outer=outer;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (panel.music.isPlaying()) {
            panel.music.stop();
            panel.music.dispose();
        }
        // The first skip sets flag 256 and posts 1039; any later one, with the flag already set,
        // posts 1024.
        if (Flags.hasFlag(256)) {
            ServiceLocator.get().getInstance(EventBus.class).post(1024, null);
        } else {
            Flags.addFlags(256);
            ServiceLocator.get().getInstance(EventBus.class).post(1039, null);
        }
    }
}
