/*
 * Battle screen that layers two scrolling backdrops, an effect stage for dialogs and the
 * BattleHud, and hosts an optional intro and an ending panel. enter and exit add and remove the
 * back-key listener as a pair. The inner IntroGroup runs a scripted sequence in which the hero is
 * defeated, a dragon cures it and both walk off. Its steps are chained through scene2d actions,
 * runnables and the global Flags. The intro, tutorial and highlight actors are created lazily and
 * re-added on each use.
 */
package app.ui.intro;

import app.battle.Assets;
import app.battle.Config;
import app.battle.Flags;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle.skill2.WaveGenerator;
import app.battle2.BattleState;
import app.config.table.ChapterTable.Chapter;
import app.game.ui.tutorial.BattleHud;
import app.game.ui.tutorial.EndingPanel;
import app.game.ui.tutorial.ScrollBackground;
import app.game.ui.tutorial.SkillEffectActor;
import app.scene.SceneStage;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.stage.EffectStage;
import app.ui.TypewriterLabel;
import app.ui.hero.AnimatedActor;
import app.ui2.HitImage;
import app.ui2.HitMarker;
import app.util.UiUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.kusoman.game.core.ScreenConfig;
import com.kusoman.game.core.StateListener;
import game.main.GameApp;

public class GameplayScreen extends SceneStage {
	ScrollBackground backdropTop;
	ScrollBackground backdropBottom;
	EffectStage introDialog;
	BattleHud worldView;
	SkillEffectActor highlight;
	IntroGroup intro;
	EndingPanel tutorial;
	/**
	 * Added to the input multiplexer in enter and removed in exit, so it only handles keys while
	 * this screen is active.
	 */
	protected InputAdapter inputListener = new PauseBackKeyListener(this);
	GameApp game;
	
	public GameplayScreen(GameApp game) {
		this.game = game;
		buildLayout();
	}
	
	/**
	 * Insertion order sets the drawing order: top backdrop, dialog stage, bottom backdrop, then
	 * the HUD scene over them.
	 */
	private void buildLayout() {
		backdropTop = new ScrollBackground(this, false);
		this.addActor(backdropTop);
		
		introDialog = new EffectStage();
		this.addActor(introDialog);

		backdropBottom = new ScrollBackground(this, true);
		this.addActor(backdropBottom);
		
		worldView = new BattleHud(this);
		this.addScene(worldView);
	}
	
	@Override
	public void enter() {
		super.enter();
		getInputMultiplexer().addProcessor(inputListener);
		
		// Event 1033 is posted with a null payload here, in addIntro and in triggerDefeat.
		ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
	}

	public void setScroll(float top, float w) {
		// Both backdrops receive the same offset, so they scroll together.
		backdropTop.update(top);
		backdropBottom.update(top);
		worldView.getTopPanel().updateProgress(w);
	}
	
	public void showHighlight(float x, float y, float w, float h, int entId) {
		if (highlight == null) {
			highlight = new SkillEffectActor(this);
		}

		// The actor is detached first so it is re-placed directly after worldView, which draws it
		// above the HUD on every call.
		highlight.remove();
		this.getRoot().addActorAfter(worldView, highlight);

		highlight.play(x, y, w, h, entId);
	}
	
	public void setChapter(Chapter header) {
		backdropTop.setData(header);
		backdropTop.setVisible(true);
		backdropBottom.setData(header);
		backdropBottom.setVisible(true);
		
		BattleState gameData = ServiceLocator.get().getInstance(BattleState.class);
		if (gameData.active) {
			WaveGenerator spawner = ServiceLocator.get().getInstance(WaveGenerator.class);
			// For an active battle the backdrops jump to a position that depends on rewardIndex,
			// and the progress is reset. rewardIndex 1 gives -940*10 = -9400, and rewardIndex 3
			// gives -11280.
			this.setScroll(-940.0F * (gameData.rewardIndex - 1 + 10), 0);
		}
	}
	
	/**
	 * Clears what an intro or ending left on the screen before a battle starts.
	 */
	public void prepare() {
		removeIntro();
		removeTutorial();
	}

	/**
	 * Shows the battle HUD again; the intro and special chapters hide it while they run.
	 */
	public void begin() {
		worldView.setVisible(true);
	}

	public void showDialog(StateListener dialog) {
		introDialog.addEffect(dialog);
	}
	
	public Chapter getHeroData() {
		return backdropTop.getData();
	}
	
	public GameApp getGame() {
		return this.game;
	}
	
	public BattleHud getWorldView() {
		return worldView;
	}
	
	@Override
	public void exit() {
		super.exit();
		getInputMultiplexer().removeProcessor(inputListener);
	}
	
	public void removeIntro() {
		// The intro is dropped here, so the next addIntro builds a fresh group.
		if (intro != null) {
			intro.remove();
			intro = null;
		}
	}
	
	public void removeTutorial() {
		// Unlike the intro, the tutorial panel is kept for reuse after being detached.
		if (tutorial != null) {
			tutorial.remove();
		}
	}
	
	public void addIntro() {
		if (intro == null) {
			intro = new IntroGroup();
		}
		// The group is detached and re-added, so a reused intro ends up as the topmost actor.
		intro.remove();
		addActor(intro);
		
		ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
	}
	
	public void showTutorial() {
		if (tutorial == null) {
			tutorial = new EndingPanel(this);
		}
		tutorial.remove();
		// The tip is prepared before the panel is re-added on top.
		tutorial.showTip();
		addActor(tutorial);
	}
	
	public void triggerDefeat() {
		// Without a running intro there is nothing to defeat, and no event is posted.
		if (intro != null) {
			intro.playDefeatTip();
			ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
		}
	}
	
	/**
	 * Full-screen group holding the tip banner, fade background, hero, dragon, tap area and cure
	 * tip. The actors start hidden or at -1000,-1000 and are revealed by the runnables its action
	 * sequences call.
	 */
	class IntroGroup extends WidgetGroup implements HitMarker {
		/** The battle screen this intro runs on, for the runnables and listeners of its steps. */
		final GameplayScreen screen = GameplayScreen.this;
		Table tipTable;
		Music introMusic;
		Music walkMusic;
		TypewriterLabel tipLabel;
		AnimatedActor hero;
		HitImage tapArea;
		AnimatedActor dragon;
		Label cureTip;
		/**
		 * Seconds the cure tip has been visible. act accumulates it, and heroRetreat resets it to
		 * zero.
		 */
		float elapsed;
		Image backgroundImage;
		
		/**
		 * Shared by the hero and the tap area, but it sets Flags.nextTouch only when the hero
		 * itself is the click target.
		 */
		ClickListener clickListener = new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (event.getTarget() != hero) {
					return;
				}
				Flags.nextTouch = true;
			}
		};
		
		public IntroGroup() {
			Assets res = ServiceLocator.get().getInstance(Assets.class);
			this.setSize(ScreenConfig.width, ScreenConfig.height);
			
			tipTable = new Table();
			Drawable background = res.getSkin().newDrawable("demo_top_bg");
			UiUtils.prepareDrawable(background);
			this.tipTable.setBackground(background);
			this.tipTable.setSize(ScreenConfig.width - 90, 140);

			try {
				// A failed load of the intro music is printed and leaves introMusic null. The walk
				// music below is loaded without this guard.
				introMusic = Gdx.audio.newMusic(Gdx.files.internal(Config.useOgg ? "bgm_ohoshisama.ogg" : "bgm_ohoshisama.mp3"));
				introMusic.setLooping(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			walkMusic = Gdx.audio.newMusic(Gdx.files.internal(Config.useOgg ? "sounds/pet_move_kangaroo.ogg" : "sounds/pet_move_kangaroo.mp3"));
			walkMusic.setLooping(true);
			
			tipLabel = new TypewriterLabel(GameHelper.getTextSafe("tip_introduction"), res.getLabelStyle());
			tipLabel.setAlignment(Align.topLeft);
			tipLabel.setWrap(true);
			tipLabel.setFontScale(0.8f);
			tipLabel.setCharsPerSecond(30);
			tipLabel.finish();
			tipLabel.setColor(Color.WHITE);
			
			this.tipTable.add(tipLabel).center().size(ScreenConfig.width - 160, 100);
			// The banner is 90 px narrower than the screen, so centring leaves 45 px on each side.
			// It sits 30 px below the top edge.
			this.tipTable.setPosition((this.getWidth() - this.tipTable.getWidth()) / 2, this.getHeight() - this.tipTable.getHeight() - 30);
			
			backgroundImage = new Image(res.getPixelTexture());
			// Alpha starts at 0, so the dim background stays invisible until playDefeatTip fades
			// it in.
			backgroundImage.getColor().a = 0;
			backgroundImage.setFillParent(true);
			this.addActor(backgroundImage);
			
			this.addActor(this.tipTable);
			this.tipTable.setVisible(false);
			
			SkeletonManager skeletonService = ServiceLocator.get().getInstance(SkeletonManager.class);
			AnimationStateData battleAssets = skeletonService.getAnimation("hero_Alvis");
			AnimationState driver = new AnimationState(battleAssets);
			driver.setAnimation(0, "survive", true);
			
				hero = new AnimatedActor(res.renderer, new Skeleton(battleAssets.getSkeletonData()),
						driver);
				// The offset is half of the 98x133 size. The hero is parked off screen until the
				// reveal step positions it.
				hero.setOffset(49, 66);
				hero.setPosition(-1000, -1000);
				hero.setSize(98, 133);
				hero.addListener(clickListener);
				
				GameHelper.setCharacterPose(hero.getSkeleton(), false, false);
				
			tapArea = new HitImage();
			tapArea.setSize(196, 133);
			tapArea.addListener(clickListener);
			tapArea.addListener(new ResumeClickListener(this));
			// The 196x133 tap area is centred on screen and stays hidden until heroRetreat shows
			// it. It also carries the resume listener.
			tapArea.setPosition((ScreenConfig.width - tapArea.getWidth()) / 2, (ScreenConfig.height - tapArea.getHeight()) / 2);
			tapArea.setVisible(false);
			
				AnimationStateData npcAsset = skeletonService.getAnimation("red_fire_dragon");
				AnimationState npcState = new AnimationState(npcAsset);
				npcState.setAnimation(0, "jump", true);
				dragon = new AnimatedActor(res.renderer, new Skeleton(npcAsset.getSkeletonData()),
						npcState);
				dragon.setSize(86, 116);
				// Like the hero, the dragon is anchored at its centre and parked off screen.
				dragon.setOffset(dragon.getWidth() / 2, dragon.getHeight() / 2);
				dragon.setPosition(-1000, -1000);
				dragon.setVisible(false);

			cureTip = new Label(GameHelper.getTextSafe("tip_tap_hero_cure"), res.getLabelStyle());
			cureTip.setVisible(false);
			cureTip.pack();
			cureTip.setPosition((this.getWidth() - cureTip.getWidth()) / 2, 30);
			this.addActor(cureTip);

			// Actors added later draw on top, so the dragon covers the hero and the hero covers
			// the tap area.
			this.addActor(tapArea);
			this.addActor(hero);
			this.addActor(dragon);
		}
		
		/**
		 * Clears the flags and hides the top backdrop before the one-second fade, then leaves the
		 * intro through ExitSequenceRunnable (home screen).
		 */
		final void fadeOutAndExit() {
			Flags.clearState();
			backdropTop.setVisible(false);
			addAction(Actions.sequence(
				Actions.fadeOut(1),
				Actions.run(() -> {
					new ExitSequenceRunnable(this).run();
				})
			));
		}
		
		final void playGoTip() {
			// Clearing the label's earlier actions means only this 9-second timer hides the
			// banner.
			hero.getAnimState().setAnimation(0, "idle", true);
			this.tipLabel.setSourceText(GameHelper.getTextSafe("tip_hero_and_billy_go"));
			this.tipLabel.clearActions();
			this.tipLabel.addAction(Actions.sequence(
		            Actions.delay(9),
		            Actions.run(() -> {
		            	tipTable.setVisible(false);
		            })
		        ));
		}
		
		final void dragonApproach() {
			// While the dragon is visible its sequence is already running, so a second call
			// returns without restarting it.
			if (this.dragon.isVisible()) {
				return;
			}
			walkMusic.play();
			this.cureTip.setVisible(false);
			this.dragon.setVisible(true);
			// Jumps to x=-50 at the hero's height, then eases in over 5 seconds to stop 100 px
			// left of the hero and cure it; after the cure and go tips both walk off and the
			// intro ends.
			SequenceAction introSequence = Actions.sequence(
				Actions.moveTo(-50, hero.getY()),
				Actions.moveTo(hero.getX() - 100, hero.getY(), 5, Interpolation.pow2Out),
				Actions.run(new SkillRunnable(this)),
				Actions.run(() -> {
					Flags.waitDragon = true;
					Flags.deadCounter = 5;
				}),
	            Actions.delay(1),
	            Actions.run(() -> {
	            	tipLabel.setSourceText(GameHelper.getTextSafe("tip_hero_cure_completed"));
	            	tipTable.setVisible(true);
	            }),
	            Actions.delay(2),
	            Actions.run(new OpenPanelRunnable(this)),
	            Actions.delay(3),
	            Actions.run(new ClosePanelRunnable(this)),
	            Actions.delay(2),
	            Actions.run(new ResetRunnable(this))
	        );
			// Earlier dragon actions are cleared so they cannot run alongside the new sequence.
			this.dragon.clearActions();
			this.dragon.addAction(introSequence);
		}
		
		final void heroRetreat() {
			// Both walk animations run at double speed while the pair move to 300 px past the
			// right edge over 2 seconds.
			hero.getAnimState().setAnimation(0, "move", true).setTimeScale(2);
			dragon.getAnimState().setAnimation(0, "move", true).setTimeScale(2);
			this.hero.addAction(Actions.sequence(Actions.moveTo(ScreenConfig.width + 300, hero.getY(), 2),
				Actions.run(() -> {
					elapsed = 0;
					this.tapArea.setVisible(true);
					dragon.setVisible(false);
					hero.getAnimState().setAnimation(0, "idle", true).setTimeScale(1);
				})
			));
			this.dragon.addAction(Actions.moveTo(ScreenConfig.width + 300, dragon.getY(), 2));
		}
		
		@Override
		public void act(float delta) {
			super.act(delta);
			if (cureTip.isVisible()) {
				elapsed += delta;
				// After 15 seconds with the cure tip visible, a HUD message is shown over the hero
				// on every frame in which none is already showing.
				if (elapsed > 15) {
					if (!game.getHud().isMessageShowing()) {
						Rectangle area = new Rectangle(this.hero.getX(), this.hero.getY(), this.hero.getWidth(), this.hero.getHeight());
						// The rectangle is the hero's bounds lowered 50 px: a hero at (200,300)
						// gives (200,250,98,133).
						area.y -= 50;
						game.getHud().showMessageInRect(area, false);
					}
				}
			}
		}

		/**
		 * Fades the background in over 2 seconds, ends the battle behind it and starts the music,
		 * waits 2 more seconds, then reveals the wounded hero for the cure.
		 */
		public void playDefeatTip() {
			tipTable.setVisible(true);
			// Clearing earlier actions lets a repeated call restart the fade from the beginning.
			backgroundImage.clearActions();
			tipLabel.setSourceText(GameHelper.getTextSafe("tip_hero_defeat_by_lord"));
			this.backgroundImage.addAction(Actions.sequence(
					Actions.fadeIn(2),
					Actions.run(new ResumeMusicRunnable(this)),
					Actions.delay(2),
					Actions.run(new RevealRunnable(this))
			));
		}
	}
}
