/*
 * Builds the layout once: an attribute line, a wrapped cost line and two purple buttons that share
 * one GemActionListener made with the dialog. setGem picks the gem and finds the attribute by id.
 * update then writes the attribute text and the have/need cost line from the profile, and disables
 * confirm when there is no attribute. update reads the counts at call time, so it must run again
 * for changed stocks to show.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.AttributeSynthesizer;
import app.battle.skill2.GameHelper;
import app.battle2.GemBag;
import app.config.table.ItemTable;
import app.director.ServiceLocator;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * Removes one secondary attribute from a gem. The removal costs 100 diamonds, 50 golden fragments,
 * 40 of item 5002 and 30 of item 5003; missing fragments can be bought here for diamonds.
 */
public class GemDialog extends GameDialog {
    DialogManager host;
    GemBag.Gem gem;
    /**
     * Null when no gem was given or the gem has no attribute with that id; update treats null as
     * nothing to remove.
     */
    GemBag.GemAttribute attribute;
    /** The appraise panel that opened the dialog; it shows the gem again after a removal. */
    GemAppraisePanel appraisePanel;
    Label attributeLabel;
    Label costLabel;
    HitTextButton upgradeButton;
    HitTextButton fragmentButton;
    /**
     * The field initializer runs before buildLayout, so both buttons receive this listener.
     */
    ClickListener actionListener = new GemActionListener(this);

    public GemDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table table = new Table();
        // Every cell defaults to width 560, which gives the wrapped cost label a width to break
        // at.
        table.defaults().width(560).space(10);

        attributeLabel = new Label("", assets.getLabelStyle());
        attributeLabel.setAlignment(Align.center);
        table.add(attributeLabel);
        table.row();

        costLabel = new Label("", assets.getLabelStyle());
        costLabel.setColor(UiConstants.darkTextColor);
        costLabel.setWrap(true);
        costLabel.setAlignment(Align.center);
        costLabel.setFontScale(0.7f);
        table.add(costLabel);
        table.row();

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = assets.getFont();
        Drawable up = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(up);
        style.up = up;
        Table buttons = new Table();
        buttons.defaults().size(200, 60).space(20);
        // The button fields are assigned inside add, so they are already set when the listeners
        // are attached below.
        buttons.add(fragmentButton = new HitTextButton(GameHelper.getTextSafe("text_golden_fragment"), style));
        buttons.add(upgradeButton = new HitTextButton(GameHelper.getTextSafe("text_confirm"), style));
        fragmentButton.addListener(actionListener);
        upgradeButton.addListener(actionListener);
        table.add(buttons).padBottom(10);

        setContent(table, 100, 40, 20, 40);
        clearButtons();
        setMinSize(640, 380);
        setMessage(GameHelper.getTextSafe("tip_remove_gem_info"));
    }

    /** The attribute is looked up on the gem by its id; an id the gem lacks leaves nothing to remove. */
    public void setGem(GemBag.Gem gem, int attributeId) {
        this.gem = gem;
        // findAttr is called only when there is a gem; a null gem leaves both fields null.
        this.attribute = gem == null ? null : gem.findAttr(attributeId);
    }

    public void update() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // AttributeSynthesizer supplies the attribute's text. An empty label means there is
        // nothing to remove.
        attributeLabel.setText(attribute == null ? ""
                : ServiceLocator.get().getInstance(AttributeSynthesizer.class).describe(attribute));
        // Item rows may be missing from the table. Their name is then left empty, but their counts
        // still show.
        ItemTable.Item item1 = profile.itemData.getById(5002);
        ItemTable.Item item2 = profile.itemData.getById(5003);
        // Each part reads have/need. With 250 diamonds, 12 fragments, 40 of item 5002 and 7 of
        // item 5003, it shows 250/100, 12/50, 40/40 and 7/30. The text only shows the counts and
        // compares nothing.
        costLabel.setText(GameHelper.getText("tip_diamond_n", profile.user.getDiamond() + "/100") + "   "
                + GameHelper.getTextSafe("text_golden_fragment") + " " + profile.user.getFragments() + "/50\n"
                + (item1 == null ? "" : GameHelper.getTextSafe(item1.name)) + " " + profile.user.getItemCount(5002) + "/40   "
                + (item2 == null ? "" : GameHelper.getTextSafe(item2.name)) + " " + profile.user.getItemCount(5003) + "/30");
        // Confirm is disabled only when there is no attribute; short stocks do not disable it
        // here.
        upgradeButton.setDisabled(attribute == null);
    }
}
