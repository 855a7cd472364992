/*
 * Gives a pet card a press effect: it shrinks to 90% around its centre while touched and returns
 * to full size on release.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CardTouchScaleListener extends ClickListener {
    final PetSelectDialog.PetCard card;
    final PetSelectDialog owner;

    CardTouchScaleListener(PetSelectDialog.PetCard card, PetSelectDialog owner) {
        this.card = card;
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Locked cards claim the touch but skip the superclass, so this listener records no press
        // and reports no click; touchUp still restores the scale.
        if(card.locked) { return true; }

        // Centring the origin first makes the card shrink toward its middle instead of its
        // bottom-left corner.
        card.setOrigin(card.getWidth() / 2.0f, card.getHeight() / 2.0f);
        card.setScale(0.9f);
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        card.setScale(1.0f);
        super.touchUp(event, x, y, pointer, button);
    }
}
