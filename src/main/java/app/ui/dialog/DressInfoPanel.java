/*
 * Shows a static dress information dialog: four localized description paragraphs in one column
 * under a localized title.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class DressInfoPanel extends GameDialog {
    DialogManager host;

    public DressInfoPanel(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        build();
    }

    /**
     * Every paragraph is dark text at 0.8 scale, wrapped and aligned top-left.
     */
    private Label createLabel(String text) {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        Label label = new Label(text, assets.getLabelStyle());
        label.setColor(UiConstants.darkTextColor);
        label.setWrap(true);
        label.setAlignment(Align.topLeft);
        label.setFontScale(0.8f);
        return label;
    }

    private void build() {
        Table wrapTable = new Table();

        // A wrapped libGDX label needs a set width to break lines, and the 640 default on every
        // cell gives the paragraphs that width.
        wrapTable.defaults().width(640).space(10);
        wrapTable.add(createLabel(GameHelper.getTextSafe("tip_dress_desc1")));

        wrapTable.row();
        wrapTable.add(createLabel(GameHelper.getTextSafe("tip_dress_desc2")));

        wrapTable.row();
        wrapTable.add(createLabel(GameHelper.getTextSafe("tip_dress_desc3")));

        wrapTable.row();
        // Only the last paragraph gets extra bottom padding, leaving space above the dialog's
        // lower edge.
        wrapTable.add(createLabel(GameHelper.getTextSafe("tip_dress_desc4"))).padBottom(10);

        wrapTable.row();

        setContent(wrapTable, 100, 40, 20, 40);
        removeButtons(false, true);
        setMessage(GameHelper.getTextSafe("tip_dress_introduce"));
    }
}
