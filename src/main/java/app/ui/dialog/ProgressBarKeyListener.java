/*
 * A HitButton that steps the owning settings dialog's music slider by one on the two arrow keys
 * and passes other keys to the superclass. libGDX's ProgressBar.setValue clamps to the slider's
 * range, so repeated presses stop at the ends.
 */
package app.ui.dialog;

import app.ui2.HitButton;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

class ProgressBarKeyListener extends HitButton {
    final SettingsDialog owner;

    ProgressBarKeyListener(SettingsDialog settingsDialog, Drawable drawable, Drawable drawable2, Drawable drawable3) {
        super(drawable, drawable2, drawable3);
        owner = settingsDialog;
    }

    @Override
    public boolean consume(InputEvent event, int keycode) {
        switch (keycode) {
            case 22: // right arrow
                owner.musicSlider.setValue(owner.musicSlider.getValue() + 1);
                break;
            case 21: // left arrow
                owner.musicSlider.setValue(owner.musicSlider.getValue() - 1);
                break;
            default:
                return super.consume(event, keycode);
        }
        // Returning true marks the arrow key as consumed.
        return true;
    }
}
