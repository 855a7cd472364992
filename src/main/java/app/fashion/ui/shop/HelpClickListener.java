/*
 * Opens the dress info panel when the help icon is clicked, reaching it through the items panel's
 * parent shop panel and that panel's dialog context.
 */
package app.fashion.ui.shop;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class HelpClickListener extends ClickListener {

    final FashionItemsPanel owner;

    HelpClickListener(FashionItemsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        owner.parent.getContext().getContext().showDressInfoPanel();
    }
}
