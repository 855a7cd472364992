/*
 * Pool that builds inner PetItem actors of its owning dialog, each wired to that dialog's pet
 * click listener.
 */
package app.ui.dialog;

import com.badlogic.gdx.utils.Pool;

class ActorPool extends Pool<PetDialog.PetItem> {
	final PetDialog owner;

	ActorPool(PetDialog petListDialog) {
		owner = petListDialog;
	}

	@Override
	protected PetDialog.PetItem newObject() {
		PetDialog.PetItem petItem = owner.new PetItem();
		petItem.addListener(owner.petClickListener);
		return petItem;
	}
}
