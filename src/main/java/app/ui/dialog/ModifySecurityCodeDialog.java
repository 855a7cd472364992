/*
 * Builds the form for changing the security code: an input limited to six characters, a wrapped
 * hint, a confirm button and an input-mode checkbox in the lower-left corner. Input handling is
 * split across listeners that each hold this dialog: NameInputListener on the field,
 * ModifyCodeClickListener on the confirm button and ModeToggleListener on the checkbox. reset
 * should run before each showing, so the field is empty and the checkbox matches the saved input
 * type.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.ui2.HitTextButton;
import app.ui2.HitTextField;
import app.util.UiUtils;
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

/**
 * Lets the player type a new six-character security code (letters and digits) and sends it to the
 * server through ModifyCodeClickListener. Opened from the security code panel.
 */
public class ModifySecurityCodeDialog extends GameDialog {
    DialogManager owner;
    TextField codeInput;
    HitTextButton confirmButton3;
    Button modeToggle;

    public ModifySecurityCodeDialog(DialogManager owner) {
        super(owner.getSkin());
        this.owner = owner;
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table table = new Table();

        TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
        // This is a fresh copy of the skin drawable, so these paddings do not change frame_bg1
        // anywhere else.
        Drawable fieldBg = skin.newDrawable("frame_bg1");
        fieldBg.setLeftWidth(15.0F);
        fieldBg.setRightWidth(15.0F);
        fieldBg.setTopHeight(15.0F);
        fieldBg.setBottomHeight(10.0F);
        fieldStyle.background = fieldBg;
        fieldStyle.font = assets.getFont();
        fieldStyle.fontColor = Color.WHITE;
        fieldStyle.cursor = new TextureRegionDrawable(new TextureRegion(assets.getPixelTexture()));
        fieldStyle.cursor.setMinHeight(45.0F);
        fieldStyle.cursor.setMinWidth(3.0F);

        codeInput = new HitTextField("", fieldStyle);
        codeInput.setMessageText(GameHelper.getTextSafe("tip_tap_input_code"));
        // The field itself refuses typing past six characters.
        codeInput.setMaxLength(6);
        codeInput.addListener(new NameInputListener(this));

        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        Drawable buttonBg = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(buttonBg);
        buttonStyle.up = buttonBg;
        buttonStyle.font = assets.getFont();
        confirmButton3 = new HitTextButton(GameHelper.getTextSafe("text_confirm"), buttonStyle);
        confirmButton3.addListener(new ModifyCodeClickListener(this));

        table.defaults().space(20.0F);
        table.add(codeInput).size(500.0F, 60.0F);
        table.row();
        Label hint = new Label(GameHelper.getTextSafe("tip_modify_security_code1"), assets.getLabelStyle());
        // The hint wraps within the 500-wide cell and is drawn at 80% size in the dark text color.
        hint.setColor(UiConstants.darkTextColor);
        hint.setWrap(true);
        hint.setAlignment(Align.topLeft);
        hint.setFontScale(0.8F);
        table.add(hint).width(500.0F);
        table.row();
        // The extra bottom padding leaves room under the button for the switch group placed below
        // it.
        table.add(confirmButton3).size(220.0F, 60.0F).padTop(10.0F).padBottom(30.0F);

        // Same switch as the login panel: checked types on screen (2), unchecked uses the
        // system prompt (1).
        Button.ButtonStyle checkStyle = new Button.ButtonStyle();
        checkStyle.up = skin.getDrawable("checkbox2_uncheck");
        checkStyle.checked = skin.getDrawable("checkbox2_checked");
        modeToggle = new Button(checkStyle);
        modeToggle.addListener(new ModeToggleListener(this));
        HorizontalGroup switchGroup = new HorizontalGroup();
        switchGroup.space(5.0F);
        switchGroup.addActor(modeToggle);
        Label switchLabel = new Label(GameHelper.getTextSafe("text_switch_input_mode"), assets.getLabelStyle());
        switchLabel.setColor(Color.valueOf("7f671e"));
        switchLabel.setFontScale(0.8F);
        switchGroup.addActor(switchLabel);
        switchGroup.pack();
        switchGroup.setPosition(10.0F, 0.0F);
        // The group is added with addActor rather than add, so it is not a table cell. It sits by
        // hand at (10, 0), the table's lower-left corner, and the layout does not size for it.
        table.addActor(switchGroup);

        setContent(table, 110.0F, 70.0F, 20.0F, 70.0F);
        clearButtons();
        setCloseButtonVisible(true);
        setMessage(GameHelper.getTextSafe("text_modify_security_code"));
    }

    /**
     * Clears the field before the dialog is shown again.
     */
    public void reset() {
        codeInput.setText("");
        // Read from the profile each time, so an input mode changed elsewhere shows here on the
        // next reset.
        modeToggle.setChecked(ServiceLocator.get().getInstance(SaveProfile.class).inputType == 2);
    }
}
