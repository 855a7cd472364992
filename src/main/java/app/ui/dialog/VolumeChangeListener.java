/*
 * Keeps the settings sound slider, its number label and the effects volume in step. For example, a
 * slider value of 73.6 shows "73" and sets the volume to 0.736.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class VolumeChangeListener extends ChangeListener {

    final SettingsDialog owner;

    VolumeChangeListener(SettingsDialog settingsDialog) {
        this.owner = settingsDialog;
    }

    public void changed(ChangeEvent changeEvent, Actor actor) {
        float value = owner.soundSlider.getValue();
        owner.soundValueLabel.setText(String.valueOf((int) owner.soundSlider.getValue()));
        ServiceLocator.get().getInstance(MusicManager.class).setSfxVolume(value / 100.0f);
    }
}
