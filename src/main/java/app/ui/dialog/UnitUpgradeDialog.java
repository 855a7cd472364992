/*
 * Overrides result only, so on "ok" it tries upgradeDragon, and unlike TextDialog it never opens a
 * url.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

/**
 * Raises an owned dragon by one level.
 */
public class UnitUpgradeDialog extends UnitInfoDialog {

    public UnitUpgradeDialog(DialogManager host) {
        super(host);
    }

    @Override
    protected void result(Object object) {
        if (!"ok".equals(object) || unit == null) {
            return;
        }
        // When upgradeDragon returns true, event 1007 is posted; when it returns false, the coin
        // shortage prompt opens. In neither case is the level text in this dialog redrawn.
        if (ServiceLocator.get().getInstance(SaveProfile.class).user.upgradeDragon(unit.id)) {
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        } else {
            host.showCoinShortage();
        }
    }
}
