/*
 * On every slider change, shows the music slider value as a whole number and passes that value to
 * MusicManager as the music volume.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import app.director.ServiceLocator;

class VolumeChangeListener2 extends ChangeListener {
    final SettingsDialog owner;

    VolumeChangeListener2(SettingsDialog settingsDialog) {
        owner = settingsDialog;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        float value = owner.musicSlider.getValue();
        owner.musicValueLabel.setText(String.valueOf((int) owner.musicSlider.getValue()));
        final MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
        // The slider value is divided by 100, so 75.6 becomes a volume of 0.756 while the label
        // shows 75.
        musicManager.setMusicVolume(value / 100);
    }
}
