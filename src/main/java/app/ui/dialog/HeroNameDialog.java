/*
 * Builds a name-entry dialog with a text field and a confirm button, and runs the name check
 * against the server. A click on confirm goes through SubmitClickListener to submit, which posts
 * the trimmed name with the device id to the checkUserName endpoint. It hands the reply to
 * NameCheckCallback together with this dialog and the name that was sent. applyName is the success
 * path: it writes the name and code into the shared SaveProfile, posts events, hides this dialog
 * and asks the host to open the security code dialog. refresh should run before showing, so the
 * field starts from the saved name.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.server.ServerClient;
import app.ui2.HitTextButton;
import app.ui2.HitTextField;
import app.util.StringUtils;
import app.util.UiUtils;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.StringWriter;

/**
 * Asks for the hero name. The server checks it (too long, taken, invalid data) and answers with
 * the security code that goes with the name; NameCheckCallback handles the reply.
 */
public class HeroNameDialog extends GameDialog {
    DialogManager host;
    TextField nameField;
    HitTextButton confirmButton;

    public HeroNameDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table table = new Table();

        TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
        // newDrawable gives a copy of the skin drawable, so the paddings set below change only
        // this field's background and not other users of frame_bg1.
        Drawable fieldBg = skin.newDrawable("frame_bg1");
        fieldBg.setLeftWidth(15.0F);
        fieldBg.setRightWidth(15.0F);
        fieldBg.setTopHeight(15.0F);
        fieldBg.setBottomHeight(10.0F);
        fieldStyle.background = fieldBg;
        fieldStyle.font = assets.getFont();
        fieldStyle.fontColor = Color.WHITE;
        // The cursor is the pixel texture drawn at least 3 wide and 45 high.
        fieldStyle.cursor = new TextureRegionDrawable(new TextureRegion(assets.getPixelTexture()));
        fieldStyle.cursor.setMinHeight(45.0F);
        fieldStyle.cursor.setMinWidth(3.0F);
        nameField = new HitTextField("", fieldStyle);
        nameField.setMessageText(GameHelper.getTextSafe("tip_tap_input_name"));

        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        Drawable buttonBg = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(buttonBg);
        buttonStyle.up = buttonBg;
        buttonStyle.font = assets.getFont();
        confirmButton = new HitTextButton(GameHelper.getTextSafe("text_confirm"), buttonStyle);
        confirmButton.addListener(new SubmitClickListener(this));

        table.defaults().space(20.0F);
        table.add(nameField).size(500.0F, 60.0F);
        table.row();
        table.add(confirmButton).size(220.0F, 60.0F).padTop(10.0F).padBottom(20.0F);

        setContent(table, 110.0F, 70.0F, 20.0F, 70.0F);
        clearButtons();
        setCloseButtonVisible(true);
        setMessage(GameHelper.getTextSafe("text_hero_name"));
    }

    /**
     * Fills the field with the current name, if there is one.
     */
    public void refresh() {
        String name = ServiceLocator.get().getInstance(SaveProfile.class).user.userName;
        // A profile with no name yet gives an empty field, so the field shows its hint text
        // instead.
        nameField.setText(name == null ? "" : name);
    }

    /**
     * Sends the typed name; a blank field sends nothing.
     */
    final void submit() {
        String heroName = nameField.getText();
        // The blank check runs on the raw text; the trimmed value is what gets sent and later
        // stored, so "  Ann " goes out as "Ann".
        if (StringUtils.isBlank(heroName)) {
            return;
        }
        heroName = heroName.trim();
        Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("checkUserName"));
        Json json = new Json(JsonWriter.OutputType.json);
        StringWriter writer = new StringWriter();
        json.setWriter(writer);
        // The body is one JSON object, for example {"uuid":"<device id>","userName":"Ann"}. It is
        // then encoded with the channel id before it becomes the request content.
        json.writeObjectStart();
        json.writeValue("uuid", GameHelper.getDeviceIdOrCreate(), String.class);
        json.writeValue("userName", heroName, String.class);
        json.writeObjectEnd();
        request.setContent(GameHelper.encodeMessage(writer.toString(), SaveProfile.getChannelId()));
        // The callback gets the trimmed name, so applyName stores exactly the name the server
        // checked, not whatever the field holds when the reply arrives.
        ServiceLocator.get().getInstance(ServerClient.class).post(request, new NameCheckCallback(this, heroName), true);
    }

    /**
     * The server took the name and gave its security code: both are stored, the save is uploaded
     * (2003) and the code is shown to the player.
     */
    final void applyName(String userCode, String heroName) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // The profile is updated before the events are posted, so listeners for 1007 and 2003 read
        // the new name and code.
        profile.user.userName = heroName;
        profile.user.securityCode = userCode;
        EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
        eventBus.post(1007, null);
        eventBus.post(2003, null);
        // This dialog is hidden first, and only then does the host open the security code dialog.
        hide();
        host.showSecurityCodeDialog();
    }

    /**
     * Forwards a click on the confirm button to submit on the dialog it was created for.
     */
    static class SubmitClickListener extends ClickListener {
        final HeroNameDialog dialog;

        SubmitClickListener(HeroNameDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            dialog.submit();
        }
    }
}
