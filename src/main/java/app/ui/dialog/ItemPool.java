/*
 * Creates pet cards for the owning select dialog, attaching the dialog's shared click listener
 * once at creation so recycled cards keep it.
 */
package app.ui.dialog;

import com.badlogic.gdx.utils.Pool;

class ItemPool extends Pool<PetSelectDialog.PetCard> {
    final PetSelectDialog owner;

    ItemPool(PetSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    protected PetSelectDialog.PetCard newObject() {
        PetSelectDialog.PetCard dataModel = owner.new PetCard();
        dataModel.addListener(owner.cardClickListener);
        return dataModel;
    }
}
