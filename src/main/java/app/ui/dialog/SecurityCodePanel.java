/*
 * Builds a dialog without a close button. It shows the hero name, the player's security code in
 * red, a change-code button, three tip lines, an OK button and a checkbox with a read-tip label.
 * The layout is built once in the constructor, and the name and code labels start empty.
 * refreshLabels must be called to fill those labels and to disable the change button when the
 * profile marks the code locked. The change and OK buttons share a single SecurityClickListener
 * instance.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.ui2.HitButton;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.director.ServiceLocator;
import app.battle.SaveProfile;

public class SecurityCodePanel extends GameDialog {
    DialogManager host;

    Label heroNameLabel;
    Label safeCodeLabel;

    HitTextButton securityCodeButton;
    HitTextButton okButton;
    Button tipCheckbox;

    /**
     * One listener object serves both the change-code and OK buttons, so its handler receives
     * clicks from either.
     */
    ClickListener securityListener=new SecurityClickListener(this);

    public SecurityCodePanel(DialogManager host){
        // The skin reaches the superclass before buildLayout runs, because buildLayout reads its
        // drawables through the skin field.
        super(host.getSkin());
        this.host=host;
        buildLayout();
    }

    private void buildLayout(){
        Assets assets=ServiceLocator.get().getInstance(Assets.class);

        Table contents= new Table();

        // This colour is shared by the name label and the three tip lines; the code label uses red
        // instead.
        Color textColor=Color.valueOf("474745");

        contents.defaults().space(10.0f);

        // Labels start with empty text; refreshLabels fills them from GameHelper and the profile.
        contents.add(heroNameLabel=new Label("",assets.getLabelStyle()));
        heroNameLabel.setColor(textColor);
        contents.row();
        contents.add(safeCodeLabel=new Label("",assets.getLabelStyle()));
        safeCodeLabel.setColor(Color.RED);
        contents.row();

        TextButton.TextButtonStyle securityStyle=new TextButton.TextButtonStyle();
        // Skin.newDrawable returns a new drawable, so prepareDrawable acts on this copy and not on
        // the skin's registered one.
        Drawable drawable=skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(drawable);
        securityStyle.up=drawable;

        drawable=skin.newDrawable("btn_bg_gray");
        UiUtils.prepareDrawable(drawable);
        // This gray disabled drawable is what appears once refreshLabels disables the button for a
        // locked code.
        securityStyle.disabled=drawable;
        securityStyle.font=assets.getFont();


        securityCodeButton=new HitTextButton(GameHelper.getText("text_modify_security_code"),securityStyle);
        contents.add(securityCodeButton).size(180,46);
        securityCodeButton.addListener(securityListener);
        securityCodeButton.getLabel().setFontScale(0.8f);
        contents.row();
        Label text=new Label(GameHelper.getText("tip_modify_security_code1"),assets.getLabelStyle());
        // Only the first tip line gets top padding, which puts extra space between the change
        // button and the tips.
        contents.add(text).left().padTop(10);
        text.setColor(textColor);
        text.setFontScale(0.7f);

        contents.row();
        text=new Label(GameHelper.getText("tip_modify_security_code2"),assets.getLabelStyle());
        contents.add(text).left();
        text.setColor(textColor);
        text.setFontScale(0.7f);
        contents.row();
        text=new Label(GameHelper.getText("tip_modify_security_code3"),assets.getLabelStyle());
        contents.add(text).left();
        text.setColor(textColor);
        text.setFontScale(0.7f);
        contents.row();

        TextButton.TextButtonStyle textButtonStyle=new TextButton.TextButtonStyle();
        // The OK style sets only up and font, so this button has no separate disabled look.
        drawable=skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(drawable);

        textButtonStyle.up=drawable;
        textButtonStyle.font=assets.getFont();

        okButton=new HitTextButton(GameHelper.getText("text_ok"),textButtonStyle);
        contents.add(okButton).size(180, 50).center().padTop(10).padBottom(10);
        okButton.getLabel().setFontScale(0.8f);
        contents.row();

        okButton.addListener(securityListener);

        HorizontalGroup horizontalGroup=new HorizontalGroup();
        horizontalGroup.space(5);

        Button.ButtonStyle buttonStyle=new Button.ButtonStyle();
        // These use getDrawable rather than newDrawable, so the checkbox shares the skin's
        // drawables and skips prepareDrawable.
        buttonStyle.up=skin.getDrawable("checkbox2_uncheck");
        buttonStyle.checked=skin.getDrawable("checkbox2_checked");

        tipCheckbox=new HitButton(buttonStyle);
        horizontalGroup.addActor(tipCheckbox);

        Label label=new Label(GameHelper.getText("tip_read_security_tip"),assets.getLabelStyle());
        horizontalGroup.addActor(label);
        label.setColor(Color.valueOf("7f671e"));
        label.setFontScale(0.7f);
        // pack sizes the group to its checkbox and label before the table cell measures it.
        horizontalGroup.pack();

        contents.add(horizontalGroup).left();

        setContent(contents,100,60,10,60);



        // pack runs after setContent so the dialog's size covers the full content table.
        pack();
        setCloseButtonVisible(false);
        setKeyListenerEnabled(false);
        setMessage(GameHelper.getText("text_my_tips"));
    }

    public void refreshLabels(){
        SaveProfile profile=ServiceLocator.get().getInstance(SaveProfile.class);

        // The profile is looked up on each call, so every refresh shows the current code.
        heroNameLabel.setText(GameHelper.getText("tip_hero_name_is",GameHelper.getHeroName()));
        safeCodeLabel.setText(GameHelper.getText("tip_safe_code_is",profile.user.securityCode));

        // A locked code disables the change button, which then shows the gray disabled drawable;
        // unlocking re-enables it on the next refresh.
        securityCodeButton.setDisabled(profile.user.securityCodeLocked);
    }
}
