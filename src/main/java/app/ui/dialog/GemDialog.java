package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.battle2.GemBag;
import app.battle2.SaveData;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

/**
 * Upgrades one attribute of a gem. The cost is 100 diamonds, 50 golden fragments, 40 of item
 * 5002 and 30 of item 5003 (checked by GemActionListener); missing fragments can be bought.
 */
public class GemDialog extends GameDialog {
    final DialogManager host;
    TextButton upgradeButton;
    TextButton fragmentButton;
    GemBag.Gem gem;
    /** The attribute of the gem to upgrade. */
    int attribute;
    private Label costLabel;

    public GemDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table group = new Table();
        costLabel = new Label("", assets.getLabelStyle());
        costLabel.setColor(UiConstants.darkTextColor);
        costLabel.setAlignment(Align.center);
        costLabel.setWrap(true);
        group.add(costLabel).size(600, 160).colspan(2);
        group.row();

        GemActionListener listener = new GemActionListener(this);
        upgradeButton = new TextButton(GameHelper.getTextSafe("text_levelup"), confirmButton.getStyle());
        upgradeButton.addListener(listener);
        fragmentButton = new TextButton(GameHelper.getTextSafe("text_purchase"), cancelButton.getStyle());
        fragmentButton.addListener(listener);
        group.add(upgradeButton).width(190).pad(10);
        group.add(fragmentButton).width(190).pad(10);

        setContent(group, 90, 40, 10, 40);
        setMessage(GameHelper.getTextSafe("text_synthesize_gems"));
        clearButtons();
    }

    public void setGem(GemBag.Gem gem, int attribute) {
        this.gem = gem;
        this.attribute = attribute;
    }

    /** Shows what the player holds of each cost. */
    public void update() {
        SaveData user = ServiceLocator.get().getInstance(SaveProfile.class).user;
        costLabel.setText(user.getDiamond() + "/100  " + user.getFragments() + "/50\n"
                + user.getItemCount(5002) + "/40  " + user.getItemCount(5003) + "/30");
    }
}
