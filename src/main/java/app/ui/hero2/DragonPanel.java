/*
 * Builds a two-column panel: a preview panel across the top, two skill cards side by side, and a
 * skill list across the bottom. Both cards share one click listener built with this panel, and
 * refresh() updates preview and list together. Each card lays out an icon beside a titled, wrapped
 * description over a prepared background and reports its bounds as a hit target without consuming
 * input.
 */
package app.ui.hero2;

import app.battle.Assets;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.ui.dialog.MainDialog;
import app.ui2.HitTarget;
import app.util.UiUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class DragonPanel extends Table {
    /**
     * Field initializers run before the constructor body, so this listener exists when buildLayout
     * attaches it.
     */
    ClickListener clickListener = new MenuClickListener(this);
    MainDialog database;
    SwordmanPanel previewPanel;
    SkillList skillList;
    SkillCard twoPunchCard, extendSkillCard;

    public DragonPanel(MainDialog diaolog) {
        super();
        this.database = diaolog;

        buildLayout();
    }

    private void buildLayout() {
        Assets assetManager = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assetManager.getSkin();

        // Defaults apply to each cell added afterwards, stretching every cell across its column.
        defaults().space(4f).expandX().fillX();

        //preview panel
        add(previewPanel = new SwordmanPanel(this)).height(220f).pad(2f, 0, 5f, 0).colspan(2);

        // Ends the first row; the preview's colspan(2) lets it cover both card columns below.
        row();

        Drawable icon = skin.getDrawable("ic_twopunch");
        // newDrawable yields a new instance rather than the skin's shared one, so each card's
        // background can be prepared separately.
        Drawable background = skin.newDrawable("bg_twopunch");
        UiUtils.prepareDrawable(background);
        twoPunchCard = new SkillCard(icon, background, GameHelper.getTextSafe("tip_twopunch_name"), GameHelper.getTextSafe("tip_twopunch_desc"));
        add(twoPunchCard).size(563, 120);

        icon = skin.getDrawable("ic_extend_skill");
        background = skin.newDrawable("bg_extend_skill");
        UiUtils.prepareDrawable(background);
        extendSkillCard = new SkillCard(icon, background, GameHelper.getTextSafe("tip_extend_skill_name"), GameHelper.getTextSafe("tip_extend_skill_desc"));
        add(extendSkillCard).size(563, 120);

        row();

        // Cards get this shared listener on top of the one GameHelper.addClickListener attached in
        // their constructor.
        twoPunchCard.addListener(clickListener);
        extendSkillCard.addListener(clickListener);
        // Spans both columns, like the preview above.
        add(skillList = new SkillList(this)).padTop(5f).colspan(2);
    }

    public MainDialog getDatabase() {
        return database;
    }

    public void refresh() {
        previewPanel.refresh();
        skillList.refreshStates();
    }

    /**
     * An inner class, so each card is bound to an enclosing DragonPanel.
     */
    class SkillCard extends Table implements HitTarget {
        public SkillCard(Drawable icon, Drawable background, String title, String description) {
            Assets assetManager = ServiceLocator.get().getInstance(Assets.class);

            pad(10);
            add(new Image(icon)).pad(8f, 8f, 8f, 16f);

            Table textPanel = new Table();
            textPanel.left();
            textPanel.defaults().space(8f);

            Label label = new Label(title, assetManager.getLabelStyle());
            textPanel.add(label).expandX().left();
            // Title in a fixed amber color at 80% font scale.
            label.setColor(new Color(0.972549f, 0.7294118f, 0.20784314f, 1f));
            label.setFontScale(0.8f);

            textPanel.row();

            label = new Label(description, assetManager.getLabelStyle());
            // fillX gives the wrapped label a width to wrap at; the row is 70 high with text
            // pinned to the top.
            textPanel.add(label).expandX().fillX().left().height(70f).top();
            label.setFontScale(0.7f);
            label.setWrap(true);
            label.setAlignment(Align.topLeft);
            add(textPanel).expand().fill();

            setBackground(background);
            UiUtils.prepare(this);

            GameHelper.addClickListener(this);
        }

        @Override
        public boolean consume(InputEvent event, int index) {
            // Returning false leaves every input unconsumed by the card.
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds(this);
        }
    }
}
