/*
 * Gives HeroCard press feedback. On touch down it scales the card to 90 percent around its center,
 * and on touch up it restores full size. Both events pass to ClickListener so clicks still fire.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class HeroCardTouchListener extends ClickListener {

    final HeroCard card;

    HeroCardTouchListener(HeroCard card) {
        this.card = card;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        Actor actor = card;
        actor.setOrigin(actor.getWidth()/2, card.getHeight()/2);
        card.setScale(0.9f);
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        card.setScale(1f);
        super.touchUp(event, x, y, pointer, button);
    }
}
