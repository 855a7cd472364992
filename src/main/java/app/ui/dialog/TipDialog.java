package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * A short tip with one confirm button; the text is set with setMessage.
 */
public class TipDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;
    /** Set once built: from then on setMessage sets the tip text, not the title. */
    private boolean built;

    public TipDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        build();
        built = true;
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table group = new Table();
        textLabel = new Label("", assets.getLabelStyle());
        textLabel.setColor(UiConstants.darkTextColor);
        textLabel.setAlignment(Align.center);
        textLabel.setWrap(true);
        group.add(textLabel).size(600, 200);
        setContent(group, 90, 40, 10, 40);
        setMessage(GameHelper.getTextSafe("text_my_tips"));
        removeButtons(false, true);
    }

    @Override
    public void setMessage(String text) {
        if (!built) {
            super.setMessage(text);
            return;
        }
        textLabel.setText(text);
    }
}
