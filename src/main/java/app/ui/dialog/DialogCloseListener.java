package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.director.ServiceLocator;

/**
 * Closes the purchase dialog. Before hiding, it calls tryPurchaseCoin with the dialog item and the
 * user's foreignLand value.
 */
class DialogCloseListener extends ClickListener {
    final PurchaseCoinDialog dialog;

    DialogCloseListener(PurchaseCoinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final SaveProfile settings = ServiceLocator.get().getInstance(SaveProfile.class);
        // The return value of tryPurchaseCoin is ignored here.
        GameHelper.tryPurchaseCoin(dialog.item, settings.user.foreignLand);

        dialog.hide();
    }
}
