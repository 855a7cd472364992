package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.util.StringUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * A remote announcement (JSON with "title", "content" and an optional "url"); confirm opens the url.
 */
public class AnnouncementDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public AnnouncementDialog(DialogManager host) {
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
    String rawText;

    public void setData(JsonValue value, String text) {
        rawText = text;
        setMessage(value.getString("title", GameHelper.getTextSafe("text_system_info")));
        textLabel.setText(value.getString("content", ""));
        url = value.getString("url", null);
    }

    @Override
    protected void result(Object object) {
        if ("ok".equals(object) && !StringUtils.isBlank(url)) {
            Gdx.net.openURI(url);
        }
    }
}
