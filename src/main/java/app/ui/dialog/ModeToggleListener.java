/*
 * On each click of the security code dialog's mode toggle, stores inputType on the profile: 2 when
 * the toggle is checked, 1 otherwise.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ModeToggleListener extends ClickListener {
    final ModifySecurityCodeDialog owner;

    ModeToggleListener(ModifySecurityCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        SaveProfile playerData = ServiceLocator.get().getInstance(SaveProfile.class);
        playerData.inputType = owner.modeToggle.isChecked() ? 2 : 1;
    }
}
