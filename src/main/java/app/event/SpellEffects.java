/*
 * Handles two object events for orb skills. Message 1 carries a SkillInfo: if BattleState reports
 * it cleared, the skill is tracked, attacks are held and OrbLauncher casts it. Message 2 releases
 * that hold and, when a hero with an id other than -1 exists, dispatches the skill id in arg1 to a
 * cast method. The cast method reads its parameters from the SaveProfile orb skill table. The cast
 * methods spawn entities or apply effects, using the hero's Size width and height as x and y,
 * damage scaled from BattleState rewards, and the alien and defender lists in CacheRegistry.
 */
package app.event;

import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.skill.EffectFactory;
import app.battle.skill2.GameHelper;
import app.battle.state.CharacterComponent;
import app.battle.state.RenderState;
import app.battle.ActorFactory;
import app.battle2.BattleState;
import app.battle3.OrbLauncher;
import app.component.Light;
import app.component.Size;
import app.component.StateStack;
import app.config.table.SkillTable;
import app.config.table.SkillTable.SkillInfo;
import app.game.skill.EntityFactory;
import app.util.UiUtils;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

public class SpellEffects extends ComponentSystem<ObjectEvent> {
	/**
	 * Nothing happens when the table has no entry for the id, or when the id has no case below.
	 */
	private void castSpell(Entity source,int skillId) {
		SkillTable table=ServiceLocator.get().getInstance(SaveProfile.class).orbSkills;
		SkillInfo info=table.getSkill(skillId);
		if(info==null)
			return;
		switch (skillId) {
		case 6:
			castOnTarget(info);
			break;
		case 7:
			castBlade(info);
			break;
		case 10:
			castVolley(info);
			break;
		case 11:
			castBlast(info);
			break;
		case 12:
			castLaser(info);
			break;
		case 8:
			castDragonSoul(info);
			break;
		case 15:
			castStrike(info);
			break;
		case 16:
			castWave(info);
			break;
		case 14:
			castMiss(info);
			break;
		case 13:
			castHeal(info);
			break;
		case 18:
			castSlow(info);
			break;
		case 9:
			markTargets(info);
			break;
		case 19:
			castPull(info);
			break;
		}
	}
	/**
	 * The effect's vertical offset is half the target's alpha plus 10; alpha 54 gives 37.
	 */
	private void castOnTarget(SkillInfo info) {
		Entity target=GameState.hero;
		if(target!=null){
			// The lane comes from the caster, so this needs a non-null hero. If the lane has
			// no target, nothing is applied.
			Entity enemy=GameHelper.getSideTarget(CacheRegistry.coinCache.get(target).lane);
			System.out.println("cast bozang on target="+enemy+" duration="+info.getParami1());
			if(enemy!=null){
				RenderState position=CacheRegistry.keyCache.get(enemy);
				GameHelper.applyAction(world, enemy, EffectFactory.createBozangSkill(info.getParami1(),0,position.alpha/2+10));
			}
		}
	}
	/**
	 * Unlike castOnTarget this does not check the hero for null, so it needs a hero present.
	 * Damage example: rewardB 1000, paramf1 1.5 and extraPower 200 give 1700.
	 */
	private void castWave(SkillInfo info) {
		Entity source=GameState.hero;
		Size origin=EventChannels.sizeMapper.get(source);
		CharacterComponent character=CacheRegistry.coinCache.get(source);
		BattleState state=ServiceLocator.get().getInstance(BattleState.class);
		float baseX=origin.width;
		float baseY=origin.height;
		float velocityX=info.getParami1();
		float velocityY=info.getParami2();
		long amount=(long) (state.getRewardB()*info.getParamf1()+character.extraPower);
		Entity wave=UiUtils.spawn(world, EntityFactory.obtainChargeSkill(0.6f, baseX, baseY, velocityX, 0.4f, velocityY, amount, CacheRegistry.alien));
		UiUtils.spawn(world, wave);
	}
	/**
	 * The slash travels from the hero to the screen width at the hero's height, with damage
	 * rewardB * paramf1 truncated to a long.
	 */
	private void castBlade(SkillInfo info) {
		Entity source=GameState.hero;
		Size origin=EventChannels.sizeMapper.get(source);
		
		float baseX=origin.width;
		float baseY=origin.height;
		float velocityX=ScreenConfig.width;
		float velocityY=baseY;
		long amount=(long) (ServiceLocator.get().getInstance(BattleState.class).getRewardB()*info.getParamf1());
		Entity blade=ActorFactory.createSimpleSprite(world,baseX,baseY,"curve_blade", 160, 160, 34);
		StateStack stack=world.obtain(StateStack.class);
		stack.push(EntityFactory.obtainSlashAction(2.5f, baseX, baseY, velocityX, velocityY, 160, amount,2));
		blade.add(stack);
		CacheRegistry.atlas.link(blade, "gp_spell");
	}
	/**
	 * The drop spawner targets the defender list, with parami1 and paramf1 as its two arguments.
	 */
	private void castMiss(SkillInfo info) {
		float velocityX=info.getParami1();
		float velocityY=info.getParamf1();
		Entity miss=UiUtils.spawn(world, EntityFactory.obtainDropSpawnSystem(velocityX,velocityY,CacheRegistry.defender));
		miss=UiUtils.spawn(world,miss);
		CacheRegistry.atlas.link(miss, "gp_miss");
	}
	/**
	 * The entity is assembled by hand, with a fixed size of -200 by 200 and a fixed render setup;
	 * finish is called only after all components are added. Its ice wave damage is rewardB *
	 * paramf1 and targets aliens.
	 */
	private void castDragonSoul(SkillInfo info) {
		BattleState state=ServiceLocator.get().getInstance(BattleState.class);
		Entity soul=world.createEntity();
		Size size=world.obtain(Size.class);
		size.width=-200;//width
		size.height=200;//height
		soul.add(size);
		RenderState position=world.obtain(RenderState.class);
		position.scale=290;
		position.alpha=54;
		position.atlasName="dragon_soul";
		position.regionName="move";
		position.flipY=false;
		position.layer=RenderState.Layer.DECORATOR;
		position.flipX=false;
		position.timeScale=2;
		soul.add(position);
		StateStack stack=world.obtain(StateStack.class);
		stack.push(EntityFactory.obtainIceWaveSkill((long) (state.getRewardB()*info.getParamf1()), 240, 2, -300, 2400, CacheRegistry.alien));
		soul.add(stack);
		soul.finish();
		CacheRegistry.atlas.link(soul, "gp_spell");
	}
	/**
	 * Spawns at a fixed spot, 200 left of the screen's right edge at height 159.
	 */
	private void castStrike(SkillInfo info) {
		Entity line=UiUtils.spawn(world, EntityFactory.obtainSummonAction(ScreenConfig.width-200,161-2));
		line=UiUtils.spawn(world,line);
		CacheRegistry.atlas.link(line, "gp_spell");
	}
	/**
	 * Starts 98 to the right of the hero. Damage is getRewardFinal and is not scaled by the skill;
	 * parami1, paramf1 and paramf2 shape the orb.
	 */
	private void castLaser(SkillInfo info) {
		Entity source=GameState.hero;
		Size origin=EventChannels.sizeMapper.get(source);
		
		float baseX=origin.width+98;
		float baseY=origin.height;
		float velocityX=info.getParami1();
		float velocityY=info.getParamf1();
		BattleState state=ServiceLocator.get().getInstance(BattleState.class);
		long amount=state.getRewardFinal();
		Entity laser=UiUtils.spawn(world, EntityFactory.obtainMagicOrbSkill(velocityX,baseX,baseY,amount,info.getParamf2(),true,velocityY,CacheRegistry.alien));
		laser=UiUtils.spawn(world,laser);
		CacheRegistry.atlas.link(laser, "gp_spell");
	}
	/**
	 * The heal amount is paramf1 truncated to a long; 99.9 heals 99.
	 */
	private void castHeal(SkillInfo info) {
		Entity target=GameState.hero;
		if(target!=null){
			float heal=info.getParamf1();
			GameHelper.applyHeal(world, target, (long) heal);
		}
	}
	/**
	 * Applies a pulse to the hero, with rate parami1 and amount rewardB * paramf1.
	 */
	private void castSlow(SkillInfo info) {
		Entity target=GameState.hero;
		if(target!=null){
			float rate=info.getParami1();
			float duration=info.getParamf1();
			BattleState state=ServiceLocator.get().getInstance(BattleState.class);
			long amount=(long) (state.getRewardB()*duration);
			GameHelper.applyAction(world, target, EffectFactory.createPulseSkill(rate,amount));
		}
	}
	/**
	 * Every alien gets a grab effect whose vertical offset is minus half its alpha.
	 */
	private void castPull(SkillInfo info) {
		float coeff=info.getParamf1();
		EntityBag<Entity> list=CacheRegistry.alien;
		int size=list.size();
		for (int i = 0; i < size; i++) {
			Entity enemy=list.get(i);
			RenderState position=CacheRegistry.keyCache.get(enemy);
			GameHelper.applyAction(world, enemy, EffectFactory.createGrabEffect(coeff, 0, -position.alpha/2));
		}
	}
	/**
	 * Gives every defender and the hero a light of radius parami1, creating a Light where one is
	 * missing, and copies that radius into heroCache lightRadius and the hero's glowRadius.
	 */
	private void markTargets(SkillInfo info) {
		Entity mark=GameState.hero;
		if(mark!=null&&mark.id!=-1){
			Size size=EventChannels.sizeMapper.get(mark);
			ActorFactory.createNamedParticle(world,size.width,size.height,"fx_cast1");
			float radius=info.getParami1();
			EntityBag<Entity> list=CacheRegistry.defender;
			int i=0,s=list.size();
			for (;i<s;i++) {
				Entity target=list.get(i);
				Light light=EventChannels.lightMapper.getSafe(target);
				if(light==null){
					light=world.obtain(Light.class);
					target.add(light);
					// refresh follows add so the entity is re-checked with its new Light
					// component.
					target.refresh();
				}
				light.flicker=0;
				light.enabled=true;
				light.intensity=0.8f;
				light.samples=5;
				light.radius=radius;
				CacheRegistry.heroCache.get(target).lightRadius=light.radius;
			}
			// This reads the same hero as mark, which was already checked non-null above.
			Entity source=GameState.hero;
			if(source!=null){
				Light light=EventChannels.lightMapper.getSafe(source);
				if(light==null){
					light=world.obtain(Light.class);
					source.add(light);
					source.refresh();
				}
				light.flicker=0;
				light.enabled=true;
				light.intensity=0.8f;
				light.samples=5;
				light.radius=radius;
				CharacterComponent character=CacheRegistry.coinCache.get(source);
				character.glowRadius=light.radius;
			}
		}
	}
	/**
	 * Only the first parami1 aliens in list order are affected; with count 3 and 5 aliens, the
	 * first 3 get the buff. parami2 is the duration and paramf1 the damage value.
	 */
	private void castVolley(SkillInfo info) {
		EntityBag<Entity> list=CacheRegistry.alien;
		int count=info.getParami1();
		float duration=info.getParami2();
		float damage=info.getParamf1();
		int i=0,s=list.size();
		for (;i<s&&i<count;i++) {
			Entity enemy=list.get(i);
			RenderState state=CacheRegistry.keyCache.get(enemy);
			GameHelper.applyAction(world, enemy, EffectFactory.createSplashEffect(damage,duration,"buff_reduce_dmg"));
		}
	}
	/**
	 * Every defender gets buff_add_dmg, with duration parami1 and value paramf1.
	 */
	private void castBlast(SkillInfo info) {
		EntityBag<Entity> list=CacheRegistry.defender;
		float duration=info.getParami1();
		float damage=info.getParamf1();
		int i=0,s=list.size();
		for (;i<s;i++) {
			Entity defender=list.get(i);
			RenderState state=CacheRegistry.keyCache.get(defender);
			GameHelper.applyAction(world, defender, EffectFactory.createLabelEffect(damage,duration,"buff_add_dmg"));
		}
	}
	@Override
	public void processWith(ObjectEvent event, Engine engine) {
		switch(event.message){
		case 1:
			SkillInfo skill=(SkillInfo) event.obj1;
			BattleState state=ServiceLocator.get().getInstance(BattleState.class);
			// A skill that is not cleared is ignored, so no tracker, hold or cast happens for it.
			if(state.isCleared(skill)){
				state.addTracker(skill);
				state.holdAttack();
				engine.getSystem(OrbLauncher.class).castSkill(skill);
			}
			break;
		case 2:
			state=ServiceLocator.get().getInstance(BattleState.class);
			// The attack hold is released even when there is no hero to cast from.
			state.releaseAttack();
			Entity source=GameState.hero;
			if(source!=null&&source.id!=-1)
				castSpell(source,(int)event.arg1);
			break;
		}
	}
}
