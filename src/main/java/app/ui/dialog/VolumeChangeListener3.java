/*
 * Keeps the sound-effect volume and its number label in step with the sound slider on every change
 * event.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import app.director.ServiceLocator;

class VolumeChangeListener3 extends ChangeListener {
    final SettingsDialog2 owner;

    VolumeChangeListener3(SettingsDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        final float volume = owner.soundSlider.getValue();
        // Example: a slider value of 37.6 shows "37", since the cast truncates, and sets the
        // effect volume to 0.376.
        owner.soundPercentLabel.setText(String.valueOf((int) owner.soundSlider.getValue()));

        final MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
        musicManager.setSfxVolume(volume / 100f);
    }
}
