/*
 * Builds and updates the orb-skill screen: a top row of three equipped-orb slots, a horizontally
 * scrolling row of four equipped-skill slots and a learn button, and below them a board of six orb
 * icons stacked with a hidden list of skill cards. refresh() reads the saved profile (equipped
 * skills and orbs, prestige, the foreign-land gate) into the slots, then asks the board and the
 * card list to redraw from the same profile. The board links orbs into triangles, and tryForge or
 * learnRandomSkill turn a triangle into a learned skill. confirmForge and cancelForge are a pair:
 * the first pauses the line animation into its flare phase and fades in the stats panel, and the
 * second reverses both. The inner classes share this window's slotPositions, slotKeys, animation
 * cache and listener fields.
 */
package app.ui.hero;

import static app.battle.skill2.GameHelper.getText;
import static app.battle.skill2.GameHelper.getTextSafe;

import app.battle.AnimationCache;
import app.battle.Assets;
import app.battle.Config;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.SkillDescUtils;
import app.battle2.OrbState;
import app.battle2.OrbState.OrbTriangle;
import app.config.table.SkillTable.SkillInfo;
import app.config.table.SlotTable.SlotInfo;
import app.config.table.TalentTable.TalentInfo;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.ui.AnimatedDrawable;
import app.ui.AnimatedImage;
import app.ui.ImageLine;
import app.ui.dialog.MainDialog;
import app.ui2.HitTarget;
import app.ui2.HitTextButton;
import app.util.UiUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;

import java.util.Arrays;

/**
 * Inner classes are non-static, so they read this window's fields directly and can only be created
 * through a ShopWindow instance.
 */
public class ShopWindow extends Table {
  /**
   * Stacked over the board in the same cell and invisible after buildLayout.
   */
  SkillList skillList;
  // 中部圆和线
  OrbBoard board;
  ScrollPane skillScroll;
  LearnButton learnButton;
  /**
   * Index i shows usingOrbs[i] in refresh, so there are three slots for the first three equipped
   * orbs.
   */
  Array<OrbSlot> orbSlots = new Array<>();
  /**
   * Index i is checked against foreignLandOrbSkillPrestige[i] in refresh.
   */
  Array<SkillSlot> skillSlots = new Array<>();

  /**
   * Keyed by TalentInfo.spriteName; every OrbSlot showing the same talent gets the same Animation
   * object.
   */
  ObjectMap<String, Animation> animationCache = new ObjectMap<>();
  /**
   * Looked up with the ids held in OrbTriangle.x and with keys drawn from slotKeys; the points are
   * the fixed ends of the board lines.
   */
  IntMap<Vector2> slotPositions = new SlotPositions(this);
  /**
   * spawnFlare picks a random entry here and looks it up in slotPositions, so every entry needs a
   * matching position.
   */
  IntArray slotKeys = new SlotOrder(this);
  boolean selecting;

  /**
   * Used only to reach the HUD through getContext().getGame().getHud() and to build
   * SuperOrbWidget.
   */
  MainDialog game;

  /**
   * Field initializers, including the listener fields declared further down, run before this body,
   * so buildLayout can attach them.
   */
  public ShopWindow(MainDialog game) {
    this.game = game;
    buildLayout();
  }

  /**
   * Wraps the cached source frames in a new looping Animation at 0.1 s per frame, about 10 fps,
   * and stores it under the sprite name so later calls reuse it. A null talent fails at
   * talent.spriteName, which is why OrbSlot.setSkill checks for null first.
   */
  public Animation getOrbAnimation(TalentInfo talent) {
    Animation result = animationCache.get(talent.spriteName);
    if (result == null) {
      Animation source = ServiceLocator.get().getInstance(AnimationCache.class)
          .getAnimation(talent.spriteName);

      result = new Animation(0.1f, source.getKeyFrames());
      result.setPlayMode(Animation.PlayMode.LOOP);
      animationCache.put(talent.spriteName, result);
    }
    return result;
  }

  /**
   * Children are added in drawing order: the random stars first, then the top row, then the
   * stacked board and list.
   */
  private void buildLayout() {
    Assets assets = ServiceLocator.get().getInstance(Assets.class);
    Skin skin = assets.getSkin();
    Drawable drawable = skin.newDrawable("orb_widget_bg");
    UiUtils.prepareDrawable(drawable);
    setBackground(drawable);

    Table top = new Table();

    // This one orb_frame drawable is shared as the background of all three OrbSlots.
    drawable = skin.newDrawable("orb_frame");
    UiUtils.prepareDrawable(drawable);
    // Fourteen star images go at random points (x 50–1100, y 200–300). They are placed with
    // addActor, so the Table layout ignores them, and they are untouchable so they never take
    // clicks meant for the widgets above them.
    for (int i = 0; i < 14; i++) {
      float x = MathUtils.random(50f, 1100f);
      float y = MathUtils.random(200f, 300f);
      Drawable starDrawable = skin.getDrawable("orb_star");
      Image image = new Image(starDrawable);
      image.pack();
      image.setPosition(x, y);
      image.setTouchable(Touchable.disabled);
      addActor(image);
    }
    // orb square buttons
    OrbSlot slot1 = new OrbSlot(drawable);
    OrbSlot slot2 = new OrbSlot(drawable);
    OrbSlot slot3 = new OrbSlot(drawable);
    // Defaults apply only to cells added after this call, so the three orb slots and the skill
    // table all get 15 px spacing.
    top.defaults().space(15);
    top.add(slot1).size(100);
    top.add(slot2).size(100);
    top.add(slot3).size(100);
    orbSlots.add(slot1);
    orbSlots.add(slot2);
    orbSlots.add(slot3);
    // Clicking any orb slot goes to the same UnlockTipListener.
    slot1.addListener(lockListener);
    slot2.addListener(lockListener);
    slot3.addListener(lockListener);

    Table skillTable = new Table();
    Drawable skillBg = skin.newDrawable("frame_bg3");
    UiUtils.prepareDrawable(skillBg);
    skillTable.setBackground(skillBg);
    // 当前技能
    Label title = new Label(getTextSafe("tip_current_skill"), assets.getLabelStyle());
    skillTable.add(title).padLeft(15).padRight(8);
    title.setFontScale(0.8f);
    title.setColor(Color.valueOf("ffcb21"));
    title.setAlignment(Align.center);

    Table scrollTable = new Table();
    // Each slot cell is 80 px plus 10 px padding per side, so four cells measure 4 × 100 = 400 px,
    // the exact width of the scroll pane below.
    for (int i = 0; i < 4; i++) {
      SkillSlot slot = new SkillSlot();
      slot.addListener(slotListener);
      skillSlots.add(slot);
      scrollTable.add(slot).size(80).pad(10);
    }
    skillTable.add(skillScroll = new ScrollPane(scrollTable)).size(400, 100);
    // Horizontal scrolling stays on and vertical scrolling is off.
    skillScroll.setScrollingDisabled(false, true);
    drawable = skin.newDrawable("btn_bg_purple");
    UiUtils.prepareDrawable(drawable);
    BitmapFont font = assets.getFont();
    // Only the up drawable is set; down and checked are null.
    TextButtonStyle style = new TextButtonStyle(drawable, null, null, font);
    skillTable.add(learnButton = new LearnButton(getTextSafe("text_skill_and_orb"), style))
        .expand().fill().pad(10);
    learnButton.addListener(learnListener);

    top.add(skillTable).expand().fill().padLeft(15);
    // The top row is 100 px high, padded 10 top and bottom and 15 left and right.
    add(top).expandX().fillX().height(100).pad(10, 15, 10, 15);

    row();
    // The Stack gives the board and the skill list the same bounds, so only one of them should be
    // visible at a time.
    Stack stack = new Stack(board = new OrbBoard(), skillList = new SkillList());
    skillList.setVisible(false);
    add(stack).expand().fill().height(420);

    row();
    // An empty expanding row takes the leftover height so the rows above stay at their set sizes.
    add().expandY();

  }

  public void pulseLearnButton() {
    learnButton.pulse();
  }

  /**
   * In this method the local game is the SaveProfile and not the MainDialog field of the same
   * name.
   */
  public void refresh() {
    SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
    OrbState state = game.user.orbSkillModel;
    IntArray skills = state.usingSkills;
    // The number of skill slots the player may fill; slots past it show as locked.
    int skillSize = state.usingSkillSlots.getValue();

    int heroLevel = game.user.swordsmanModel.getPrestige();
    // Prestige thresholds apply only when this flag is set; otherwise nothing is sealed or masked.
    boolean levelGateEnabled = game.user.foreignLand;

    for (int i = 0; i < skillSlots.size; i++) {
      SkillSlot slot = skillSlots.get(i);
      // Because of short-circuit &&, the threshold array is read only when the gate is on, and
      // then it needs at least four entries.
      if (levelGateEnabled && heroLevel < game.gameConfig.foreignLandOrbSkillPrestige[i]) {
        slot.setSealed(true);
      } else {
        slot.setSealed(false);
      }
      // Precedence is skill, then empty, then locked, while sealing is set separately. Example:
      // with one skill and skillSize 3, slot 0 shows the skill, slots 1–2 are empty and slot 3 is
      // locked.
      if (i < skills.size) {
        slot.setSkill(game.orbSkills.getSkill(skills.get(i)));
      } else if (i < skillSize) {
        slot.setEmpty();
      } else {
        slot.setLocked();
      }
    }

    // Only ids whose index fits orbSlots (0–2) are displayed, and a slot with no matching id is
    // not updated here.
    IntArray equippedOrbIds = game.user.usingOrbs;
    for (int i = 0; i < equippedOrbIds.size; i++) {
      int id = equippedOrbIds.get(i);
      TalentInfo info = game.orbData.getTalent(id);
      if (i < orbSlots.size) {
        OrbSlot orbSlot = orbSlots.get(i);
        orbSlot.setSkill(info);
        // Same gate as the skill slots, using the per-orb thresholds instead.
        if (levelGateEnabled && heroLevel < game.gameConfig.foreignLandOrbPrestige[i]) {
          orbSlot.setShowMask(true);
        } else {
          orbSlot.setShowMask(false);
        }
      }
    }
    // Board and card list are refreshed last so they read the same profile state as the slots
    // above.
    board.refreshSlots();
    skillList.refreshCells();
  }

  /**
   * Does nothing until showEffect has created the stats panel.
   */
  public void playEffect() {
    if (board.effect != null) {
      board.effect.refreshStats();
    }
  }

  /**
   * Runs the board's finishForge, which needs linkLayer to exist.
   */
  public void startForge() {
    board.finishForge();
  }

  /**
   * pause() moves the line animator from phase 2 to flare spawning only after the lines have
   * finished growing; then the stats panel fades in and the drain sound starts.
   */
  public void confirmForge() {
    board.lineAnimator.pause();
    board.showEffect();
    ServiceLocator.get().getInstance(MusicManager.class).playMagicDrain();
  }

  /**
   * Undoes confirmForge: flares stop (phase 3 back to 2), the stats panel fades out, and the
   * status panel's charge and the drain sound stop.
   */
  public void cancelForge() {
    board.lineAnimator.resume();
    board.hideEffect();
    board.statusPanel.stopCharge();
    ServiceLocator.get().getInstance(MusicManager.class).stopMagicDrain();
  }

  /**
   * Shows one equipped skill in one of three states set by setSkill, setEmpty or setLocked, which
   * keep the empty and locked flags exclusive; sealed is a separate overlay. The user object holds
   * the SkillInfo only in the skill state.
   */
  class SkillSlot extends Table implements HitTarget {

    Image lockIcon;
    Image sealMask;
    boolean locked;
    boolean empty;
    boolean sealed;

    public SkillSlot() {
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      // Starting background, shown until refresh picks a state.
      setBackground(skin.getDrawable("orb_skill_linkdmg"));
      add(lockIcon = new Image(skin.getDrawable("icon_lock"), Scaling.fit)).size(60).center();
      lockIcon.setVisible(false);
      // The seal mask is a free actor at 80×80 from the slot origin, outside the table layout, so
      // it covers the whole 80 px cell when visible.
      sealMask = new Image(skin.getDrawable("orb_skill_mask_sealed"));
      sealMask.setSize(80, 80);
      sealMask.setVisible(false);
      addActor(sealMask);
      UiUtils.getBounds(this);
    }

    /**
     * skill must be non-null, because its icon name becomes the slot background.
     */
    public void setSkill(SkillInfo skill) {
      empty = false;
      locked = false;
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      setUserObject(skill);
      lockIcon.setVisible(false);
      setBackground(skin.getDrawable(skill.icon));
    }

    public void setSealed(boolean sealed) {
      this.sealed = sealed;
      sealMask.setVisible(this.sealed);
    }

    @Override
    public boolean consume(InputEvent event, int type) {
      return false;
    }

    @Override
    public Rectangle getHitBounds() {
      return UiUtils.getBounds(this);
    }

    public boolean isEmpty() {
      return empty;
    }

    public boolean isLocked() {
      return locked;
    }

    public boolean isSealed() {
      return sealed;
    }

    // 设置空
    public void setEmpty() {
      empty = true;
      locked = false;
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      setUserObject(null);
      lockIcon.setVisible(false);
      setBackground(skin.getDrawable("orb_skill_frame"));
    }

    // 设置锁
    public void setLocked() {
      locked = true;
      empty = false;
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      setUserObject(null);
      lockIcon.setVisible(true);
      setBackground(skin.getDrawable("orb_skill_frame"));
    }
  }

  /**
   * Board orb icon: an animated orb centered in the table, a count label placed by layout above or
   * below, and a lock icon at a fixed offset. Transform is on so the origin set by the board
   * applies to scaling and rotation.
   */
  private class OrbIcon extends Table implements HitTarget {

    Label countLabel;
    AnimatedImage animatedOrb;
    private boolean labelAbove;
    Image lockIcon;

    public OrbIcon(AnimatedDrawable animation, boolean labelAbove) {
      this.labelAbove = labelAbove;
      // This changes the play mode of the Animation passed in; the board builds a new Animation
      // for each icon, so the one in AnimationCache is not changed.
      animation.getAnimation().setPlayMode(Animation.PlayMode.LOOP);
      add(animatedOrb = new AnimatedImage(animation, Scaling.fit)).center();
      setTransform(true);

      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      // The starting text is replaced by setCount; pack gives the label the width that layout
      // centers on.
      countLabel = new Label("10", new Label.LabelStyle(assets.getFont(), Color.WHITE));
      countLabel.pack();
      addActor(countLabel);

      lockIcon = new Image(assets.getSkin().getDrawable("icon_lock"), Scaling.fit);
      lockIcon.setSize(30, 39);
      // On the 88×88 icon, x 29 centers the 30 px icon horizontally ((88 − 30) / 2 = 29), and y 26
      // sits 1.5 px above the vertical center of 24.5.
      lockIcon.setPosition(29, 26);
      addActor(lockIcon);

    }

    public void setProgress(float progress) {
    }

    public void setLocked(boolean locked) {
      lockIcon.setVisible(locked);
    }

    @Override
    public boolean consume(InputEvent event, int type) {
      return false;
    }

    @Override
    public Rectangle getHitBounds() {
      return UiUtils.getBounds(this);
    }

    /**
     * A count of 0 or less hides the label; 2 shows "2".
     */
    public void setCount(int count) {
      countLabel.setText(count + "");
      countLabel.setVisible(count > 0);
    }

    /**
     * Centers the label horizontally and puts its bottom 15 px below the top edge (labelAbove) or
     * 15 px below the icon. Example: height 88 gives y 73 or −15.
     */
    @Override
    public void layout() {
      super.layout();
      float x = (getWidth() - countLabel.getWidth()) / 2f;
      float y = labelAbove ? getHeight() - 15 : -15;
      countLabel.setPosition(x, y);
    }
  }

  /**
   * Shows one equipped orb; it begins with the orb_thunder animation and with the seal mask on
   * until setSkill and setShowMask are called.
   */
  class OrbSlot extends Container<Image> implements HitTarget {

    private TalentInfo skill;
    private AnimatedImage orbImage;
    private boolean showMask = true;
    private Sprite sealSprite;
    public OrbSlot(Drawable bg) {
      AnimationCache cache = ServiceLocator.get().getInstance(AnimationCache.class);
      orbImage = new AnimatedImage(new AnimatedDrawable(cache.getAnimation("orb_thunder")), Scaling.fit);
      setActor(orbImage);
      setBackground(bg);
      pad(10);

      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      sealSprite = assets.getSkin().getSprite("orb_skill_mask_sealed");
      UiUtils.getBounds(this);
    }

    /**
     * Null hides the orb image; otherwise the existing drawable gets the cached animation for the
     * talent.
     */
    public void setSkill(TalentInfo skill) {
      this.skill = skill;
      if (skill != null) {
        orbImage.setVisible(true);
        orbImage.getDrawable().setAnimation(getOrbAnimation(skill));
      } else {
        orbImage.setVisible(false);
      }
    }

    public void setShowMask(boolean showMask) {
      this.showMask = showMask;
    }

    @Override
    public boolean consume(InputEvent event, int type) {
      return false;
    }

    @Override
    public Rectangle getHitBounds() {
      return UiUtils.getBounds(this);
    }

    public boolean isShowMask() {
      return showMask;
    }

    /**
     * The mask is drawn after the container and its image, at the same bounds, so it covers the
     * whole padded slot.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
      super.draw(batch, parentAlpha);
      if (showMask) {
        sealSprite.setBounds(getX(), getY(), getWidth(), getHeight());
        sealSprite.draw(batch, parentAlpha);
      }
    }

  }

  /**
   * Pairs a board icon with the hit rectangle taken when the board was built; moving the icon
   * later does not move the rectangle.
   */
  class SlotHit {

    public SlotHit(OrbIcon orbIcon, Rectangle hitBounds) {
      this.slot = orbIcon;
      this.bounds = hitBounds;
    }

    public OrbIcon slot;
    public Rectangle bounds;
  }

  /**
   * Holds the six orb icons at fixed positions together with hover and link lines, the line
   * animator, the hint or forge button, the status panel and a lazily created stats panel. Actor
   * order below sets drawing order, with the background first, lines under icons and the panels on
   * top.
   */
  class OrbBoard extends WidgetGroup {

    /**
     * Null until showEffect runs for the first time.
     */
    HeroStatsPanel effect;
    SuperOrbWidget statusPanel;
    SlotHit hovered;
    // 6个
    Array<SlotHit> slots = new Array<>();
    /**
     * tryForge acts only when this holds exactly three entries.
     */
    Array<SlotHit> selected = new Array<>();

    // 背景
    Image bgImage;
    // 3个线
    ImageLine hoverLineA;
    ImageLine hoverLineB;
    ImageLine hoverLineC;
    LinkLayer linkLayer;
    LineAnimator lineAnimator;

    Image luckMiss;
    Label hintLabel;
    HitTextButton forgeButton;

    public OrbBoard() {
      AnimationCache animCache = ServiceLocator.get().getInstance(AnimationCache.class);
      SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      // 88 / 80 = 1.1, so every icon is 88×88 and the origin (44, 44) used below is its center.
      float scale = 88f / 80f;
      // Each icon gets a new Animation over a copied frame array, so OrbIcon setting LOOP does not
      // affect the cached animation.
      OrbIcon orbA = new OrbIcon(new AnimatedDrawable(new Animation(0.1f,
          new Array(animCache.getAnimation("orb_mu").getKeyFrames()))),
          false);
      OrbIcon orbB = new OrbIcon(new AnimatedDrawable(new Animation(0.1f,
          new Array(animCache.getAnimation("orb_fire").getKeyFrames()))),
          true);
      OrbIcon orbC = new OrbIcon(new AnimatedDrawable(new Animation(0.1f,
          new Array(animCache.getAnimation("orb_earth").getKeyFrames()))),
          false);
      OrbIcon orbD = new OrbIcon(new AnimatedDrawable(new Animation(0.1f,
          new Array(animCache.getAnimation("orb_water").getKeyFrames()))),
          true);
      OrbIcon orbE = new OrbIcon(new AnimatedDrawable(new Animation(0.1f,
          new Array(animCache.getAnimation("orb_thunder").getKeyFrames()))),
          false);
      OrbIcon orbF = new OrbIcon(new AnimatedDrawable(new Animation(0.1f,
          new Array(animCache.getAnimation("orb_golden").getKeyFrames()))),
          false);

      orbA.setSize(80 * scale, 80 * scale);
      orbB.setSize(80 * scale, 80 * scale);
      orbC.setSize(80 * scale, 80 * scale);
      orbD.setSize(80 * scale, 80 * scale);
      orbE.setSize(80 * scale, 80 * scale);
      orbF.setSize(80 * scale, 80 * scale);
      // Talent ids are not in the same order as the icons: A=1, B=3, C=4, D=2, E=5, F=6;
      // refreshSlots and tryForge read them from the user object.
      orbA.setUserObject(game.orbData.getTalent(1));
      orbB.setUserObject(game.orbData.getTalent(3));
      orbC.setUserObject(game.orbData.getTalent(4));
      orbD.setUserObject(game.orbData.getTalent(2));
      orbE.setUserObject(game.orbData.getTalent(5));
      orbF.setUserObject(game.orbData.getTalent(6));

      orbA.setOrigin(44, 44);
      orbB.setOrigin(44, 44);
      orbC.setOrigin(44, 44);
      orbD.setOrigin(44, 44);
      orbE.setOrigin(44, 44);
      orbF.setOrigin(44, 44);
      // Positions include a shared +15, +24 offset: A at the left (140, 184), B and C stacked at x
      // 355, D and E at x 670, F at the right (890, 184).
      orbA.setPosition(125 + 15, 160 + 24);
      orbB.setPosition(340 + 15, 266 + 24);
      orbC.setPosition(340 + 15, 40 + 24);
      orbD.setPosition(655 + 15, 266 + 24);
      orbE.setPosition(655 + 15, 40 + 24);
      orbF.setPosition(875 + 15, 160 + 24);

      orbA.addListener(orbListener);
      orbB.addListener(orbListener);
      orbC.addListener(orbListener);
      orbD.addListener(orbListener);
      orbE.addListener(orbListener);
      orbF.addListener(orbListener);

      bgImage = new Image(skin.getDrawable("orb_skill_bg"));
      bgImage.pack();
      addActor(bgImage);
      // Rectangles copy each icon's position at this point, so these must follow setPosition.
      slots.add(new SlotHit(orbA, new Rectangle(orbA.getX(), orbA.getY(), 80 * scale, 80 * scale)));
      slots.add(new SlotHit(orbB, new Rectangle(orbB.getX(), orbB.getY(), 80 * scale, 80 * scale)));
      slots.add(new SlotHit(orbC, new Rectangle(orbC.getX(), orbC.getY(), 80 * scale, 80 * scale)));
      slots.add(new SlotHit(orbD, new Rectangle(orbD.getX(), orbD.getY(), 80 * scale, 80 * scale)));
      slots.add(new SlotHit(orbE, new Rectangle(orbE.getX(), orbE.getY(), 80 * scale, 80 * scale)));
      slots.add(new SlotHit(orbF, new Rectangle(orbF.getX(), orbF.getY(), 80 * scale, 80 * scale)));

      hoverLineA = new ImageLine(skin.newDrawable("orb_line_hover"), 10);
      hoverLineB = new ImageLine(skin.newDrawable("orb_line_hover"), 10);
      hoverLineC = new ImageLine(skin.newDrawable("orb_line_hover"), 10);

      // The link layer exists only if orbs were already connected when the board was built;
      // otherwise it stays null and the line animator starts instead.
      if (game.user.isOrbConnected()) {
        linkLayer = new LinkLayer();
        addActor(linkLayer);
      }

      lineAnimator = new LineAnimator();
      if (!game.user.isOrbConnected()) {
        lineAnimator.start();
      }
      addActor(lineAnimator);
      addActor(hoverLineA);
      addActor(hoverLineB);
      addActor(hoverLineC);
      addActor(orbA);
      addActor(orbB);
      addActor(orbC);
      addActor(orbD);
      addActor(orbE);
      addActor(orbF);

      luckMiss = new Image(skin.getDrawable("orb_skill_luckmiss"));
      luckMiss.setVisible(false);
      addActor(luckMiss);
      // 监听器
      addCaptureListener(new SlotDragListener(this, ShopWindow.this));
      // 最下方的文本
      assets = ServiceLocator.get().getInstance(Assets.class);
      // The hint text depends on the connection state when the board was built; finishForge
      // changes it later.
      hintLabel = new Label(getTextSafe(game.user.isOrbConnected() ? "tip_connect_orb_to_get_skills" : "tip_forge_super_dragonball"),
          assets.getLabelStyle());
      hintLabel.setFontScale(0.7f);
      hintLabel.pack();
      addActor(hintLabel);
      // 学习技能
      if (Config.showLearnButton) {
        hintLabel.setVisible(false);
        TextButtonStyle style = new TextButtonStyle();
        style.font = assets.getFont();
        Drawable drawable = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(drawable);
        style.up = drawable;
        forgeButton = new HitTextButton(getTextSafe("tv_text_learn_skill"), style);
        forgeButton.getLabel().setFontScale(0.8f);
        forgeButton.setSize(190, 50);
        forgeButton.addListener(new ResetClickListener(this, ShopWindow.this));
        addActor(forgeButton);
      }
      // ShopWindow.this.game is needed because the local game here is the SaveProfile.
      statusPanel = new SuperOrbWidget(ShopWindow.this.game);
      statusPanel.setShaderEnabled(true);
      statusPanel.pack();
      addActor(statusPanel);
    }

    /**
     * Joins the centers of two hit rectangles. Example: A's rectangle (140, 184, 88, 88) has its
     * center at (184, 228).
     */
    final void linkSlots(ImageLine line, SlotHit a, SlotHit b) {
      line.setVisible(true  
      );
      float startX = a.bounds.x + a.bounds.width / 2;
      float startY = a.bounds.y + a.bounds.height / 2;
      float endX = b.bounds.x + b.bounds.width / 2;
      float endY = b.bounds.y + b.bounds.height / 2;
      line.setEndpoints(startX, startY, endX, endY);
    }

    /**
     * The first value passed is the background's bottom edge plus 95, and the target point is the
     * learn button's lower-left corner; event 1033 is posted afterwards.
     */
    private void onSkillLearned(SkillInfo skill) {
      float x = UiUtils.getBounds(bgImage).y + 95;
      Rectangle bounds = UiUtils.getBounds(ShopWindow.this.learnButton);
      float toX = bounds.x;
      float toY = bounds.y;

      game.getContext().getGame().getHud().showDialog(skill, x, toX, toY);
      EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
      eventBus.post(1033, null);
    }

    /**
     * Visibility itself is not changed here. It resets alpha and clears earlier actions, and when
     * visible is true each line pulses its alpha 1 → 0.5 → 1 once per second forever.
     */
    private void setHoverVisible(boolean visible) {
      hoverLineA.getColor().a = 1f;
      hoverLineB.getColor().a = 1f;
      hoverLineC.getColor().a = 1f;

      hoverLineA.clearActions();
      hoverLineB.clearActions();
      hoverLineC.clearActions();
      if (visible) {
        hoverLineA.addAction(Actions.forever(Actions.sequence(
              Actions.alpha(0.5f, 0.5f),
              Actions.alpha(1f, 0.5f)
            )));
        hoverLineB.addAction(Actions.forever(Actions.sequence(
              Actions.alpha(0.5f, 0.5f),
              Actions.alpha(1f, 0.5f)
            )));
        hoverLineC.addAction(Actions.forever(Actions.sequence(
              Actions.alpha(0.5f, 0.5f),
              Actions.alpha(1f, 0.5f)
            )));
      }
    }

    /**
     * Needs exactly three selected orbs, all owned, and a free skill slot. Ids are sorted so the
     * triangle does not depend on click order; selecting 5, 1, 3 calls addTriangle(1, 3, 5). If
     * addTriangle succeeds but findByOrbs returns null, the triangle stays recorded and the result
     * is false.
     */
    final boolean tryForge() {
      if (selected.size == 3) {
        SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
        int[] orbIds = new int[3];
        for (int i = 0; i < selected.size; i++) {
          SlotHit hit = selected.get(i);
          TalentInfo talent = (TalentInfo) hit.slot.getUserObject();
          // This return comes before any profile change, so an unowned orb leaves everything as it
          // was.
          if (!game.user.hasOrb(talent.id)) {
            return false;
          }
          orbIds[i] = talent.id;
        }
        // The slot-full toast appears only once all three orbs are owned.
        if (game.user.orbSkillModel.isSkillSlotsFull()) {
          ShopWindow.this.game.getContext().getGame().getHud().showToast(getTextSafe("tip_orb_skill_slot_full"));
          return false;
        }

        Arrays.sort(orbIds);
        if (game.user.orbSkillModel.addTriangle(orbIds[0], orbIds[1], orbIds[2])) {
          // 检查匹配
          SkillInfo skill = game.orbSkills.findByOrbs(orbIds);
          if (skill != null) {
            game.user.orbSkillModel.addSkill(skill.id);
            onSkillLearned(skill);
            // Redraws the link lines and counts so they include the new triangle; event 1007
            // follows.
            refreshSlots();
            EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
            eventBus.post(1007, null);
            return true;
          }
        }
      }
      return false;
    }

    final void hideHover() {
      hoverLineA.setVisible(false);
      hoverLineB.setVisible(false);
      hoverLineC.setVisible(false);
    }

    /**
     * Selected icons get 1.5 and the rest 1.
     */
    final void updateSlotScales() {
      for (int i = 0; i < slots.size; i++) {
        SlotHit hit = slots.get(i);
        float progress = selected.contains(hit, true) ? 1.5f : 1f;
        hit.slot.setProgress(progress);
      }
    }

    /**
     * Picks a random learnable skill and records its three orbs as a triangle, sorted as in
     * tryForge. If addTriangle returns false nothing else happens and no toast appears; an empty
     * list gives the toast instead.
     */
    protected void learnRandomSkill() {
      SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
      if (game.user.orbSkillModel.isSkillSlotsFull()) {
        ShopWindow.this.game.getContext().getGame().getHud().showToast(getTextSafe("tip_orb_skill_slot_full"));
        return;
      }
      Array<SkillInfo> list = game.user.orbSkillModel.getAvailableSkills();
      if (list.size > 0) {
        SkillInfo skill = list.random();
        // Assumes every available skill lists at least three orbs.
        int[] orbIds = new int[3];
        orbIds[0] = skill.orbs[0];
        orbIds[1] = skill.orbs[1];
        orbIds[2] = skill.orbs[2];
        Arrays.sort(orbIds);
        if (game.user.orbSkillModel.addTriangle(orbIds[0], orbIds[1], orbIds[2])) {
          game.user.orbSkillModel.addSkill(skill.id);
          onSkillLearned(skill);
          refreshSlots();
          EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
          eventBus.post(1007, null);
        }
      } else {
        ShopWindow.this.game.getContext().getGame().getHud().showToast("没有可以学习的法球技能!");
      }
    }

    /**
     * Fades out over 0.5 s and then hides; it does nothing before the first showEffect.
     */
    public void hideEffect() {
      if (effect != null) {
        effect.clearActions();
        effect.addAction(Actions.sequence(
              Actions.fadeOut(0.5f, Interpolation.pow2Out),
              Actions.hide()
            ));
      }
    }

    /**
     * Each unlocked orb shows how many more triangles it needs, from a target set by the number of
     * equipped orbs: 6→10, 5→6, 4→3, 3→1, otherwise 0. Example: with five equipped, an orb already
     * in 2 triangles shows 6 − 2 = 4. An orb whose talent level is 0 shows the lock and no count.
     */
    public void refreshSlots() {
      if (linkLayer != null) {
        linkLayer.rebuildLinks();
      }
      // update slot
      SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
      // The starting value 3 is always overwritten by the chain below.
      int requiredOrb = 3;
      if (game.user.usingOrbs.size == 6) {
        requiredOrb = 10;
      } else if (game.user.usingOrbs.size == 5) {
        requiredOrb = 6;
      } else if (game.user.usingOrbs.size == 4) {
        requiredOrb = 3;
      } else if (game.user.usingOrbs.size == 3) {
        requiredOrb = 1;
      } else {
        requiredOrb = 0;
      }
      for (int i = 0; i < slots.size; i++) {
        SlotHit hit = slots.get(i);
        OrbIcon slot = hit.slot;

        TalentInfo talent = (TalentInfo) slot.getUserObject();
        if (talent.level.getValue() > 0) {
          int count = game.user.orbSkillModel.countTrianglesWith(talent.id);
          if (count < requiredOrb) {
            slot.setCount(requiredOrb - count);
          } else {
            slot.setCount(0);
          }
          slot.setLocked(false);
        } else {
          slot.setLocked(true);
          slot.setCount(0);
        }
      }
      // When the skill list is full, the status panel replaces the background, with its shader on
      // only if orbs are connected. Otherwise the background returns and the status panel and line
      // animator are hidden.
      if (game.user.orbSkillModel.isSkillListFull()) {
        bgImage.setVisible(false);
        statusPanel.setVisible(true);
        statusPanel.setShaderEnabled(game.user.isOrbConnected());
      } else {
        bgImage.setVisible(true);
        statusPanel.setVisible(false);
        lineAnimator.setVisible(false);
      }
    }

    /**
     * Created once at 800×120, centered on the board width at that moment, at y 320, fully
     * transparent, with stats filled once. Each call then clears earlier fades and starts a new
     * 0.5 s fade-in.
     */
    public void showEffect() {
      if (effect == null) {
        effect = new HeroStatsPanel();
        effect.setSize(800, 120);
        effect.setPosition((getWidth() - effect.getWidth()) / 2, 320);
        effect.getColor().a = 0f;

        effect.refreshStats();
        addActor(effect);
      }
      effect.clearActions();
      effect.setVisible(true);
      effect.addAction(Actions.fadeIn(0.5f, Interpolation.pow2Out));
    }

    /**
     * Needs linkLayer to exist. The link lines fade for 0.5 s and are removed, the animator begins
     * growing lines if it is still in phase 0, and the hint is repacked and the layout invalidated
     * because its text and width change.
     */
    public void finishForge() {
      linkLayer.clearActions();
      linkLayer.addAction(Actions.sequence(
            Actions.fadeOut(0.5f),
            Actions.removeActor()
          ));
      lineAnimator.start();
      hintLabel.setText(getTextSafe("tip_forge_super_dragonball"));
      hintLabel.pack();
      invalidateHierarchy();
    }

    /**
     * Only the background, hint, forge button and status panel are placed here; the orb icons keep
     * their constructor positions.
     */
    @Override
    public void layout() {
      super.layout();

      float width = getWidth();
      float height = getHeight();
      // 背景居中
      bgImage.setPosition(
          (width - bgImage.getWidth()) / 2,
          (height - bgImage.getHeight()) / 2
      );
      // 下方
      hintLabel.setPosition((width - hintLabel.getWidth()) / 2, 10);
      if (forgeButton != null) {
        forgeButton.setPosition((width - forgeButton.getWidth()) / 2, height - forgeButton.getHeight() - 10);
      }
      // The status panel is centered and then nudged 10 px left and 10 px up.
      statusPanel.setPosition((width - statusPanel.getWidth()) / 2 - 10, (height - statusPanel.getHeight()) / 2 + 10);
    }
  }

  class LearnButton extends HitTextButton {

    public LearnButton(String text, TextButtonStyle style) {
      super(text, style);
      getLabel().setFontScale(0.8f);
    }

    /**
     * The origin is set from the current size so scaling is about the center. clearActions cancels
     * a pulse still running, and the button snaps to 1, shrinks to 0.7 and returns to 1 over 0.4
     * s.
     */
    public void pulse() {
      setOrigin(getWidth() / 2, getHeight() / 2);
      setTransform(true);
      clearActions();
      addAction(Actions.sequence(
            Actions.scaleTo(1.0f, 1.0f),
            Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.pow5Out),
            Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow5Out)
          ));
    }
  }

  /**
   * Twenty skill cards, two per row, that scroll only vertically; refreshCells resizes and hides
   * cells as needed.
   */
  class SkillList extends ScrollPane {

    Table grid;

    public SkillList() {
      super(null);

      grid = new Table();
      grid.defaults().space(15);
      for (int i = 0; i < 20; i++) {
        // A new row starts before cards 2, 4, 6 …, giving ten rows of two.
        if (i != 0 && (i % 2) == 0) {
          grid.row();
        }
        SkillCard card = new SkillCard();
        card.addListener(cardListener);
        grid.add(card);
      }
      grid.padBottom(20).padTop(10);

      setWidget(grid);
      setScrollingDisabled(true, false);
    }

    /**
     * Fills cards in order: learned skills, then empty slots up to skillSlots, then locked
     * previews up to unlocked, then collapses the rest. unlocked is skillSlots + 1 capped at the
     * last slot number. Example: 2 skills, skillSlots 4, last slot 6 → cards 0–1 skills, 2–3
     * empty, card 4 locked showing findSlot(5), cards 5–19 hidden.
     */
    public void refreshCells() {
      SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
      OrbState state = game.user.orbSkillModel;
      IntArray skills = state.skills;
      state.pickTriggeredSkill();
      Array<Cell> cells = grid.getCells();
      int unlocked = Math.min(state.skillSlots.getValue() + 1, game.orbSkillSlot.getLastSlot().slot);

      int i = 0;
      for (; i < skills.size; i++) {
        // Skills beyond the 20 cells are skipped.
        if (i < cells.size) {
          Cell cell = cells.get(i);
          cell.size(530, 226);
          SkillCard card = (SkillCard) cell.getActor();
          card.setSkill(game.orbSkills.getSkill(skills.get(i)));
          card.setVisible(true);
        }
      }
      // empty slots that can still learn a skill
      for (int j = skills.size; j < state.skillSlots.getValue(); j++) {
        if (j < cells.size) {
          Cell cell = cells.get(j);
          cell.size(530, 226);
          SkillCard card = (SkillCard) cell.getActor();
          card.setVisible(true);
          card.showEmpty();
        }
      }
      // next locked slot
      for (int j = state.skillSlots.getValue(); j < unlocked; j++) {
        if (j < cells.size) {
          Cell cell = cells.get(j);
          cell.size(530, 226);
          SkillCard card = (SkillCard) cell.getActor();
          card.setVisible(true);
          // Card index j asks for slot j + 1, so card 4 shows slot 5's unlock details.
          card.showLocked(game.orbSkillSlot.findSlot(j + 1));
        }
      }
      for (int j = unlocked; j < cells.size; j++) {
        Cell cell = cells.get(j);
        // Size 0 stops a hidden card from taking space in the grid.
        cell.size(0);
        cell.getActor().setVisible(false);
      }

    }

  }
  
  /**
   * Instance field initializers run before the constructor body, so these listeners already exist
   * when buildLayout, SkillList and OrbBoard attach them.
   */
  ClickListener learnListener = new ToggleListener2(this);

  ClickListener cardListener = new OrbSlotListener(this);

  ClickListener slotListener = new SkillSlotListener(this);

  ClickListener orbListener = new SlotClickListener(this);

  ClickListener lockListener = new UnlockTipListener(this);

  // 卡片，可以点
  class SkillCard extends Table implements HitTarget {

    Label introLabel;
    Table content;
    GridLayout stars;
    GridLayout thumbs;
    Drawable normalBg;
    Drawable unlockBg;
    Label nameLabel;
    Image skillIcon;
    Label effectLabel;
    Label chantTime;
    Label cdTime;
    Table lockPanel;
    Label lockHint;
    public SlotInfo lockedSkill;
    Image lockIcon;
    Image diamondIcon;
    Label costLabel;

    public SkillCard() {
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      content = new Table();
      pad(10, 10, 8, 10);

      Drawable drawable = skin.newDrawable("orb_skill_bg_normal");
      UiUtils.prepareDrawable(drawable);
      normalBg = drawable;
      drawable = skin.newDrawable("orb_skill_bg_unlock");
      UiUtils.prepareDrawable(drawable);
      unlockBg = drawable;
      setBackground(normalBg);
      // Starting icon, replaced by setSkill.
      content.add(skillIcon = new Image(skin.getDrawable("orb_skill_bozang"))).size(89)
          .pad(15, 10, 8, 10).align(Align.topLeft);

      Table card = new Table();
      card.defaults().space(6);

      // One row of three thumbnails whose drawables setSkill replaces with the skill's orbs.
      thumbs = new GridLayout(1, 3);
      thumbs.setSpacing(5, 0);
      Drawable[] thumbList = new Drawable[]{
        skin.getDrawable("orb_golden_thumb"),
        skin.getDrawable("orb_green_thumb"),
        skin.getDrawable("orb_fire_thumb")
      };
      for (Drawable thz : thumbList) {
        thumbs.addActor(new Image(thz, Scaling.fit));
      }
      // Ten star images; setSkill shows a number of them based on skill level.
      stars = new GridLayout(1, 10);
      stars.setSpacing(3, 0);
      for (int i = 0; i < 10; i++) {
        stars.addActor(new Image(skin.getDrawable("ic_star_small"), Scaling.fit));
      }
      card.add(nameLabel = new Label("", assets.getLabelStyle())).left().padTop(5);
      nameLabel.setColor(Color.valueOf("63db52"));
      card.add(thumbs).expandX().right().size(60, 20).padRight(10);
      card.row();
      Table effects = new Table();
      effects.add(effectLabel = new Label("", assets.getLabelStyle())).left();
      effectLabel.setFontScale(0.7f);
      effectLabel.setColor(Color.valueOf("63db52"));
      effects.add(stars).size(220, 20).padLeft(10);
      card.add(effects).left().colspan(2);
      card.row();

      Table chant = new Table();
      Label label = new Label(getTextSafe("text_chant"), assets.getLabelStyle());
      chant.add(label);
      label.setFontScale(0.6f);
      // Starting text, replaced by setSkill.
      chant.add(chantTime = new Label("00'30", assets.getLabelStyle())).left().padLeft(5);
      chantTime.setFontScale(0.6f);
      chant.add().width(60);
      label = new Label(getTextSafe("text_cd"), assets.getLabelStyle());
      chant.add(label);
      label.setFontScale(0.6f);
      chant.add(cdTime = new Label("00'30", assets.getLabelStyle())).expandX().left().padLeft(5);
      cdTime.setFontScale(0.6f);
      card.add(chant).padRight(50).colspan(2).expandX().left();
      content.add(card).expandX().fillX();

      lockPanel = new Table();
      lockPanel.add(new Image(skin.getDrawable("orb_skill_frame")))
          .size(89).pad(15, 10, 8, 10).align(Align.topLeft);

      Table panel = new Table();
      panel.defaults().left().space(6);
      panel.align(Align.topLeft);
      Label textOfUnlock = new Label(getTextSafe("tip_orb_skill_slot"), assets.getLabelStyle());
      panel.add(textOfUnlock).padTop(14).expandX().left();
      textOfUnlock.setColor(Color.valueOf("ffcb21"));
      panel.add(diamondIcon = new Image(skin.getDrawable("diamond"), Scaling.fit))
          .size(30).padTop(14);
      // Starting text, replaced by showLocked.
      panel.add(costLabel = new Label(" x 10", assets.getLabelStyle())).padRight(10).padTop(14);
      costLabel.setFontScale(0.8f);
      panel.row();

      panel.add(lockHint = new Label("", assets.getLabelStyle())).colspan(3);
      lockHint.setFontScale(0.8f);
      lockPanel.add(panel).expand().fill();
      lockPanel.setVisible(false);

      lockIcon = new Image(skin.getDrawable("icon_lock"));
      lockIcon.pack();
      // Placed absolutely inside the lock panel, over its 89 px frame image.
      lockIcon.setPosition(28, 17);
      lockPanel.addActor(lockIcon);

      add(new Stack(content, lockPanel)).expandX().fillX();
      row();

      // Wrapped text kept inside a fixed 480×100 box.
      add(introLabel = new Label("",
          assets.getLabelStyle())).size(480, 100).center();

      introLabel.setFontScale(0.7f);
      introLabel.setWrap(true);
      introLabel.setAlignment(Align.topLeft);

      UiUtils.getBounds(this);
    }

    /**
     * skill must be non-null. The chant time truncates to whole seconds: 7.9 gives "00'07".
     * Cooldown is split into minutes and seconds: 125 gives "02'05".
     */
    public void setSkill(SkillInfo skill) {
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      setUserObject(skill);
      setBackground(normalBg);
      lockedSkill = null;

      skillIcon.setDrawable(skin.getDrawable(skill.icon));
      lockIcon.setVisible(false);

      nameLabel.setText(getTextSafe(skill.name));
      introLabel.setText(SkillDescUtils.describe(skill));
      effectLabel.setText(SkillDescUtils.getSubtitle(skill));
      chantTime.setText(String.format("00'%02d", (int) skill.chantDuration));
      int cdTime = skill.cd;
      int minute = cdTime / 60;
      int second = cdTime % 60;
      this.cdTime.setText(String.format("%02d'%02d", minute, second));

      content.setVisible(true);
      lockPanel.setVisible(false);
      Array<Actor> children = thumbs.getChildren();
      // Only as many orbs as there are thumbnails (three) are drawn; each orb id indexes
      // UiConstants.orbThumbNames.
      for (int i = 0; i < skill.orbs.length; i++) {
        if (i < children.size) {
          ((Image) children.get(i)).setDrawable(skin.getDrawable(UiConstants.orbThumbNames[skill.orbs[i]]));
        }
      }
      // 技能等级
      children = stars.getChildren();
      int level = skill.level;
      // i <= level shows level + 1 stars up to ten: level 0 shows one star and level 9 or more
      // shows all ten.
      for (int i = 0; i < children.size; i++) {
        children.get(i).setVisible(i <= level);
      }
    }

    /**
     * slotInfo must be non-null. Types 3 and 2 fill the intro with the hero name, parami and
     * diamond cost; any other type leaves the intro text as it was.
     */
    public void showLocked(SlotInfo slotInfo) {
      this.lockedSkill = slotInfo;
      setUserObject(null);
      content.setVisible(false);
      lockPanel.setVisible(true);
      setBackground(unlockBg);
      lockIcon.setVisible(true);
      lockHint.setText(getTextSafe("tip_orb_skill_locked"));
      diamondIcon.setVisible(true);
      costLabel.setVisible(true);
      costLabel.setText(String.format(" x %d", slotInfo.diamondUnlock));
      switch (slotInfo.type) {
        case 3:
          introLabel.setText(getText("tip_orb_skill_unlock3", new Object[]{
              getTextSafe("text_hero_name"), slotInfo.parami, slotInfo.diamondUnlock}));
          break;
        case 2:
          introLabel.setText(getText("tip_orb_skill_unlock2", new Object[]{
              getTextSafe("text_hero_name"), slotInfo.parami, slotInfo.diamondUnlock}));
          break;
        default:
          break;
      }

    }

    @Override
    public boolean consume(InputEvent event, int type) {
      return false;
    }

    @Override
    public Rectangle getHitBounds() {
      return UiUtils.getBounds(this);
    }

    public SlotInfo getLockedSkill() {
      return lockedSkill;
    }

    public void showEmpty() {
      content.setVisible(false);
      lockPanel.setVisible(true);
      setBackground(normalBg);
      lockHint.setText(getTextSafe("tip_can_learn_new_orb_skill"));
      lockIcon.setVisible(false);
      setUserObject(null);
      diamondIcon.setVisible(false);
      costLabel.setVisible(false);
      introLabel.setText(getTextSafe("tip_new_orb_skill_slot_intro"));
    }

  }

  // phase: 1 = lines growing toward the target, 2 = done, 3 = spawning flares
  class LineAnimator extends WidgetGroup {
    /**
     * Shared by phase 1 (growth time) and phase 3 (time since the last flare). On entering phase 3
     * it still holds the growth time of at least 2 s and duration is still 0, so the first flare
     * spawns on the next act.
     */
    float elapsed;
    float duration;
    int phase = 0;

    /**
     * Phase stays 0 until start() is called.
     */
    public LineAnimator() {
      buildLines();
    }

    private void buildLines() {
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      for (Vector2 pos : slotPositions.values()) {
        ImageLine line = new ImageLine(skin.newDrawable("orb_line"), 10);
        // Each line starts 1 px long at its slot position and grows toward the target in phase 1.
        line.setEndpoints(pos.x, pos.y, pos.x + 1, pos.y + 1);
        addActor(line);
      }
    }

    private void spawnFlare() {
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      Image flare = new Image(skin.getDrawable("flare"));
      flare.pack();

      // Each flare is placed at a random slot position before it travels to the target.
      int orbId = slotKeys.random();
      Vector2 pos = slotPositions.get(orbId);
      // The first moveTo has no duration, so the flare jumps to the slot, then eases to the
      // target, and RemoveImageTask runs at the end.
      flare.addAction(Actions.sequence(
            Actions.moveTo(
                pos.x - flare.getWidth() / 2,
                pos.y - flare.getHeight() / 2),
            Actions.moveTo(
                targetX - flare.getWidth() / 2,
                targetY - flare.getHeight() / 2,

                MathUtils.random(0.5f, 0.2f),
                Interpolation.pow2Out),
            Actions.run(new RemoveImageTask(this, flare))
            ));
      addActor(flare);
      // The next flare waits a random 0.1–0.5 s.
      duration = MathUtils.random(0.1f, 0.5f);
    }
    /**
     * Every line and flare ends at the board point (561, 226).
     */
    float targetX = 280 + 281;
    float targetY = 226;

    @Override
    public void act(float delta) {
      super.act(delta);
      switch (phase) {
        case 1: {
          elapsed += delta;
          // Growth takes 2 s. Example: elapsed 1 s gives bt 0.5, and pow3Out gives 1 − 0.5³ =
          // 0.875, so each line reaches 87.5% of the way to the target.
          float bt = elapsed / 2f;
          Array<Actor> children = getChildren();
          if (bt < 1) {
            float alpha = Interpolation.pow3Out.apply(bt);
            for (int i = 0; i < children.size; i++) {
              // The cast holds because phase 1 comes only from phase 0, before any flare has been
              // added.
              ImageLine line = (ImageLine) children.get(i);
              Vector2 org = line.getStart();

              line.setEndpoints(
                  org.x,
                  org.y,
                  org.x + alpha * (targetX - org.x),
                  org.y + alpha * (targetY - org.y)
              );
            }
          } else {
            // Snaps every line exactly to the target before moving to phase 2.
            for (int i = 0; i < children.size; i++) {
              ImageLine line = (ImageLine) children.get(i);
              Vector2 org = line.getStart();
              line.setEndpoints(
                  org.x,
                  org.y,
                  targetX,
                  targetY);
            }
            phase = 2;
          }
          break;
        }
        case 3: {
          elapsed += delta;
          if (elapsed > duration) {
            elapsed = 0;
            spawnFlare();
          }
          break;
        }
      }
    }

    /**
     * Starts only from phase 0, so growth runs at most once per animator.
     */
    public void start() {
      if (phase == 1 || phase == 3 || phase == 2) {
        return;
      }

      phase = 1;
      elapsed = 0;
    }

    /**
     * Does nothing while lines are still growing.
     */
    public void pause() {
      if (phase == 2) {
        phase = 3;
      }
    }

    public void resume() {
      if (phase == 3) {
        phase = 2;
      }
    }
  }

  /**
   * Draws one line for each distinct orb pair across all recorded triangles. It fills its parent
   * and is untouchable, so clicks reach the icons.
   */
  private class LinkLayer extends WidgetGroup {

    Array<OrbTriangle> links;
    /**
     * Triangles that share a side draw that side only once.
     */
    IntSet drawnKeys;

    public LinkLayer() {
      links = new Array<>();
      drawnKeys = new IntSet();
      setFillParent(true);
      setTouchable(Touchable.disabled);
    }

    // same key for both orders of the pair
    private int pairKey(int idA, int idB) {
      if (idA > idB) {
        return idB * 10 + idA;
      } else {
        return idA * 10 + idB;
      }
    }

    /**
     * Each id in link.x must be a key of slotPositions, because its point is used for the line
     * ends.
     */
    private void addLink(OrbTriangle link) {
      links.add(link);
      Vector2 a = slotPositions.get(link.x[0]);
      Vector2 b = slotPositions.get(link.x[1]);
      Vector2 c = slotPositions.get(link.x[2]);

      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      int key = pairKey(link.x[0], link.x[1]);
      if (!drawnKeys.contains(key)) {
        drawnKeys.add(key);
        ImageLine line = new ImageLine(skin.newDrawable("orb_line"), 10);
        line.setEndpoints(a.x, a.y, b.x, b.y);
        addActor(line);
      }

      key = pairKey(link.x[0], link.x[2]);
      if (!drawnKeys.contains(key)) {
        drawnKeys.add(key);

        ImageLine line = new ImageLine(skin.newDrawable("orb_line"), 10);
        line.setEndpoints(a.x, a.y, c.x, c.y);
        addActor(line);
      }
      key = pairKey(link.x[1], link.x[2]);
      if (!drawnKeys.contains(key)) {
        drawnKeys.add(key);
        ImageLine line = new ImageLine(skin.newDrawable("orb_line"), 10);
        line.setEndpoints(b.x, b.y, c.x, c.y);
        addActor(line);
      }
    }

    /**
     * Adds only triangles not already held, checked by identity, so repeated calls draw only new
     * edges and never remove lines.
     */
    public void rebuildLinks() {
      OrbState game = ServiceLocator.get().getInstance(SaveProfile.class).user.orbSkillModel;
      for (int i = 0, n = game.triangles.size; i < n; i++) {
        OrbTriangle triangle = game.triangles.get(i);
        if (!links.contains(triangle, true)) {
          addLink(triangle);
        }
      }
    }

  }
}
