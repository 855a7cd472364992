/*
 * Dialog for exporting the player's save under a server-issued transfer code. It shows a hero
 * preview and a currency summary, then either a button to request a code or the code itself with
 * confirm and cancel buttons; both views are stacked in one cell, and showTransferCode and
 * showGetCodeView switch which one is visible. requestTransferCode, queryTransferCode and
 * cancelTransferCode each post an encoded JSON body to a versioned endpoint and pass the reply to
 * a separate callback class. refresh fills the labels from SaveProfile, replacing the placeholder
 * text set in buildUi2.
 */
package app.ui.dialog;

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
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.io.StringWriter;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.config.table.SkeletonRegistry;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.server.ServerClient;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTextButton;
import app.util.StringUtils;
import app.util.UiUtils;

public class TransferCodeDialog extends GameDialog {
    Table itemsTable;
    HitTextButton confirmButton;
    HitTextButton cancelButton;
    HitTextButton getCodeButton;
    Table codeTable;
    Table requestTable;
    Label codeLabel;
    AnimatedActor heroActor;
    Label heroNameLabel;
    Label prestigeLabel;
    Label levelLabel;
    Label reincarnationLabel;
    Label coinLabel;
    Label diamondLabel;
    Label longzuLabel;
    /**
     * Supplies the skin and the game whose HUD shows the error texts.
     */
    DialogManager gameContext;
    /**
     * Seconds left before the confirm button is enabled again; act only counts it down while it is
     * positive.
     */
    float cooldown;
    /**
     * This single listener instance is attached to the get-code, confirm and cancel buttons.
     */
    ClickListener clickListener = new TransferClickListener(this);

    public TransferCodeDialog(DialogManager context) {
        super(context.getSkin());
        this.gameContext = context;
        buildUi2();
    }

    void applyTransferResult(JsonValue data) {
        // JsonValue.getInt throws if the response has no "recordStatus" field.
        int status = data.getInt("recordStatus");
        if (status == 1) {
            gameContext.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_transfer_data_cheat"));
            return;
        } else if (status == 2) {
            gameContext.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_game_data_expire"));
            return;
        } else if (status == 3) {
            // Status 3 both posts event 1031 with the in-progress text and shows the cheat text on
            // the HUD.
            ServiceLocator.get().getInstance(EventBus.class).post(1031, GameHelper.getTextSafe("tip_transfer_data_doing"));
            gameContext.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_transfer_data_cheat"));
            return;
        } else if (status != 0 && status != 4) {
            // Only statuses 0 and 4 carry a transfer code.
            return;
        }
        // For status 0 or 4 the new code replaces the stored one, event 1007 is posted, and the
        // view switches to show the code.
        String newCode = data.getString("transferCode");
        ServiceLocator.get().getInstance(SaveProfile.class).transferCode = newCode;
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        showTransferCode(newCode);
    }

    /**
     * Hiding requestTable while showing codeTable keeps exactly one of the two stacked tables
     * visible.
     */
    void showTransferCode(String code) {
        codeTable.setVisible(true);
        requestTable.setVisible(false);
        codeLabel.setText(GameHelper.getText("tip_your_transfer_code", code));
    }

    final void requestTransferCode() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // A blank userName stops the request before any network call.
        if (StringUtils.isBlank(profile.user.userName)) {
            gameContext.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_cannot_transfer_data1"));
            return;
        }
        ServerClient client = ServiceLocator.get().getInstance(ServerClient.class);
        final Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("getTransferCode"));
        Json json = new Json(JsonWriter.OutputType.json);
        gameContext.getGame().getHud().showScorePanel();
        StringWriter io = new StringWriter();
        json.setWriter(io);
        json.writeObjectStart();
        json.writeValue("uuid", GameHelper.getDeviceIdOrCreate());
        json.writeValue("gameTime", (int) profile.user.gameTime, int.class);
        json.writeValue("userName", profile.user.userName);
        // The whole profile JSON is Base64-encoded into userData, and the full body is then passed
        // through encodeMessage with the channel id.
        json.writeValue("userData", Base64Coder.encodeString(profile.toJsonString()), String.class);
        json.writeObjectEnd();
        request.setContent(GameHelper.encodeMessage(io.toString(), SaveProfile.getChannelId()));
        // The reply goes to ServerResponseListener, which holds this dialog.
        client.post(request, new ServerResponseListener(this), true);
    }

    final void showGetCodeView() {
        codeTable.setVisible(false);
        requestTable.setVisible(true);
    }

    /**
     * Builds the full layout once from the constructor; the labels start with placeholder text
     * that refresh replaces.
     */
    private void buildUi2() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        Table root = new Table();
        root.defaults().space(4);

        // The hero skeleton follows the current hero level, falling back to "hero_Alvis".
        PetTable.PetLevel heroEntry = profile.heroData.getByLevel(profile.user.getHeroLevel());
        ResTable.ResInfo heroRes;
        if (heroEntry != null) {
            heroRes = profile.res.getRes(heroEntry.resId);
        } else {
            heroRes = null;
        }
        SkeletonRegistry.SkeletonEntry skeletonInfo = ServiceLocator.get().getInstance(SaveProfile.class).skeletonRes.getEntry(heroRes == null ? "hero_Alvis" : heroRes.skeleton);
        // The atlas and skeleton JSON named by the registry entry are loaded each time the dialog
        // is built.
        TextureAtlas atlas = assets.getAtlas(skeletonInfo.atlasFile);
        SkeletonData skeletonData = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(skeletonInfo.skeletonFile));
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        // A 0.2-second default mix blends any change between hero animations.
        stateData.setDefaultMix(0.2f);

        Table rightTable2 = new Table();
        rightTable2.pad(10);
        Drawable leftBg = skin.newDrawable("frame_bg4");
        UiUtils.prepareDrawable(leftBg);
        rightTable2.setBackground(leftBg);
        heroActor = new AnimatedActor(assets.renderer, new Skeleton(stateData.getSkeletonData()), new AnimationState(stateData));
        heroActor.getAnimState().setAnimation(0, "idle", true);
        // The offset is half the 98x133 cell below (98/2 = 49, 133/2 = 66.5 truncated to 66),
        // which centres the skeleton in its cell.
        heroActor.setOffset(49, 66);
        // The pose depends on the courage-wand flags; refresh applies it again with current
        // values.
        GameHelper.setCharacterPose(heroActor.getSkeleton(), profile.user.isCourageWand(), profile.user.hasCourageWandCharge());
        rightTable2.add(heroActor).size(98, 133).pad(20, 20, 10, 20);
        Table rightBottom = new Table();
        Label.LabelStyle labelStyle = assets.getLabelStyle();
        rightBottom.defaults().space(6);
        rightBottom.padTop(15);
        Label tipLabel = new Label(GameHelper.getTextSafe("tip_hero_name"), labelStyle);
        rightBottom.add(tipLabel);
        tipLabel.setFontScale(.8f);
        rightBottom.add(heroNameLabel = new Label(GameHelper.getTextSafe("text_hero_name"), labelStyle)).expandX().left();
        heroNameLabel.setFontScale(.8f);

        Label tipLabel2 = new Label(GameHelper.getTextSafe("text_hero_level"), labelStyle);
        rightBottom.add(tipLabel2);
        tipLabel2.setFontScale(.8f);
        rightBottom.add(levelLabel = new Label("Lv.10", labelStyle)).expandX().left();
        levelLabel.setFontScale(.8f);
        rightBottom.row();

        Label tipLabel4 = new Label(GameHelper.getTextSafe("text_stat_prestige"), labelStyle);
        rightBottom.add(tipLabel4);
        tipLabel4.setFontScale(.8f);
        rightBottom.add(prestigeLabel = new Label("5", labelStyle)).expandX().left();
        prestigeLabel.setFontScale(.8f);

        Label tipLabel3 = new Label(GameHelper.getTextSafe("text_stat_reincarnation"), labelStyle);
        rightBottom.add(tipLabel3);
        tipLabel3.setFontScale(.8f);
        rightBottom.add(reincarnationLabel = new Label("5", labelStyle)).expandX().left();
        reincarnationLabel.setFontScale(.8f);

        rightBottom.row();
        // The separator spans four columns, matching the two label/value pairs on each row above.
        rightBottom.add(new Image(skin.newDrawable("line_white"))).height(1).expandX().fillX().colspan(4).pad(8, 4, 0, 10);
        rightBottom.row();

        Table statTable = new Table();
        statTable.defaults().space(5);
        statTable.add(new Image(skin.getDrawable("coin"), Scaling.fit)).size(25);
        statTable.add(coinLabel = new Label("110M", labelStyle)).expandX().left().padLeft(10);
        coinLabel.setFontScale(.8f);
        statTable.add(new Image(skin.getDrawable("diamond"), Scaling.fit)).size(25);
        statTable.add(diamondLabel = new Label("110M", labelStyle)).expandX().left().padLeft(10);
        diamondLabel.setFontScale(.8f);
        statTable.add(new Image(skin.getDrawable("longzu"), Scaling.fit)).size(25);
        statTable.add(longzuLabel = new Label("110M", labelStyle)).expandX().left().padLeft(10);
        longzuLabel.setFontScale(.8f);
        rightBottom.add(statTable).expandX().fillX().height(40).colspan(4);
        rightBottom.row();
        itemsTable = new Table();
        // Left empty here; refresh fills it with one avatar per owned dragon.
        rightBottom.add(itemsTable).expandX().fillX().height(50).colspan(4);
        rightTable2.add(rightBottom).expand().fill().pad(10);

        root.add(rightTable2).expandX().fillX().height(210);
        root.row();

        // One hex colour is shared by all four wrapped tip labels.
        Color color = Color.valueOf("59493f");
        Label outLabel1 = new Label(GameHelper.getTextSafe("tip_transfer_data_out1"), labelStyle);
        // A fixed width of 800 together with setWrap lets long tip text break over several lines.
        root.add(outLabel1).width(800).padTop(10).padLeft(20).padRight(20);
        outLabel1.setFontScale(.7f);
        outLabel1.setWrap(true);
        outLabel1.setColor(color);
        root.row();
        Label outLabel2 = new Label(GameHelper.getTextSafe("tip_transfer_data_out2"), labelStyle);
        root.add(outLabel2).width(800).padLeft(20).padRight(20);
        outLabel2.setFontScale(.7f);
        outLabel2.setWrap(true);
        outLabel2.setColor(color);
        root.row();
        Label outLabel3 = new Label(GameHelper.getTextSafe("tip_transfer_data_out3"), labelStyle);
        root.add(outLabel3).width(800).padLeft(20).padRight(20);
        outLabel3.setFontScale(.7f);
        outLabel3.setWrap(true);
        outLabel3.setColor(color);
        root.row();
        Label outLabel4 = new Label(GameHelper.getTextSafe("tip_transfer_data_out4"), labelStyle);
        root.add(outLabel4).width(800).padLeft(20).padRight(20);
        outLabel4.setFontScale(.7f);
        outLabel4.setWrap(true);
        outLabel4.setColor(color);
        root.row();

        requestTable = new Table();
        TextButton.TextButtonStyle buttonStyle2 = new TextButton.TextButtonStyle();
        Drawable bg = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(bg);
        buttonStyle2.up = bg;
        buttonStyle2.font = assets.getFont();
        Drawable disabledBg = skin.newDrawable("btn_bg_gray");
        UiUtils.prepareDrawable(disabledBg);
        buttonStyle2.disabled = disabledBg;
        // The confirm button's style copies buttonStyle2 and swaps only the up and disabled
        // backgrounds, so the font stays shared.
        TextButton.TextButtonStyle bottomButton = new TextButton.TextButtonStyle(buttonStyle2);
        Drawable bg3 = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(bg3);
        bottomButton.up = bg3;
        Drawable disabledBg2 = skin.newDrawable("btn_bg_gray");
        UiUtils.prepareDrawable(disabledBg2);
        bottomButton.disabled = disabledBg2;

        getCodeButton = new HitTextButton(GameHelper.getTextSafe("text_get_transfer_code"), buttonStyle2);
        getCodeButton.addListener(clickListener);
        requestTable.add(getCodeButton).size(330, 60);

        codeTable = new Table();
        // The label starts with the raw key; showTransferCode replaces it with the formatted text.
        codeTable.add(codeLabel = new Label("tip_your_transfer_code", labelStyle)).expandX().center();

        confirmButton = new HitTextButton(GameHelper.getTextSafe("tip_transfer_ok"), bottomButton);
        codeTable.add(confirmButton).size(200, 60).padLeft(40).padRight(15);

        cancelButton = new HitTextButton(GameHelper.getTextSafe("text_cancel"), buttonStyle2);
        codeTable.add(cancelButton).size(100, 60).padRight(15);
        // Hiding codeTable here makes the request view the one shown first.
        codeTable.setVisible(false);

        // stack puts both tables in the same cell, so toggling their visibility swaps the views
        // without a relayout.
        root.stack(codeTable, requestTable).expandX().center().padTop(10).width(800);
        cancelButton.addListener(clickListener);
        confirmButton.addListener(clickListener);

        // clearButtons removes the dialog's default buttons, leaving only the three buttons built
        // above.
        setContent(root, 80, 40, 10, 40);
        clearButtons();
        setMinSize(780, 480);
        setKeyListenerEnabled(false);
        setMessage(GameHelper.getTextSafe("tip_save_file_title"));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Once cooldown drops to zero or below it stays there, so setDisabled(false) runs only
        // once; for example, 3 seconds at 0.016 per frame ends after 188 frames.
        if (cooldown > 0) {
            cooldown -= delta;
            if (cooldown <= 0) {
                confirmButton.setDisabled(false);
            }
        }
    }

    /**
     * Does nothing if no code is stored; otherwise it sends the code and userName and leaves the
     * reply to TransferCodeCallback.
     */
    protected void cancelTransferCode() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (!profile.hasTransferCode()) {
            return;
        }
        final Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("cancelTransferCode"));
        Json json = new Json(JsonWriter.OutputType.json);
        StringWriter io = new StringWriter();
        json.setWriter(io);
        json.writeObjectStart();
        json.writeValue("transferCode", profile.transferCode, String.class);
        json.writeValue("userName", profile.user.userName, String.class);
        json.writeObjectEnd();
        request.setContent(GameHelper.encodeMessage(io.toString(), SaveProfile.getChannelId()));
        ServiceLocator.get().getInstance(ServerClient.class).post(request, new TransferCodeCallback(this, profile), true);
    }

    /**
     * Sends only the stored code; TransferListener handles the reply.
     */
    protected void queryTransferCode() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (!profile.hasTransferCode()) {
            return;
        }
        final Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("queryTransferCode"));
        Json json = new Json(JsonWriter.OutputType.json);
        StringWriter io = new StringWriter();
        json.setWriter(io);
        json.writeObjectStart();
        json.writeValue("transferCode", profile.transferCode, String.class);
        json.writeObjectEnd();
        request.setContent(GameHelper.encodeMessage(io.toString(), SaveProfile.getChannelId()));
        ServiceLocator.get().getInstance(ServerClient.class).post(request, new TransferListener(this, profile), true);
    }

    public void refresh() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        int diamond = profile.user.getDiamond();
        long coin = profile.user.getMoney();
        long longzu = profile.user.getLongzhu();
        int level = profile.user.getHeroLevel();
        int prestige = profile.user.prestigeCount;
        int reincarnation = profile.user.getReincarnationCount();
        // Diamonds, prestige and reincarnation are shown as plain numbers, while coin and longzu
        // go through formatCurrency.
        reincarnationLabel.setText(String.valueOf(reincarnation));
        diamondLabel.setText(String.valueOf(diamond));
        longzuLabel.setText(GameHelper.formatCurrency(longzu));
        levelLabel.setText(GameHelper.getText("tip_lv", level));
        coinLabel.setText(GameHelper.formatCurrency(coin));
        prestigeLabel.setText(String.valueOf(prestige));
        heroNameLabel.setText(GameHelper.getHeroName());
        GameHelper.setCharacterPose(heroActor.getSkeleton(), profile.user.isCourageWand(), profile.user.hasCourageWandCharge());

        // clear drops the old avatars and reset also drops the table defaults, so spacing and left
        // alignment are set again before the rebuild.
        itemsTable.clear();
        itemsTable.reset();
        itemsTable.defaults().space(8);
        itemsTable.left();
        // Keys of the dragons map are used as pet ids; the icons follow IntMap iteration order,
        // and ids unknown to petData are skipped.
        IntMap.Entries all = profile.user.dragons.entries();
        while (all.hasNext) {
            IntMap.Entry next = all.next();
            PetTable2.PetInfo pet = profile.petData.getPet(next.key);
            if (pet == null) {
                continue;
            }
            // The avatar comes from the resource id of the first level.
            ResTable.ResInfo res = profile.res.getRes(pet.levels.get(0).resId);
            // skin.getDrawable throws if the avatar name is not registered in the skin.
            Image image = new Image(skin.getDrawable(res.avatar), Scaling.fit);
            itemsTable.add(image).size(40);
        }
        // The trailing expanding empty cell keeps the avatars packed at the left.
        itemsTable.add().expandX();

        // The view switches only when a code exists; otherwise its current visibility is left as
        // it is.
        if (profile.hasTransferCode()) {
            showTransferCode(profile.transferCode);
        }
    }
}
