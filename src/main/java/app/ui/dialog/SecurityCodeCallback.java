/*
 * Handles the server reply to a security-code change. Only returnType 0 stores the new code, turns
 * on secondMode, shows the success tip, posts events 1007 and 2003, hides the owning dialog and
 * refreshes the security code panel when one exists. Any other value only shows a failure tip, and
 * 6 also sets secondMode.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.SaveData;
import game.util.ServerResponseHandler;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;
import app.director.EventBus;
import app.director.ServiceLocator;

class SecurityCodeCallback extends ServerResponseHandler {
    final ModifyCodeClickListener outer;
    final SaveProfile settings;
    final String code;

    SecurityCodeCallback(ModifyCodeClickListener modifyCodeClickListener, SaveProfile settings, String code) {
        outer = modifyCodeClickListener;
        this.settings = settings;
        this.code = code;
    }

    @Override
    public void onComplete(Net.HttpResponse httpResponse, JsonValue jsonValue) {
        // JsonValue.getInt throws if the reply has no returnType field.
        int type = jsonValue.getInt("returnType");
        // 0: the new security code was accepted by the server
        if (type == 0) {
            // The code reaches the saved user only after the server accepts it, so a refused
            // change leaves the stored code as it was.
            SaveData user = settings.user;
            user.securityCode = code;
            user.secondMode = true;
            outer.owner.owner.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_modify_security_code_success"));
            final EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
            eventBus.post(1007, null);
            outer.owner.hide();

            SecurityCodePanel securityCodePanel = outer.owner.owner.securityCodePanel;
            if (securityCodePanel != null) securityCodePanel.refreshLabels();

            ServiceLocator.get().getInstance(EventBus.class).post(2003, null);
            return;
        }
        String tip;
        switch (type) {
            case 4:
                tip = "tip_game_data_invalidate";
                break;
            case 6:
                // Case 6 sets secondMode but keeps the old code and leaves the dialog open, like
                // every other non-zero value.
                settings.user.secondMode = true;
                tip = "tip_security_code_modified";
                break;
            default:
                tip = "tip_modify_security_code_fail";
                break;
        }

        outer.owner.owner.getGame().getHud().showRedText(GameHelper.getTextSafe(tip));
    }
}
