/*
 * Base for the short dialogs of this package. The constructor builds a fixed-size label and sets
 * the title from a text key, so subclasses only fill textLabel and override result when needed.
 * build runs inside the constructor, before any subclass field initialisers or constructor bodies.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.util.StringUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Dialog of DialogManager whose content is one centred, wrapped text label under a title.
 * Confirm opens url when one is set; subclasses that act on confirm override result.
 */
abstract class TextDialog extends GameDialog {
    /**
     * The DialogManager that opens these dialogs; subclasses use it for follow-up dialogs and
     * platform calls.
     */
    final DialogManager host;
    Label textLabel;
    /**
     * Optional link for the default confirm; when it is null or blank, confirming does nothing.
     */
    String url;

    /**
     * titleKey is the text key of the first title; confirmOnly removes the cancel button.
     */
    TextDialog(DialogManager host, String titleKey, boolean confirmOnly) {
        super(host.getSkin());
        this.host = host;
        build(titleKey, confirmOnly);
    }

    private void build(String titleKey, boolean confirmOnly) {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table group = new Table();
        textLabel = new Label("", assets.getLabelStyle());
        textLabel.setColor(UiConstants.darkTextColor);
        textLabel.setAlignment(Align.center);
        textLabel.setWrap(true);
        // The fixed 600x200 cell keeps the dialog size steady; long text wraps inside it.
        group.add(textLabel).size(600, 200);
        setContent(group, 90, 40, 10, 40);
        // setMessage is called during construction, so a subclass that overrides it sees its own
        // fields still at their default values.
        setMessage(GameHelper.getTextSafe(titleKey));
        if (confirmOnly) {
            removeButtons(false, true);
        }
    }

    @Override
    protected void result(Object object) {
        // Subclasses that override result without calling super lose this link-opening behaviour.
        if ("ok".equals(object) && !StringUtils.isBlank(url)) {
            Gdx.net.openURI(url);
        }
    }
}
