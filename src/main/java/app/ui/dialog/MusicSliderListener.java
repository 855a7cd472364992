/*
 * Reacts to changes of the settings dialog's music slider by updating its percent label and the
 * music manager's volume.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Keeps the pause menu's music percent label and the music volume in step with the slider.
 */
class MusicSliderListener extends ChangeListener {
    final SettingsDialog2 owner;

    MusicSliderListener(SettingsDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // The cast below truncates, so a value of 49.7 shows as 49 while the volume still gets
        // 0.497.
        final float volume = owner.musicSlider.getValue();
        // The label shows the whole number; the manager takes 0 to 1, so 50 becomes 0.5.
        owner.musicPercentLabel.setText(String.valueOf((int) volume));
        ServiceLocator.get().getInstance(MusicManager.class).setMusicVolume(volume / 100f);
    }
}
