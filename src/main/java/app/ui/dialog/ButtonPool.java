/*
 * Pool that creates ItemSelectDialog buttons when none are free, each bound to the owning dialog.
 */
package app.ui.dialog;

import com.badlogic.gdx.utils.Pool;

class ButtonPool extends Pool<ItemSelectDialog.ItemButton >{
    final ItemSelectDialog owner;
    ButtonPool(ItemSelectDialog owner){
        this.owner=owner;
    }

    @Override
    protected ItemSelectDialog.ItemButton newObject() {
        ItemSelectDialog.ItemButton b=owner.new ItemButton();
        // The shared item listener is attached once at creation, so a reused button keeps it
        // without being wired again.
        b.addListener(owner.itemListener);
        return b;
    }
}
