/*
 * Handles the confirm click for changing the security code. The input, with all whitespace
 * removed, must be exactly six characters and contain at least one digit and at least one ASCII
 * letter. A valid code is posted with the device id, hero name, stored old code and new code as
 * encoded JSON to the modifyUserCode URL. The result goes to SecurityCodeCallback, which receives
 * the profile and the new code.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.server.ServerClient;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.StringWriter;

class ModifyCodeClickListener extends ClickListener {
    ModifyCodeClickListener(ModifySecurityCodeDialog modifySecurityCodeDialog) {
        owner = modifySecurityCodeDialog;
    }
    final ModifySecurityCodeDialog owner;

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
        final String text = owner.codeInput.getText();
        // Null input and any whitespace-stripped length other than 6 show the same tip as the
        // character-class check. For example, "ab 12 34" passes as "ab1234", while "123456" fails
        // for lacking a letter.
        if (text == null || text.replaceAll("\\s", "").length() != 6) {
            owner.owner.getGame().getHud().showText(GameHelper.getTextSafe("tip_security_code_invalid1"), Color.RED);
        }
        else {
            final String newCode = text.replaceAll("\\s", "");
            if (!newCode.matches(".*[0-9].*") || !newCode.matches(".*[a-zA-Z].*")) {
                owner.owner.getGame().getHud().showText(GameHelper.getTextSafe("tip_security_code_invalid1"), Color.RED);
                return;
            }

            final Net.HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("modifyUserCode"));
            Json json = new Json(JsonWriter.OutputType.json);
            final StringWriter sw = new StringWriter();
            json.setWriter(sw);

            json.writeObjectStart();
            json.writeValue("uuid", GameHelper.getDeviceIdOrCreate(), String.class);
            json.writeValue("userName", GameHelper.getHeroName(), String.class);
            // The current code comes from the saved profile, not from user input.
            json.writeValue("oldCode", sp.user.securityCode, String.class);
            json.writeValue("newCode", newCode, String.class);
            json.writeObjectEnd();

            final String jsonData = sw.toString();
            String encodedJson = GameHelper.encodeMessage(jsonData, SaveProfile.getChannelId());
            httpRequest.setContent(encodedJson);

            final ServerClient sc = ServiceLocator.get().getInstance(ServerClient.class);
            sc.post(httpRequest, new SecurityCodeCallback(this, sp, newCode), true);
        }
    }
}
