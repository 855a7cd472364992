package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.config.table.ChapterTable;
import app.config.table.WaveTable2;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import app.loader.LevelLoader;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * Reward fight for the collected boss items: once every boss item is owned, the start button asks
 * the server (request 5) and, when accepted, enters chapter 104.
 */
public class BossItemDialog extends GameDialog {
    static final int CHAPTER_ID = 104;

    DialogManager gameContext;
    HitTextButton startButton;
    Drawable upDrawable;
    Drawable grayDrawable;

    public BossItemDialog(DialogManager gameContext) {
        super(gameContext.getSkin());
        this.gameContext = gameContext;
        buildContent();
    }

    private void buildContent() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table layout = new Table();
        layout.defaults().space(6);
        Image tipImage = new Image(skin.getDrawable("boss_bg"), Scaling.fit);
        layout.add(tipImage).size(747, 231);
        layout.row();
        Label tipLabel = new Label(GameHelper.getTextSafe("tip_swipe_dead_boss"), assets.getLabelStyle());
        tipLabel.setFontScale(0.8f);
        tipLabel.setColor(Color.valueOf("292f34"));
        layout.add(tipLabel).left();
        layout.row();

        upDrawable = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(upDrawable);
        grayDrawable = skin.newDrawable("btn_bg_gray");
        UiUtils.prepareDrawable(grayDrawable);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = upDrawable;
        style.font = assets.getFont();
        startButton = new HitTextButton(GameHelper.getTextSafe("text_start_fight"), style);
        startButton.addListener(new BossItemClickListener(this));
        layout.add(startButton).size(400, 60).padBottom(8).padTop(20);

        setContent(layout, 100, 10, 0, 10);
        clearButtons();
        setCloseButtonVisible(true);
        setMinSize(780, 460);
    }

    /**
     * Greys the start button while boss items are still missing; the click then only shows a tip.
     */
    public void refresh() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        startButton.getStyle().up = profile.user.isAllOwned(2) ? upDrawable : grayDrawable;
    }

    /**
     * Called after the server accepted request 5. Starts only when no battle is running and the
     * currency check passes.
     */
    protected void checkReadyToStart() {
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        if (battleState.active) {
            return;
        }
        if (!GameHelper.hasValidCurrency()) {
            return;
        }
        hide();
        startBattle();
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
    }

    /**
     * Enters the chapter at once when its music is loaded; otherwise the music is queued and the
     * loading screen (message 1001) runs PlayMusicRunnable when it is ready. The chapter's wave
     * file is queued first, as the other chapter starts do, since its lanes read it.
     */
    private void startBattle() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        ChapterTable.Chapter chapter = profile.chapter.get(CHAPTER_ID);
        String bgmName = chapter.bgm;
        LevelLoader.LevelParameters param = new LevelLoader.LevelParameters();
        param.levelId = CHAPTER_ID;
        assets.load(String.format("data/chapter_wave%d.json", CHAPTER_ID), WaveTable2.class, param);
        if (assets.isLoaded(bgmName, Music.class)) {
            assets.finishLoading();
            ServiceLocator.get().getInstance(MusicManager.class).playMusic(assets.get(bgmName, Music.class));
            MessageEvent message = MessageEvent.obtain(3);
            message.arg1 = CHAPTER_ID;
            message.arg2 = 1;
            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(message);
            ServiceLocator.get().getInstance(EventBus.class).post(1008, null);
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        } else {
            assets.load(bgmName, Music.class);
            ServiceLocator.get().getInstance(EventBus.class).post(1001, new PlayMusicRunnable(this, assets, bgmName));
        }
    }
}
