/*
 * Creates, shows and hides the tutorial and battle overlay widgets, keeping one lazily built
 * instance of each in a public field and reusing it on later calls. Show methods build the widget
 * on first use, usually detach it from any earlier parent, prepare it, and add it to the host's
 * current scene. Hide methods remove a widget only if it was ever built. Many calls also post
 * numbered events on the EventBus reached through ServiceLocator, and most widgets are given this
 * factory when they are built.
 */
package app.battle;

import app.config.table.PetTable2;
import app.config.table.SkillTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.game.ui.tutorial.DragonListener;
import app.game.ui.tutorial.DialogueBubble;
import app.game.ui.tutorial.DialogueGroup;
import app.game.ui.tutorial.GameplayScreen;
import app.game.ui.tutorial.FocusNavigator;
import app.game.ui.tutorial.GamepadBackground;
import app.game.ui.tutorial.LightingGroup;
import app.game.ui.tutorial.LoadingOverlay;
import app.game.ui.tutorial.MessageToast;
import app.game.ui.tutorial.PromotionEffect;
import app.game.ui.tutorial.PromotionEffect2;
import app.game.ui.tutorial.ReincarnationEffect;
import app.game.ui.tutorial.ReincarnationPanel;
import app.game.ui.tutorial.SkillCardWidget;
import app.game.ui.tutorial.TimeTravelWidget;
import app.game.ui.tutorial.TutorialHint;
import app.scene.SceneStage;
import app.ui.intro.SceneTransition;
import app.ui2.HitMarker;
import game.main.GameApp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public class ActorFactory2 {

   public TutorialHint messageBox;
   public MessageToast popupText;
   public GameplayScreen introPanel;
   public ReincarnationEffect bottomBar;
   GameApp host;
   public SkillCardWidget dialogPanel;
   public FocusNavigator menuPanel;
   public LoadingOverlay scorePanel;
   public ReincarnationPanel resultPanel;
   public LightingGroup cursorHint;

   public SceneTransition badgeView;
   public PromotionEffect bannerView;
   public GamepadBackground iconView;
   public DragonListener tutorialView;
   public TimeTravelWidget endScreen;
   public PromotionEffect2 rewardPanel;
   public DialogueGroup countdownView;
   public DialogueBubble scrollEffect;

   public ActorFactory2(GameApp host) {
      this.host = host;
   }

   /**
    * Shows the hint on the host's current scene; the overload below does the work.
    */
   public TutorialHint showMessage(float x, float y, float width, float height, boolean isStart) {
      return this.showMessage(x, y, width, height, isStart, (SceneStage)null);
   }

   /**
    * Reuses one TutorialHint. With x=100, y=50, width=40 and height=20, the pass-through area is
    * that rectangle and the hand moves to its centre (120, 60), with isStart passed to moveHandTo.
    * The text is cleared, so a caller sets any message on the returned hint. A null stage falls
    * back to the current scene.
    */
   public TutorialHint showMessage(float x, float y, float width, float height, boolean isStart, SceneStage stage) {
      if (this.messageBox == null) {
         this.messageBox = new TutorialHint();
      }

      // Detaches the shared hint from the stage it was last shown on before it is added to the new
      // one.
      if (this.messageBox.hasParent()) {
         this.messageBox.remove();
      }

      this.messageBox.setPassThroughArea(x, y, width, height);
      this.messageBox.moveHandTo(x + width / 2.0F, y + height / 2.0F, isStart);
      this.messageBox.setMessage("");
      if (stage == null) {
         stage = this.host.getStageManager().getCurrentScene();
      }

      stage.addActor(this.messageBox);
      return this.messageBox;
   }

   public TutorialHint showMessageInRect(Rectangle rect, boolean isStart) {
      return this.showMessage(rect.x, rect.y, rect.width, rect.height, isStart);
   }

   public GameApp getHost() {
      return this.host;
   }

   /**
    * Places the LightingGroup's light at (x, y) with the given radius and puts it on the current
    * scene; hideCursorHint takes it off again.
    */
   public void showCoinPopup(float x, float y, float radius) {
      if (this.cursorHint == null) {
         this.cursorHint = new LightingGroup(this);
      }

      this.cursorHint.remove();
      this.cursorHint.setLightPosition(x, y, radius);
      this.host.getStageManager().getCurrentScene().addActor(this.cursorHint);
   }

   /**
    * Scans the current scene's actors from the last added back to the first and hands the first
    * HitMarker found to showMenu as the group to focus, with target as the anchor and delay passed
    * through. If the scene has no HitMarker, nothing is shown.
    */
   public void showOverlayBehind(float delay, Actor target) {
      Array<Actor> actors = this.host.getStageManager().getCurrentScene().getActors();

      for(int i = actors.size - 1; i >= 0; --i) {
         Actor actor = (Actor)actors.get(i);
         if (actor instanceof HitMarker) {
            this.showMenu((Group)actor, target, delay);
            break;
         }
      }

   }

   /**
    * Anchors the shared DialogueBubble between from and to. The callback is given both as the
    * finish action and as an argument to show. The bubble is shown on the current scene, then
    * events 1033 and 1036 are posted.
    */
   public void playFlyAnimation(int frameIndex, float interval, Vector2 from, Vector2 to, Runnable callback) {
      if (scrollEffect == null) {
         scrollEffect = new DialogueBubble(this);
      }

      scrollEffect.setLeftAnchor(from);
      scrollEffect.setRightAnchor(to);
      scrollEffect.setOnFinish(callback);
      scrollEffect.show(this.host.getStageManager().getCurrentScene(), frameIndex, callback, interval);
      ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
      ServiceLocator.get().getInstance(EventBus.class).post(1036, null);
   }

   /**
    * countdownView is not removed first; DialogueGroup.show receives the current scene, the base
    * delay and the finish action.
    */
   public void playCountdown(int baseDelay, Runnable onFinish) {
      if (countdownView == null) {
         countdownView = new DialogueGroup(this);
      }

      countdownView.show(this.host.getStageManager().getCurrentScene(), baseDelay, onFinish);
   }

   /**
    * Lays out the skill card for the given skill, size and vertical position, then adds it to the
    * current scene.
    */
   public void showDialog(SkillTable.SkillInfo skill, float width, float height, float y) {
      if (this.dialogPanel == null) {
         this.dialogPanel = new SkillCardWidget(this);
      }

      this.dialogPanel.remove();
      this.dialogPanel.show(skill, width, height, y);
      this.host.getStageManager().getCurrentScene().addActor(this.dialogPanel);
   }

   /**
    * The panel is added before setEgg is called. When Flags is in state 2 the tutorial hint is
    * hidden as well, and event 1033 is posted in every case.
    */
   public void showIntro(PetTable2.PetInfo egg) {
      if (this.introPanel == null) {
         this.introPanel = new GameplayScreen(this);
      }

      this.introPanel.remove();
      this.host.getStageManager().getCurrentScene().addActor(this.introPanel);
      this.introPanel.setEgg(egg);
      if (Flags.isState(2)) {
         this.hideMessage();
      }

      ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
   }


   /**
    * The badge is added only when requestScene accepts the frame index; otherwise it is left where
    * it was.
    */
   public void addBadge(SceneStage stage, int frameIndex) {
      if (this.badgeView == null) {
         this.badgeView = new SceneTransition(this);
      }

      if (this.badgeView.requestScene(frameIndex)) {
         stage.addActor(this.badgeView);
      }

   }

   /**
    * popupText is shared with showText, so an effect replaces any text toast on screen, and a text
    * toast replaces an effect.
    */
   public void showEffect(Animation animation, int frameIndex) {
      if (this.popupText == null) {
         this.popupText = new MessageToast();
      }

      this.popupText.remove();
      this.popupText.showReward(animation, frameIndex);
      this.host.getStageManager().getCurrentScene().addActor(this.popupText);
   }

   /**
    * Focuses the navigator on menu around anchor after delay. It is then added to the current
    * scene and given keyboard focus so key input reaches it, and event 1035 is posted.
    */
   public void showMenu(Group menu, Actor anchor, float delay) {
      if (this.menuPanel == null) {
         this.menuPanel = new FocusNavigator(this);
      }

      this.menuPanel.remove();
      this.menuPanel.focusOn(menu, anchor, delay);
      this.host.getStageManager().getCurrentScene().addActor(this.menuPanel);
      this.host.getStageManager().getCurrentScene().setKeyboardFocus(this.menuPanel);
      ServiceLocator.get().getInstance(EventBus.class).post(1035, null);
   }

   /**
    * Builds no widget; the message is posted as event 1031 for whatever listener displays it.
    */
   public void showToast(String msg) {
      ServiceLocator.get().getInstance(EventBus.class).post(1031, msg);
   }

   /**
    * Does nothing while the host reports no login, so text sent before login is dropped.
    */
   public void showText(String msg, Color color) {
      if (this.host.isLoggedIn()) {
         if (this.popupText == null) {
            this.popupText = new MessageToast();
         }

         this.popupText.remove();
         this.popupText.showMessage(msg, color);
         this.host.getStageManager().getCurrentScene().addActor(this.popupText);
      }

   }

   /**
    * rewardPanel is played before it is added, and it is not removed first.
    */
   public void showReward(boolean animated) {
      if (this.rewardPanel == null) {
         this.rewardPanel = new PromotionEffect2(this);
      }

      this.rewardPanel.play(animated);
      this.host.getStageManager().getCurrentScene().addActor(this.rewardPanel);
   }

   /**
    * Builds the navigator if needed but does not show it.
    */
   public FocusNavigator getMenuPanel() {
      if (this.menuPanel == null) {
         this.menuPanel = new FocusNavigator(this);
      }

      return this.menuPanel;
   }

   public void showRedText(String msg) {
      this.showText(msg, Color.RED);
   }

   /**
    * Acts only while the end screen has not started, so repeat calls neither restart it nor add it
    * again. Home music and current music stop when it begins.
    */
   public void showEndScreen(boolean victory) {
      if (this.endScreen == null) {
         this.endScreen = new TimeTravelWidget(this);
      }

      if (!this.endScreen.isStarted()) {
         this.endScreen.begin(victory);
         this.host.getStageManager().getCurrentScene().addActor(this.endScreen);
         MusicManager music = ServiceLocator.get().getInstance(MusicManager.class);

         music.stopHomeMusic();
         music.stopMusic();
      }

   }

   public void hideCursorHint() {
      if (this.cursorHint != null) {
         this.cursorHint.remove();
      }

   }

   /**
    * Event 1033 is posted even if the tutorial view was never built.
    */
   public void hideTutorial() {
      if (this.tutorialView != null) {
         this.tutorialView.remove();
      }

      ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
   }

   public void hideBanner() {
      if (this.bannerView != null) {
         this.bannerView.remove();
      }

   }

   /**
    * Unlike hideTutorial, this posts event 1033 only when an icon view exists.
    */
   public void hideIcon() {
      if (this.iconView != null) {
         this.iconView.remove();
         ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
      }

   }

   public void hideMessage() {
      if (this.messageBox != null) {
         this.messageBox.remove();
      }

   }

   public void hideScorePanel() {
      if (this.scorePanel != null) {
         this.scorePanel.remove();
         ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
      }

   }

   public void hideDialog() {
      if (this.dialogPanel != null) {
         this.dialogPanel.remove();
      }

   }

   public void hideBottomBar() {
      if (this.bottomBar != null) {
         this.bottomBar.remove();
      }

   }

   public void hideReward() {
      if (this.rewardPanel != null) {
         this.rewardPanel.remove();
      }

   }

   /**
    * The music switch runs even when no end screen was built: end-screen music, boss music and
    * current music stop, home music starts, and event 1033 is posted.
    */
   public void hideEndScreen() {
      if (this.endScreen != null) {
         this.endScreen.remove();
         this.endScreen.stopMusic();
      }

      MusicManager music = ServiceLocator.get().getInstance(MusicManager.class);

      music.stopBossMusic();
      music.stopMusic();

      music.playHomeMusic();

      ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
   }

   /**
    * False until the hint is built; after that it must be both visible and attached to a parent.
    */
   public boolean isMessageShowing() {
      return this.messageBox != null && this.messageBox.isVisible() && this.messageBox.hasParent();
   }

   public boolean isScorePanelShowing() {
      return this.scorePanel != null && this.scorePanel.hasParent();
   }



   public void hideBadge() {
      if (this.badgeView != null) {
         this.badgeView.remove();
      }

   }

   public void showTutorial() {
      if (this.tutorialView == null) {
         this.tutorialView = new DragonListener(this);
      }

      this.tutorialView.remove();
      this.host.getStageManager().getCurrentScene().addActor(this.tutorialView);
      ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
   }

   public void showBanner() {
      if (this.bannerView == null) {
         this.bannerView = new PromotionEffect(this);
      }

      this.bannerView.play();
      this.host.getStageManager().getCurrentScene().addActor(this.bannerView);
   }

   public void showIcon() {
      if (this.iconView == null) {
         this.iconView = new GamepadBackground(this);
      }

      this.iconView.remove();
      this.host.getStageManager().getCurrentScene().addActor(this.iconView);
      ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
   }

   public void showScorePanel() {
      if (this.scorePanel == null) {
         this.scorePanel = new LoadingOverlay(this);
      }

      this.scorePanel.remove();
      this.host.getStageManager().getCurrentScene().addActor(this.scorePanel);
      ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
   }

   public void showBottomBar() {
      if (this.bottomBar == null) {
         this.bottomBar = new ReincarnationEffect(this);
      }

      this.bottomBar.playEffects();
      this.host.getStageManager().getCurrentScene().addActor(this.bottomBar);
   }

   /**
    * show() runs before the panel is detached and re-added. The same panel is returned so callers
    * can keep working on it.
    */
   public ReincarnationPanel showResultPanel() {
      if (this.resultPanel == null) {
         this.resultPanel = new ReincarnationPanel(this);
      }

      this.resultPanel.show();
      this.resultPanel.remove();
      this.host.getStageManager().getCurrentScene().addActor(this.resultPanel);
      ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
      return this.resultPanel;
   }
}
