/*
 * Shows a summary of a save file: the animated hero, its name, level, prestige and reincarnation
 * counts, three currencies, dragon avatars, the safe code's remaining days, and a restore button.
 * The constructor builds every widget once through buildLayout, and populate later writes values
 * from a JSON root into those widgets and stores name, userCode, safeCode and versionCode.
 * submitUserData reads the stored values, so it sends meaningful data only after populate has run.
 * The fields are the state shared between these steps.
 */
package app.ui.dialog;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.config.table.SkeletonRegistry;
import app.server.ServerClient;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTextButton;
import app.util.StringUtils;
import app.util.UiUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Scaling;

import java.io.StringWriter;

public class HeroInfoPanel extends GameDialog {
    DialogManager screen;
    Label heroNameLabel;
    Label levelLabel;
    Label prestigeLabel;
    Label reincarnationLabel;
    Label moneyLabel;
    Label diamondLabel;
    Label longzhuLabel;
    Table dragonTable;
    Label safeCodeLabel;
    HitTextButton restoreButton;
    AnimatedActor heroActor;

    /**
     * Set by populate; submitUserData sends name and userCode and does nothing while safeCode is
     * blank.
     */
    String name;
    String userCode;
    String safeCode;
    /**
     * Taken from the root's versionCode key in populate.
     */
    int versionCode;

    /**
     * buildLayout draws its drawables from the inherited skin, so the DialogManager's skin must be
     * loaded before this panel is constructed.
     */
    public HeroInfoPanel(DialogManager screen) {
        super(screen.getSkin());
        this.screen = screen;
        this.buildLayout();
    }

    /**
     * Sends nothing unless populate stored a non-blank safe code. The body is a JSON object with
     * uuid, userName and userCode, and HttpPrestigeListener handles the reply with this panel and
     * the profile.
     */
    final void submitUserData() {
        SaveProfile instance = ServiceLocator.get().getInstance(SaveProfile.class);
        if (!StringUtils.isBlank(this.safeCode)) {
            final Net.HttpRequest req = GameHelper.createPostRequest(GameHelper.buildVersionUrl("confirmUserData"));
            StringWriter writer = new StringWriter();
            Json json = new Json(JsonWriter.OutputType.json);
            json.setWriter(writer);
            json.writeObjectStart();
            json.writeValue("uuid", GameHelper.getDeviceIdOrCreate(), String.class);
            json.writeValue("userName", this.name, String.class);
            json.writeValue("userCode", this.userCode, String.class);
            json.writeObjectEnd();
            // The JSON text is not sent as is; encodeMessage transforms it with the channel id
            // before it becomes the request content.
            req.setContent(GameHelper.encodeMessage(writer.toString(), SaveProfile.getChannelId()));
            ServiceLocator.get().getInstance(ServerClient.class).post(req, new HttpPrestigeListener(this, instance), true);
        }
    }

    /**
     * Field initializers run right after super() and before the constructor body, so this listener
     * already exists when buildLayout attaches it to the restore button.
     */
    ClickListener restoreListener = new RestoreSaveListener2(this);

    /**
     * The upper row is one framed table that holds the hero animation and, beside it, a
     * four-column stats grid; below it come the wrapped safe-code text and a row for the button.
     */
    private void buildLayout() {
        final Assets instance = ServiceLocator.get().getInstance(Assets.class);
        Table table = new Table();

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // The entry is used without a null check, so the registry must contain this key, or the
        // atlas lookup that follows fails.
        SkeletonRegistry.SkeletonEntry entry = profile.skeletonRes.getEntry("hero_Alvis");
        TextureAtlas atlas = instance.getAtlas(entry.atlasFile);
        SkeletonData skeletonData = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(entry.skeletonFile));

        AnimationStateData ani = new AnimationStateData(skeletonData);
        // Any change between animations on this state crossfades over 0.2 seconds.
        ani.setDefaultMix(0.2f);

        Table leftTable = new Table();
        leftTable.pad(10);
        Drawable bg = skin.newDrawable("frame_bg4");
        UiUtils.prepareDrawable(bg);
        leftTable.setBackground(bg);

        // The Skeleton and the AnimationState come from the same state data, so the actor animates
        // the skeleton that was just loaded.
        this.heroActor = new AnimatedActor(instance.renderer, new Skeleton(ani.getSkeletonData()), new AnimationState(ani));
        heroActor.getAnimState().setAnimation(0, "idle", true);
        heroActor.setOffset(49, 66f);
        GameHelper.setCharacterPose(heroActor.getSkeleton(), false, false);
        leftTable.add(heroActor).size(98, 133f).pad(20);

        Table rightTable = new Table();
        Label.LabelStyle labelStyle = instance.getLabelStyle();
        rightTable.defaults().space(6.0f);
        rightTable.padTop(15);

        // line 1
        Label pt1 = new Label(GameHelper.getTextSafe("tip_hero_name"), labelStyle);
        // Each grid row has four cells (caption, value, caption, value); only the value cells
        // expand and left-align, which keeps the captions compact.
        rightTable.add(pt1);
        pt1.setFontScale(0.8f);
        this.heroNameLabel = new Label(GameHelper.getTextSafe("text_hero_name"), labelStyle);
        rightTable.add(this.heroNameLabel).expandX().left();
        this.heroNameLabel.setFontScale(0.8f);
        Label pt2 = new Label(GameHelper.getTextSafe("text_hero_level"), labelStyle);
        rightTable.add(pt2);
        pt2.setFontScale(0.8f);
        // Texts such as Lv.10, 5 and 110M only fill the layout until populate replaces them.
        this.levelLabel = new Label("Lv.10", labelStyle);
        rightTable.add(this.levelLabel).expandX().left();
        this.levelLabel.setFontScale(0.8f);

        rightTable.row();
        // line 2
        Label pt3 = new Label(GameHelper.getTextSafe("text_stat_prestige"), labelStyle);
        rightTable.add(pt3);
        pt3.setFontScale(0.8f);
        this.prestigeLabel = new Label("5", labelStyle);
        rightTable.add(this.prestigeLabel).expandX().left();
        this.prestigeLabel.setFontScale(0.8f);
        Label pt4 = new Label(GameHelper.getTextSafe("text_stat_reincarnation"), labelStyle);
        rightTable.add(pt4);
        pt4.setFontScale(0.8f);
        this.reincarnationLabel = new Label("5", labelStyle);
        rightTable.add(this.reincarnationLabel).expandX().left();
        this.reincarnationLabel.setFontScale(0.8f);

        rightTable.row();
        // line 3
        Image separator = new Image(skin.newDrawable("line_white"));
        // colspan(4) lets the separator, the currency row and the dragon row each stretch across
        // all four grid columns.
        rightTable.add(separator).height(1f).expandX().fillX().colspan(4).pad(8, 4, 0, 10);
        rightTable.row();

        Table currencyTable = new Table();
        currencyTable.defaults().space(5);

        currencyTable.add(new Image(skin.getDrawable("coin"), Scaling.fit)).size(25);
        this.moneyLabel = new Label("110M", labelStyle);
        currencyTable.add(this.moneyLabel).expandX().left().padLeft(10);
        this.moneyLabel.setFontScale(0.8f);

        currencyTable.add(new Image(skin.getDrawable("diamond"), Scaling.fit)).size(25);
        this.diamondLabel = new Label("110M", labelStyle);
        currencyTable.add(this.diamondLabel).expandX().left().padLeft(10);
        this.diamondLabel.setFontScale(0.8f);

        currencyTable.add(new Image(skin.getDrawable("longzu"), Scaling.fit)).size(25);
        this.longzhuLabel = new Label("110M", labelStyle);
        currencyTable.add(this.longzhuLabel).expandX().left().padLeft(10);
        this.longzhuLabel.setFontScale(0.8f);
        // The three icon-and-value pairs sit in their own nested table so they do not have to
        // follow the four-column grid.
        rightTable.add(currencyTable).expandX().fillX().height(40f).colspan(4);

        rightTable.row();
        // Left empty here; populate rebuilds its contents every time it runs.
        this.dragonTable = new Table();
        rightTable.add(this.dragonTable).expandX().fillX().height(50f).colspan(4);

        table.add(leftTable).expandX().fillX().height(210);
        // Adding rightTable into leftTable after heroActor places the stats to the right of the
        // hero inside the same frame, so the outer table's first row has a single cell.
        leftTable.add(rightTable).expand().fill().pad(10);

        table.row();
        this.safeCodeLabel = new Label(GameHelper.getTextSafe("tip_safe_code_remain"), labelStyle);
        table.add(this.safeCodeLabel).size(580f, 60f).padTop(10);
        table.row();
        pt4.setAlignment(1);
        // Wrapping keeps the longer safe-code text inside the fixed 580-wide cell.
        this.safeCodeLabel.setWrap(true);
        this.safeCodeLabel.setColor(Color.valueOf("59493f"));

        Table table2 = new Table();
        table2.defaults().space(10);

        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        Drawable buttonDrawable = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(buttonDrawable);
        buttonStyle.up = buttonDrawable;
        buttonStyle.font = instance.getFont();

        TextButton.TextButtonStyle buttonStyle2 = new TextButton.TextButtonStyle(buttonStyle);
        Drawable buttonDrawable2 = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(buttonDrawable2);
        buttonStyle2.up = buttonDrawable2;

        this.restoreButton = new HitTextButton(GameHelper.getTextSafe("tip_restore_immediately"), buttonStyle);
        restoreButton.addListener(this.restoreListener);
        table2.add(this.restoreButton).size(230f, 60f).padLeft(20);
        table.add(table2).expandX().center();

        this.setContent(table, 80.0f, 30.0f, 10.0f, 30.0f);
        this.clearButtons();
        this.setMinSize(680f, 480f);
        this.setMessage(GameHelper.getTextSafe("tip_save_file_title"));
    }

    /**
     * Expects root to hold an int versionCode and a user object with diamond, money as a long,
     * longzhu, heroLevel, prestigeCount, heroName and a dragons array. Only reincarnationCount has
     * a default (0); libGDX getInt and getLong throw IllegalArgumentException for any other
     * missing key.
     */
    public void populate(String name, String userCode, JsonValue root, String safeCode, int remainDays) {
        this.safeCode = safeCode;
        this.name = name;
        this.userCode = userCode;
        this.versionCode = root.getInt("versionCode");

        // remainDays fills the placeholder of the same text key that buildLayout showed.
        this.safeCodeLabel.setText(GameHelper.getText("tip_safe_code_remain", remainDays));
        JsonValue value = root.get("user");

        SaveProfile instance = ServiceLocator.get().getInstance(SaveProfile.class);
        int diamond = value.getInt("diamond");
        long money = value.getLong("money");
        int longzhu = value.getInt("longzhu");
        int level = value.getInt("heroLevel");
        int prestigeCount = value.getInt("prestigeCount");
        int reinCount = value.getInt("reincarnationCount", 0);

        this.reincarnationLabel.setText(String.valueOf(reinCount));
        this.diamondLabel.setText(String.valueOf(diamond));
        // longzhu is widened to long for formatCurrency, and money gets the same formatting;
        // diamond is shown as a plain number.
        this.longzhuLabel.setText(GameHelper.formatCurrency((long)longzhu));
        this.levelLabel.setText(String.valueOf(level));
        this.moneyLabel.setText(GameHelper.formatCurrency(money));
        this.prestigeLabel.setText(String.valueOf(prestigeCount));

        String heroName = value.getString("heroName");
        this.heroNameLabel.setText(heroName);

        // pairs of values; the first of each pair is the dragon id
        int[] dragonIds = value.get("dragons").asIntArray();
        // clear and reset drop earlier avatars and cell defaults, so calling populate again does
        // not append; the defaults are then set again.
        this.dragonTable.clear();
        this.dragonTable.reset();
        this.dragonTable.defaults().space(8);
        this.dragonTable.left();

        // Halving rounds down, so a trailing odd value is ignored. Example: [12, 3, 15, 1, 20] has
        // length 5, giving petNum 2, so indices 0 and 2 are read and ids 12 and 15 are shown.
        int petNum = dragonIds.length >> 1;
        for (int i = 0; i < petNum; i++) {
            int petId = dragonIds[i << 1];
            PetTable2.PetInfo pet = instance.petData.getPet(petId);
            // Ids with no pet entry are skipped silently; the avatar comes from the resource of
            // the pet's first level.
            if (pet != null) {
                PetTable2.PetLevel levelInfo = pet.levels.get(0);
                ResTable.ResInfo resInfo = instance.res.getRes(levelInfo.resId);
                Image avatar = new Image(skin.getDrawable(resInfo.avatar), Scaling.fit);
                dragonTable.add(avatar).size(40);
            }
        }

        // An empty expanding cell at the end takes up the spare width and keeps the avatars packed
        // to the left.
        this.dragonTable.add().expandX();
    }

}
