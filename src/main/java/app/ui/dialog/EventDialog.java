package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.game.GameEvent;
import app.util.StringUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * An event announcement; confirm opens its link when it has one.
 */
public class EventDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public EventDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        build();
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
        setMessage(GameHelper.getTextSafe("text_system_info"));
        removeButtons(false, true);
    }

    String url;

    public void setEvent(GameEvent event) {
        setMessage(GameHelper.getTextSafe(event.title));
        textLabel.setText(event.content);
        url = event.url;
    }

    @Override
    protected void result(Object object) {
        if ("ok".equals(object) && !StringUtils.isBlank(url)) {
            Gdx.net.openURI(url);
        }
    }
}
