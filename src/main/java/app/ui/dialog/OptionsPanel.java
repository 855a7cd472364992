/*
 * Builds a dialog where a player enters a user name and a code to transfer data from the server.
 * The constructor creates two text input listeners, then lays out the name and code fields, a
 * hint, a confirm button and an input-mode checkbox, each wired to its own listener class that
 * receives this panel. login reads both fields and posts a queryUserData request, and its result
 * goes to a TransferDataCallback. updateSwitchState mirrors the profile's input type on the
 * checkbox.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.server.ServerClient;
import app.ui.ScalingTextButton;
import app.ui2.HitTextButton;
import app.ui2.HitTextField;
import app.util.StringUtils;
import app.util.UiUtils;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.StringWriter;

public class OptionsPanel extends GameDialog
{
    TextField nameField;
    TextField codeField;
    Label hintLabel;
    ScalingTextButton confirmButton;
    Button switchModeButton;
    Input.TextInputListener nameListener;
    Input.TextInputListener codeListener;
    /**
     * The DialogManager this panel was built from; login uses it to reach the game HUD.
     */
    DialogManager screen;

    public OptionsPanel(DialogManager dialogManager)
    {
        super(dialogManager.getSkin());
        // The input listeners are assigned before buildLayout runs.
        nameListener = new NameInputListener6(this);
        codeListener = new NameInputListener7(this);
        screen = dialogManager;
        buildLayout();
    }

    final void login()
    {
        String userName = nameField.getText();
        String userCode = codeField.getText();
        // Nothing is sent unless both fields are non-blank; otherwise login returns without any
        // feedback.
        if (!StringUtils.isBlank(userName) && !StringUtils.isBlank(userCode))
        {
            Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("queryUserData"));
            screen.getGame().getHud().showScorePanel();
            // The body is a JSON object holding just userName and userCode, for example
            // {"userName":"a","userCode":"b"}; the json output type keeps the keys quoted.
            Json json = new Json(JsonWriter.OutputType.json);
            StringWriter writer = new StringWriter();
            json.setWriter(writer);
            json.writeObjectStart();
            json.writeValue("userName", userName, String.class);
            json.writeValue("userCode", userCode, String.class);
            json.writeObjectEnd();
            // The JSON text is encoded together with the channel id before it becomes the request
            // body. The callback is given the name and code exactly as entered.
            request.setContent(GameHelper.encodeMessage(writer.toString(), SaveProfile.getChannelId()));
            ServiceLocator.get().getInstance(ServerClient.class).post(request, new TransferDataCallback(this, userName, userCode), true);
        }
    }

    private void buildLayout()
    {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table table = new Table();
        TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
        fieldStyle.background = skin.getDrawable("frame_bg1");
        // These insets set how far the text sits from the frame edges: 15 on the left, top and
        // right and 10 at the bottom. Both fields share this style, so a change here affects the
        // two alike.
        fieldStyle.background.setBottomHeight(10.0F);
        fieldStyle.background.setLeftWidth(15.0F);
        fieldStyle.background.setTopHeight(15.0F);
        fieldStyle.background.setRightWidth(15.0F);
        fieldStyle.font = assets.getFont();
        fieldStyle.fontColor = Color.WHITE;
        // The cursor is drawn from the pixel texture with a minimum size of 3 wide by 45 high.
        fieldStyle.cursor = new TextureRegionDrawable(new TextureRegion(assets.getPixelTexture()));
        fieldStyle.cursor.setMinHeight(45.0F);
        fieldStyle.cursor.setMinWidth(3.0F);
        Color.valueOf("474745");
        nameField = new HitTextField("", fieldStyle);
        nameField.setMessageText(GameHelper.getTextSafe("tip_tap_input_name"));
        nameField.addListener(new RenameClickListener(this));
        codeField = new HitTextField("", fieldStyle);
        codeField.setMessageText(GameHelper.getTextSafe("tip_tap_input_code"));
        codeField.addListener(new TextInputClickListener(this));
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        Drawable buttonBackground = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(buttonBackground);
        buttonStyle.up = buttonBackground;
        buttonStyle.font = assets.getFont();
        confirmButton = new HitTextButton(GameHelper.getTextSafe("text_confirm"), buttonStyle);
        confirmButton.addListener(new ConfirmClickListener3(this));
        // Every cell added after this defaults to 20 spacing and 500 by 60, which includes the
        // hint label and the confirm button.
        table.defaults().space(20.0F).width(500.0F).height(60.0F);
        table.add(nameField);
        table.row();
        table.add(codeField);
        table.row();
        table.add(hintLabel = new Label(GameHelper.getTextSafe("tip_safe_code_login"), assets.getLabelStyle()));
        table.row();
        hintLabel.setColor(UiConstants.darkTextColor);
        hintLabel.setWrap(true);
        hintLabel.setAlignment(Align.topLeft);
        hintLabel.setFontScale(0.8F);
        table.add(confirmButton).padBottom(50.0F).padTop(10.0F);
        Button.ButtonStyle checkStyle = new Button.ButtonStyle();
        HorizontalGroup switchGroup = new HorizontalGroup();
        switchGroup.space(5.0F);
        checkStyle.up = skin.getDrawable("checkbox2_uncheck");
        checkStyle.checked = skin.getDrawable("checkbox2_checked");
        switchModeButton = new Button(checkStyle);
        switchGroup.addActor(switchModeButton);
        Label switchLabel = new Label(GameHelper.getTextSafe("text_switch_input_mode"), assets.getLabelStyle());
        switchGroup.addActor(switchLabel);
        switchLabel.setColor(Color.valueOf("7f671e"));
        switchLabel.setFontScale(0.8F);
        switchGroup.pack();
        // The toggle listener sits on the whole group. Because scene2d events bubble, a click on
        // the label as well as on the box reaches it.
        switchGroup.addListener(new ModeToggleListener2(this));
        switchGroup.setPosition(10.0F, 0.0F);
        // The group is added as a plain child, not as a cell, so it sits at 10,0 in the table's
        // coordinates and the layout does not place it.
        table.addActor(switchGroup);
        setContent(table, 110.0F, 70.0F, 20.0F, 70.0F);
        clearButtons();
        setMessage(GameHelper.getTextSafe("text_transfer_data"));
    }

    public void updateSwitchState()
    {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        boolean checked;
        // The box is checked only when the input type is 2; any other value unchecks it.
        if (profile.inputType == 2)
        {
            checked = true;
        }
        else
        {
            checked = false;
        }
        switchModeButton.setChecked(checked);
    }
}
