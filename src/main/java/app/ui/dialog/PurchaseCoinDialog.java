/*
 * Builds a confirm dialog for a shop coin pack: an icon, a name, a confirm button and a no-prompt
 * checkbox. setItem must run before showing, since it stores the item the listeners work on. It
 * also brings the label, icon and checkbox in line with that item and the profile.
 * DialogCloseListener on the confirm button and SoundToggleListener on the checkbox both hold this
 * dialog and reach the item and checkbox through its fields.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;
import app.director.ServiceLocator;
import app.ui2.HitButton;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * Confirms buying a coin pack from the shop with diamonds. The checkbox turns the prompt off for
 * later coin purchases (SaveData.noPrompt); the confirm button buys and closes.
 */
public class PurchaseCoinDialog extends GameDialog {
    DialogManager host;
    /**
     * Set by setItem and read by the listeners.
     */
    StoreTable.StoreItem item;
    Image icon;
    Label nameLabel;
    HitTextButton confirmButton;
    Button checkbox;

    public PurchaseCoinDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table table = new Table();
        table.defaults().space(12);

        icon = new Image();
        // Scaling.fit keeps the icon's aspect ratio inside the 100 by 100 cell.
        icon.setScaling(Scaling.fit);
        table.add(icon).size(100);
        table.row();
        nameLabel = new Label("", assets.getLabelStyle());
        nameLabel.setColor(UiConstants.darkTextColor);
        nameLabel.setAlignment(Align.center);
        table.add(nameLabel);
        table.row();

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        Drawable bg = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(bg);
        style.up = bg;
        style.font = assets.getFont();
        confirmButton = new HitTextButton(GameHelper.getTextSafe("text_confirm"), style);
        confirmButton.addListener(new DialogCloseListener(this));
        table.add(confirmButton).size(220, 60).padTop(10);
        table.row();

        Button.ButtonStyle checkStyle = new Button.ButtonStyle();
        checkStyle.up = skin.getDrawable("checkbox2_uncheck");
        checkStyle.checked = skin.getDrawable("checkbox2_checked");
        checkbox = new HitButton(checkStyle);
        checkbox.addListener(new SoundToggleListener(this));
        HorizontalGroup group = new HorizontalGroup();
        group.space(5);
        group.addActor(checkbox);
        Label checkLabel = new Label(GameHelper.getTextSafe("text_no_prompt_again"), assets.getLabelStyle());
        checkLabel.setColor(Color.valueOf("7f671e"));
        checkLabel.setFontScale(0.8f);
        group.addActor(checkLabel);
        // Left-aligned in its cell, unlike the centered rows above it.
        table.add(group).left();

        setContent(table, 100, 40, 20, 40);
        clearButtons();
        setCloseButtonVisible(true);
        setMinSize(560, 460);
        setMessage(GameHelper.getTextSafe("text_confirm"));
    }

    public void setItem(StoreTable.StoreItem item) {
        this.item = item;
        nameLabel.setText(GameHelper.getTextSafe(item.name));
        // An item with no icon leaves the image as it was before.
        if (item.icon != null) {
            icon.setDrawable(skin.getDrawable(item.icon));
        }
        // Set from the saved flag each time, so the checkbox matches the profile when the dialog
        // opens.
        checkbox.setChecked(ServiceLocator.get().getInstance(SaveProfile.class).user.noPrompt);
    }
}
