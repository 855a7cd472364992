/*
 * Ending screen panel that shows typed ending text under a top decoration, with an invisible tap
 * area that moves the panel through its steps. The theme music is queued in the asset manager
 * during layout and picked up in act once loading finishes. From then on, act restarts the theme
 * about every 72 seconds. showStats swaps the text for a lazily built StatsTable of play
 * statistics and a QR image, and showTip swaps it back.
 */
package app.game.ui.tutorial;

import app.battle.Assets;
import app.battle.MusicManager;
import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.ui.TypewriterLabel;
import app.ui.intro.GameplayScreen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.kusoman.game.core.ScreenConfig;
import game.util.QrCodeGenerator;

import java.text.NumberFormat;
import java.util.Locale;

public class EndingPanel extends WidgetGroup
{
    Image topDecor;
    TypewriterLabel textLabel;
    StatsTable statsTable;
    GameplayScreen owner;
    Music themeMusic;
    /**
     * This flag is false until act finds the asset queue finished and fetches the theme. It
     * decides whether act is still polling the loader or timing restarts.
     */
    boolean musicStarted;
    Image tapNextArea;
    /**
     * Seconds since the last restart, or since construction. restartMusic sets it back to 0 even
     * when there is no music.
     */
    float elapsed;
    /**
     * A field initializer runs before the constructor body, so the listener already exists when
     * buildLayout attaches it.
     */
    ClickListener exitListener = new EndingExitClickListener(this);

    public EndingPanel(GameplayScreen callback)
    {
        this.owner = callback;
        // The size is set before buildLayout because every position in the layout is computed from
        // getWidth() and getHeight().
        this.setSize(ScreenConfig.width, ScreenConfig.height);
        this.buildLayout();
    }

    private void restartMusic()
    {
        this.elapsed = 0.0F;
        if (themeMusic == null)
        {
            return;
        }
        else
        {
            MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
            themeMusic.setVolume(musicManager.getMusicVolume());
            if (musicManager.isMusicEnabled())
            {
                // stop() before play() makes the theme start again from the beginning instead of
                // carrying on from where it was.
                themeMusic.stop();
                themeMusic.play();
                // Message 78 is dispatched only when music is enabled and the theme was actually
                // restarted.
                MessageEvent messageEvent = MessageEvent.obtain(78);
                ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(messageEvent);
            }

        }
    }

    private void buildLayout()
    {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        topDecor = new Image(skin.newDrawable("ending_top_decobg"));
        topDecor.setSize(this.getWidth() - 40.0F, 200.0F);
        // The decoration is centered horizontally with 20 units of margin on each side, and it
        // sits 10 units below the top edge.
        topDecor.setPosition((this.getWidth() - topDecor.getWidth()) / 2.0F, this.getHeight() - topDecor.getHeight() - 10.0F);
        this.addActor(topDecor);

        String endingText = GameHelper.getText("tip_ending_text2", GameHelper.getHeroName());

        textLabel = new TypewriterLabel(endingText, assets.getLabelStyle());
        // 10 is Align.top | Align.left (2 + 8), so the text starts at the top-left corner.
        textLabel.setAlignment(10);
        textLabel.setWrap(true);
        textLabel.setFontScale(0.8F);
        textLabel.setCharsPerSecond(20);
        textLabel.setColor(Color.WHITE);
        textLabel.setSize(1200.0F, 150.0F);
        textLabel.setPosition((this.getWidth() - textLabel.getWidth()) / 2.0F, this.getHeight() - textLabel.getHeight() - 30.0F);
        this.addActor(textLabel);

        Image arrowIcon = new Image(skin.getDrawable("ic_tap_next"));
        arrowIcon.pack();
        // The arrow is 40 units from the right edge and 10 units above the bottom of the
        // decoration.
        arrowIcon.setPosition(this.getWidth() - arrowIcon.getWidth() - 40.0F, topDecor.getY() + 10.0F);
        this.addActor(arrowIcon);

        // Invisible hit area over the top decoration that receives the taps
        tapNextArea = new Image();
        tapNextArea.setBounds(topDecor.getX(), topDecor.getY(), topDecor.getWidth(), topDecor.getHeight());
        tapNextArea.addListener(exitListener);
        this.addActor(tapNextArea);

        // This only queues the load. The Music object is fetched later in act, after
        // assets.update() reports that loading is done.
        assets.load("sounds/game_maoudamashii_3_theme14.mp3", Music.class);
        musicStarted = false;
    }

    /**
     * The table is built on the first call and reused after that. The figures are refreshed on
     * every call, so each view shows current profile values.
     */
    final void showStats()
    {
        if (statsTable == null)
        {
            statsTable = new StatsTable();
            statsTable.setSize(1200.0F, 170.0F);
            statsTable.setPosition((this.getWidth() - statsTable.getWidth()) / 2.0F, this.getHeight() - statsTable.getHeight() - 30.0F);
            this.addActor(statsTable);
        }

        statsTable.updateStats();
        statsTable.setVisible(true);
        textLabel.setVisible(false);
    }

    @Override
    public void act(float v)
    {
        super.act(v);
        this.elapsed += v;

        if (!musicStarted)
        {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);

            // update() returns false while queued assets are still loading, so act returns early
            // each frame until the theme is available.
            if (!assets.update())
            {
                return;
            }

            themeMusic = assets.get("sounds/game_maoudamashii_3_theme14.mp3", Music.class);
            themeMusic.setLooping(true);
            // After the theme is fetched, execution falls through to restartMusic in the same
            // frame, so the first play starts right away.
            musicStarted = true;
        }
        else
        {
            // Once loaded, the theme is restarted every 72 seconds
            if (!(this.elapsed > 72.0F))
            {
                return;
            }
        }

        // Reached on the frame that finishes loading, or once elapsed passes 72 seconds.
        // restartMusic resets elapsed, which starts the next 72-second period.
        restartMusic();
    }

    /**
     * The music restarts only after the theme has loaded. The label text is set again from the
     * string table before it is shown.
     */
    public void showTip()
    {
        if (musicStarted && themeMusic != null)
        {
            restartMusic();
        }

        String tipText = GameHelper.getText("tip_ending_text2", GameHelper.getHeroName());

        textLabel.setSourceText(tipText);
        textLabel.setVisible(true);

        if (statsTable != null)
        {
            statsTable.setVisible(false);
        }
    }

    /**
     * A three-column row holding the golden avatar, a column of labels that updateStats fills in,
     * and a QR code with a "tap to next" caption.
     */
    class StatsTable extends Table
    {
        Image avatar;
        Label titleLabel;
        Label tapLabel;
        Label timeLabel;
        Label diamondLabel;
        Label moneyLabel;

        public StatsTable()
        {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            Cell<Image> imageCell = this.add(avatar = new Image(skin.getDrawable("avatar_player_golden"), Scaling.fit));
            // 10 means top-left here as well, so the avatar sits at the top of its cell.
            imageCell.align(10);
            imageCell.padLeft(15);
            imageCell.size(55.0F);
            imageCell.padTop(5.0F);

            Table statsTable = new Table();
            // Every label in the inner table gets 8 units of spacing, expands horizontally and is
            // left-aligned.
            statsTable.defaults().space(8.0F).expandX().left();

            Cell<Label> titleCell = statsTable.add(titleLabel = new Label(GameHelper.getText("tip_complete_stat", GameHelper.getHeroName()), assets.getLabelStyle()));
            titleCell.padBottom(4.0F);

            statsTable.row();
            titleLabel.setFontScale(0.9F);
            titleLabel.setColor(new Color(0.9882353F, 0.69411767F, 0.3764706F, 1.0F));

            statsTable.add(tapLabel = new Label("", assets.getLabelStyle()));
            statsTable.row();
            tapLabel.setFontScale(0.7F);

            statsTable.add(timeLabel = new Label("", assets.getLabelStyle()));
            statsTable.row();
            timeLabel.setFontScale(0.7F);

            statsTable.add(diamondLabel = new Label("", assets.getLabelStyle()));
            statsTable.row();
            diamondLabel.setFontScale(0.7F);

            statsTable.add(moneyLabel = new Label("", assets.getLabelStyle()));
            statsTable.row();
            moneyLabel.setFontScale(0.7F);

            Cell<Table> statsCell = this.add(statsTable);
            statsCell.expand().fill();
            statsCell.pad(10.0F, 20.0F, 10.0F, 20.0F);

            Table qrTable = new Table();

            QrCodeGenerator qrCodeGenerator = ServiceLocator.get().getInstance(QrCodeGenerator.class);

            Pixmap pixmap = qrCodeGenerator.encode2("http://share.example/ms/ending.shtml");
            // The QR pixmap is wrapped in a new Texture each time a StatsTable is built. That
            // happens once per panel because showStats reuses the table.
            Image qrImage = new Image(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))), Scaling.fit);
            qrTable.add(qrImage).size(128.0F);
            qrTable.row();

            Label tapToNextLabel = new Label(GameHelper.getTextSafe("tip_tap_to_next2"), assets.getLabelStyle());
            qrTable.add(tapToNextLabel).center().padTop(10.0F).bottom();
            tapToNextLabel.setFontScale(0.7F);

            Cell<Table> qrCell = this.add(qrTable);
            qrCell.expandY();
            qrCell.fillY();
            qrCell.padRight(15.0F);
        }

        public void updateStats()
        {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            NumberFormat formatter = NumberFormat.getInstance(Locale.US);

            long tapCount = profile.user.getProgress(3);
            long totalMoney = profile.user.getMoney() + profile.user.getCoin();
            int diamonds = profile.user.getTraceSrc2Or(3, 0) + profile.user.getTraceDst2Or(2, 0);
            int totalTime = (int)profile.user.gameTime;
            // The division is done in long arithmetic before multiplying, so 50000 taps give 50000
            // / 18000 = 2, then 200.
            int maxTap = (int)(tapCount / 18000L * 100L);
            // Play time split into days, hours and minutes
            int ids = totalTime / 86400;
            // For 90061 seconds the result is 1 day, 90061 % 86400 = 5661 → 1 hour, and 90061 %
            // 3600 = 61 → 1 minute.
            int aid = totalTime % 86400 / 3600;
            int bid = totalTime % 3600 / 60;
            // diamonds / 25 is integer division, and the result over 50 is rounded. 3000 diamonds
            // give 120, then 2.4, which rounds to 2. A colorDragonLevel of at least 1 then adds
            // one.
            int maxChallenges = Math.round((float)(diamonds / 25) / 50.0F);

            if (profile.user.colorDragonLevel.getValue() >= 1)
            {
                maxChallenges++;
            }

            // Exactly 1 shows "0.5". Any other value n shows (n + 1) / 2 in integer division, so 0
            // → 0, 2 → 1 and 3 → 2.
            String siteMaxChallenges = maxChallenges == 1 ? "0.5" : formatter.format((maxChallenges + 1) / 2);

            tapLabel.setText(GameHelper.getText("tip_statistics_tap", formatter.format(tapCount), formatter.format(maxTap)));
            timeLabel.setText(GameHelper.getText("tip_statistics_game_time", formatter.format(totalTime), ids, aid, bid));
            diamondLabel.setText(GameHelper.getText("tip_statistics_iap_diamonds", diamonds, siteMaxChallenges));

            // Language id 2 uses its own text key and a divisor of 1300000000. Every other
            // language uses 7500000000. Both results are truncated, so 2600000000 gives 2 with the
            // first divisor.
            if (GameHelper.getLanguageId() == 2)
            {
                long chinaOil = totalMoney / 1300000000L;
                moneyLabel.setText(GameHelper.getText("tip_statistics_money_cn", GameHelper.formatNumber(totalMoney), formatter.format(chinaOil)));
            }
            else
            {
                long globalOil = totalMoney / 7500000000L;
                moneyLabel.setText(GameHelper.getText("tip_statistics_money_global", GameHelper.formatNumber(totalMoney), formatter.format(globalOil)));
            }
        }
    }
}
