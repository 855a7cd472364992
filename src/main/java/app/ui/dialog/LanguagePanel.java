/*
 * Lists four languages as tappable rows and marks one as current with a check icon. One shared
 * listener serves all rows. refreshSelection works out the current language id and selectLanguage
 * shows or hides each row's check icon for that id.
 */
package app.ui.dialog;

import app.battle.GameState;
import app.battle.Prefs;
import app.battle.skill2.GameHelper;
import app.battle.Assets;
import app.util.UiUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import app.battle.DialogManager;

public class LanguagePanel extends GameDialog {
    DialogManager host;

    LanguageOption chineseOption;
    LanguageOption traditionalOption;
    LanguageOption englishOption;
    LanguageOption japaneseOption;

    /**
     * A single instance is attached to all four options. It tells them apart by the event's
     * listener actor.
     */
    ClickListener optionListener = new LanguageClickListener(this);

    public LanguagePanel(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        build();
    }

    private void build() {
        Table wrapTable = new Table();

        wrapTable.defaults().padBottom(8).expandX().fillX();

        // Row order and ids differ: English 1, Simplified Chinese 2, Traditional Chinese 4 and
        // Japanese 3 appear in that order. The ids, not the positions, are what get compared.
        wrapTable.add(englishOption = new LanguageOption(1, skin.getDrawable("flag_usa"), GameHelper.getTextSafe("text_lang_english")));
        wrapTable.row();
        wrapTable.add(chineseOption = new LanguageOption(2, skin.getDrawable("flag_chinese"), GameHelper.getTextSafe("text_lang_chinese")));
        wrapTable.row();
        wrapTable.add(traditionalOption = new LanguageOption(4, skin.getDrawable("flag_chinese"), GameHelper.getTextSafe("text_lang_chinese_tradition")));
        wrapTable.row();
        wrapTable.add(japaneseOption = new LanguageOption(3, skin.getDrawable("flag_japan"), GameHelper.getTextSafe("text_lang_japanese")));
        wrapTable.row();

        // An empty expanding cell takes the leftover height, so the options stay packed at the
        // top.
        wrapTable.add().expand();

        chineseOption.addListener(optionListener);
        traditionalOption.addListener(optionListener);
        englishOption.addListener(optionListener);
        japaneseOption.addListener(optionListener);

        setContent(wrapTable, 100f, 40f, 0f, 40f);
        clearButtons();

        setMinSize(550, 450f);

        setMessage(GameHelper.getTextSafe("text_language"));
    }

    /**
     * Each option is checked only when its id equals the argument. For example, 3 marks Japanese
     * and clears the rest, while an id outside 1 to 4 leaves no option marked.
     */
    public void selectLanguage(int id) {
        englishOption.setChecked(1 == id);
        chineseOption.setChecked(2 == id);
        japaneseOption.setChecked(3 == id);
        traditionalOption.setChecked(4 == id);
    }

    /**
     * Sources are tried in order, and each fallback is used only when the previous one gave 0:
     * GameState.stageIndex, then the stored preference, then GameHelper's language id.
     */
    public void refreshSelection() {
        int languageId = GameState.stageIndex;
        if (languageId == 0) {
            languageId = Prefs.getLanguage();
        }
        if (languageId == 0) {
            languageId = GameHelper.getLanguageId();
        }
        selectLanguage(languageId);
    }

    /**
     * One row holds a flag, a name label and a check icon. The id is what the listener and
     * selectLanguage compare.
     */
    class LanguageOption extends Table {
        public int id;
        String text;
        Label label;
        Image checkIcon;

        public LanguageOption(int id, Drawable drawable, String name) {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            // The row takes its skin from Assets, not from the dialog.
            Skin skin = assets.getSkin();

            this.id = id;
            this.text = name;

            Drawable bg = skin.newDrawable("color_7e6b5a");
            UiUtils.prepareDrawable(bg);
            setBackground(bg);

            pad(9);

            // icon
            add(new Image(drawable, Scaling.fit)).size(66, 44).padLeft(20f);

            // text
            add(label = new Label(name, assets.getLabelStyle())).expandX().left().padLeft(30f).width(200f);
            label.setAlignment(Align.center);

            // check icon
            add(checkIcon = new Image(skin.getDrawable("icon_right"), Scaling.fit)).size(40).padRight(20f);
            // The icon starts hidden until selectLanguage or refreshSelection shows it.
            checkIcon.setVisible(false);

            UiUtils.prepare(this);
            GameHelper.addClickListener(this);
        }

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public void setChecked(boolean checked) {
            checkIcon.setVisible(checked);
        }
    }
}
