/*
 * Shows a dialog describing one talent entry: an animated orb image, the entry's name, a
 * description label and its unlock condition. The layout is built once in the constructor with a
 * placeholder orb animation. setEntry then fills the name and condition and swaps the image's
 * animation. It gets that animation from getAnimation, which builds a looping copy per sprite name
 * on first request and reuses it afterwards from a map held by this panel.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.AnimationCache;
import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.config.table.TalentTable.TalentInfo;
import app.director.ServiceLocator;
import app.ui.AnimatedDrawable;
import app.ui.AnimatedImage;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;

public class OrbInfoPanel extends GameDialog
{
    /**
     * Keyed by sprite name; nothing here removes entries, so the map grows by one for each
     * distinct sprite shown.
     */
    private ObjectMap<String, Animation> animationCache;
    private AnimatedImage orbImage;
    private Label nameLabel;
    private Label descriptionLabel;
    private Label conditionLabel;
    private DialogManager screen;
    private TalentInfo selectedEntry;
    ClickListener infoListener;

    public OrbInfoPanel(DialogManager dialogManager)
    {
        super(dialogManager.getSkin());
        animationCache = new ObjectMap();
        infoListener = new EmptyClickListener(this);
        screen = dialogManager;
        buildLayout();
    }

    private void buildLayout()
    {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table root = new Table();
        Table infoTable = new Table();

        Drawable infoBackground = skin.newDrawable("frame_bg3");
        UiUtils.prepareDrawable(infoBackground);
        infoTable.setBackground(infoBackground);

        AnimationCache animations = ServiceLocator.get().getInstance(AnimationCache.class);
        orbImage = new AnimatedImage(new AnimatedDrawable(animations.getAnimation("orb_thunder")), Scaling.fit);
        // The orb sits in a 90-unit square cell with 10 padding above and below and 20 on either
        // side.
        infoTable.add(orbImage).pad(10.0F, 20.0F, 10.0F, 20.0F).size(90.0F);

        Table textTable = new Table();
        textTable.add(nameLabel = new Label("", assets.getLabelStyle())).left();
        textTable.row();
        // The description wraps inside a fixed 460 by 60 box at 0.7 scale; setEntry leaves its
        // text unchanged.
        textTable.add(descriptionLabel = new Label("?????", assets.getLabelStyle())).size(460.0F, 60.0F).padTop(10.0F);

        descriptionLabel.setFontScale(0.7F);
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.topLeft);

        infoTable.add(textTable).expandX().fillX().height(100.0F).padRight(20.0F);
        Table conditionTable = new Table();

        Drawable conditionBackground = skin.newDrawable("frame_bg1");
        UiUtils.prepareDrawable(conditionBackground);
        conditionTable.setBackground(conditionBackground);

        Label conditionTitle = new Label(GameHelper.getTextSafe("text_unlock_condition"), assets.getLabelStyle());
        conditionTable.add(conditionTitle).pad(10.0F).size(90.0F);

        conditionTitle.setFontScale(0.8F);
        conditionTitle.setAlignment(Align.center);
        conditionTitle.setColor(Color.valueOf("ffcb21"));
        // The condition text gets the same 460 by 60 box as the description but does not wrap.
        conditionTable.add(conditionLabel = new Label("", assets.getLabelStyle())).size(460.0F, 60.0F);
        conditionLabel.setFontScale(0.8F);
        conditionLabel.setAlignment(Align.left);
        // The info row is 140 high and the condition row 110 high, with a 20 gap between them;
        // both stretch to the table width.
        root.add(infoTable).expandX().fillX().height(140.0F);
        root.row();
        root.add(conditionTable).expandX().fillX().height(110.0F).padTop(20.0F);
        setContent(root, 70.0F, 40.0F, 0.0F, 40.0F);
        clearButtons();
        setMinSize(700.0F, 400.0F);
        setMessage(GameHelper.getTextSafe("text_orb_info"));
    }

    public void setEntry(TalentInfo entry)
    {
        selectedEntry = entry;
        // The entry's name is a text key resolved through getTextSafe, while the condition text
        // comes from SkillDescUtils.
        nameLabel.setText(GameHelper.getTextSafe(entry.name));
        conditionLabel.setText(SkillDescUtils.describeUnlockCondition(entry));
        // The image keeps its drawable and only the animation changes, so the 90-unit cell stays
        // as laid out.
        orbImage.getDrawable().setAnimation(getAnimation(entry));
    }

    public Animation getAnimation(TalentInfo entry)
    {
        Animation cached = (Animation) animationCache.get(entry.spriteName);
        Animation animation = cached;
        if (cached == null)
        {
            // On a miss, the key frames from AnimationCache are wrapped in a new Animation at 0.1
            // seconds per frame and set to loop. The play mode set here applies only to the new
            // object, and an 8-frame sprite then takes 0.8 seconds per loop.
            animation = ServiceLocator.get().getInstance(AnimationCache.class).getAnimation(entry.spriteName);
            animation = new Animation(0.1F, animation.getKeyFrames());
            animation.setPlayMode(Animation.PlayMode.LOOP);
            animationCache.put(entry.spriteName, animation);
        }
        return animation;
    }
}
