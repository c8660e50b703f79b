/*
 * Applies the boolean trinket effects on the server through game-event handlers, each of which
 * checks GearStats.of(player).has(name) for its effect string before acting. A per-tick handler
 * pulls nearby items and refreshes potion effects once a second. Damage handlers scale a player's
 * outgoing hits and guard their incoming ones, and smaller handlers adjust falls, visibility,
 * mana, drops and eating. Two persistent-data keys are shared state: the tick of the last hit,
 * written by the damage handler and read for idle regeneration, and the game time when second wind
 * is ready again.
 */
package com.ixralia.trinket;

import com.ixralia.event.PlayerSyncEvents;
import com.ixralia.loot.GearStats;
import com.ixralia.network.SyncManaPayload;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.StatFormulas;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Cableado por tags del catálogo de trinkets: cada item declara qué hace en su
 * JSON y este bus lo aplica a partir de los efectos de los trinkets equipados
 * ({@link GearStats#effects()}).
 */
@EventBusSubscriber(modid = "ixralia")
public final class TrinketEvents {

	private TrinketEvents() {
	}

	/**
	 * Game time at which second wind may trigger again; a missing key reads as 0, so the first
	 * trigger is never blocked.
	 */
	private static final String SECOND_WIND = "ixralia_second_wind";
	/**
	 * The player's tickCount at the last incoming hit, compared with tickCount for regen_idle.
	 */
	private static final String LAST_HURT = "ixralia_last_hurt";

	/** Recalcula las stats y sincroniza tras cambiar los trinkets equipados. */
	public static void changed(ServerPlayer player) {
		// The cached gear stats are dropped first, so the refresh that follows runs after the
		// stale cache is gone.
		GearStats.invalidate(player);
		PlayerSyncEvents.refresh(player);
	}

	private static boolean has(Player p, String effect) {
		return GearStats.of(p).has(effect);
	}

	// --- tick: magnet, potions, regen_idle ---
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		// Client-side players and spectators return immediately.
		if (!(event.getEntity() instanceof ServerPlayer p) || !(p.level() instanceof ServerLevel level)
				|| p.isSpectator())
			return;
		int t = p.tickCount;

		// magnet visual cada 4 ticks: los pickups se acercan, no teletransportan
		if (t % 4 == 0 && has(p, "magnet")) {
			// Every 4th tick, items within 7 blocks of the player's box that are alive and past
			// their pickup delay are steered, so freshly thrown items are left alone.
			for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(7.0),
					i -> i.isAlive() && !i.hasPickUpDelay())) {
				// The velocity is set, not added, pointing half a block above the feet at 0.35
				// blocks per tick, so items glide in instead of teleporting.
				Vec3 pull = p.position().add(0, 0.5, 0).subtract(item.position()).normalize().scale(0.35);
				item.setDeltaMovement(pull);
				// Makes the server send the changed velocity to clients.
				item.hurtMarked = true;
			}
		}

		// Durations of 40 to 60 ticks outlast this once-a-second refresh, so the effects do not
		// lapse between calls.
		if (t % 20 != 0)
			return; // los efectos se refrescan cada segundo
		GearStats g = GearStats.of(p);
		if (g.effects().isEmpty())
			return;

		// Night vision gets 320 ticks because vanilla starts flickering it below 200.
		if (g.has("night_vision"))
			p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 320, 0, true, false));
		if (g.has("water_breathing"))
			p.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 60, 0, true, false));
		if (g.has("fire_ward"))
			p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 60, 0, true, false));
		if (g.has("poison_ward")) {
			p.removeEffect(MobEffects.POISON);
			p.removeEffect(MobEffects.WITHER);
		}
		// Only underground: no sky visible from the player's block and Y below 55.
		if (g.has("miner_sense") && !level.canSeeSky(p.blockPosition()) && p.getY() < 55)
			p.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 60, 0, true, false));
		if (g.has("lightbringer"))
			p.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, true, false));
		if (g.has("dolphin_grace") && p.isInWater())
			p.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 60, 0, true, false));

		// Heals 1.5 every 40 ticks while health is below max and more than 100 ticks (5 seconds)
		// have passed since the last recorded hit.
		if (g.has("regen_idle")
				&& p.tickCount - p.getPersistentData().getInt(LAST_HURT) > 100
				&& p.getHealth() < p.getMaxHealth() && t % 40 == 0)
			p.heal(1.5f);
		if (g.has("sure_foot"))
			p.addEffect(new MobEffectInstance(MobEffects.JUMP, 40, 0, true, false));
		if (g.has("stoneskin"))
			p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 0, true, false));
	}

	// --- feather_fall: anula el daño de caída ---
	@SubscribeEvent
	public static void onFall(LivingFallEvent event) {
		if (event.getEntity() instanceof Player p && has(p, "feather_fall"))
			event.setDamageMultiplier(0f);
	}

	// --- ghost_step: -50% de ser visto ---
	@SubscribeEvent
	public static void onVisibility(LivingEvent.LivingVisibilityEvent event) {
		// The visibility factor scales mob detection range, so 0.5 halves it.
		if (event.getEntity() instanceof Player p && has(p, "ghost_step"))
			event.modifyVisibility(0.5);
	}

	// --- incoming damage: slayer según el tipo de target, void cloak + second wind en el victim ---
	@SubscribeEvent(priority = EventPriority.LOW)
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		LivingEntity victim = event.getEntity();
		if (victim.level().isClientSide())
			return;

		// --- subido por el atacante (slayer según target) ---
		if (event.getSource().getEntity() instanceof ServerPlayer a && a != victim
				&& !GearStats.of(a).effects().isEmpty()) {
			// At LOW priority the amount already includes normal-priority changes; the bonuses
			// stack multiplicatively, e.g. 10 damage to an undead boss with slayer_undead and
			// slayer_boss gives 10 × 1.25 × 1.20 = 15.
			GearStats g = GearStats.of(a);
			float amount = event.getAmount();
			if (g.has("slayer_undead") && victim.getType().is(EntityTypeTags.UNDEAD))
				amount *= 1.25f;
			if (g.has("slayer_beast")
					&& (victim.getType().is(EntityTypeTags.ARTHROPOD)
							|| victim.getType().getCategory() == MobCategory.CREATURE
							|| victim.getType() == EntityType.WOLF || victim.getType() == EntityType.RAVAGER))
				amount *= 1.25f;
			// hasData is checked before getData; either the boss tag or a boss() flag in MOB_DATA
			// counts.
			boolean boss = victim.getType().is(Tags.EntityTypes.BOSSES)
					|| (victim.hasData(ModAttachments.MOB_DATA)
							&& victim.getData(ModAttachments.MOB_DATA).boss());
			if (g.has("slayer_boss") && boss)
				amount *= 1.20f;
			if (g.has("slayer_giant") && victim.getBbHeight() >= 2.5f)
				amount *= 1.20f;
			// Only hits whose direct entity is not the player, such as projectiles, from more than
			// 14 blocks away.
			if (g.has("sniper_focus") && event.getSource().getDirectEntity() != a
					&& a.distanceTo(victim) > 14f)
				amount *= 1.3f;
			event.setAmount(amount);
		}

		// --- recibido por el jugador (dodge void cloak, guardia second wind) ---
		if (!(victim instanceof ServerPlayer v))
			return;
		// Stored for every server player victim, before any dodge, so even a cancelled hit
		// restarts the 100-tick regen_idle wait.
		victim.getPersistentData().putInt(LAST_HURT, victim.tickCount);
		GearStats g = GearStats.of(v);
		if (g.effects().isEmpty())
			return;

		// 8 % chance to cancel the hit, never for damage that bypasses invulnerability; returning
		// skips second wind.
		if (g.has("void_cloak") && v.getRandom().nextFloat() < 0.08f
				&& !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
			((ServerLevel) v.level()).sendParticles(ParticleTypes.PORTAL, v.getX(), v.getY() + 1, v.getZ(), 20, 0.4, 0.8, 0.4, 0.3);
			event.setCanceled(true);
			return;
		}

		// Triggers when the hit covers all health plus absorption, e.g. 8 damage against 6 health
		// and 2 absorption, and the ready time has passed.
		if (g.has("second_wind") && event.getAmount() >= v.getHealth() + v.getAbsorptionAmount()
				&& v.level().getGameTime() >= v.getPersistentData().getLong(SECOND_WIND)) {
			// 6000 ticks is 5 minutes at 20 ticks per second.
			v.getPersistentData().putLong(SECOND_WIND, v.level().getGameTime() + 6000);
			// 40 % of max health, at least 1, e.g. 8 of 20; the lethal hit itself is cancelled
			// below.
			v.setHealth(Math.max(1f, v.getMaxHealth() * 0.40f));
			v.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 80, 2));
			ServerLevel sl = (ServerLevel) v.level();
			sl.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, v.getX(), v.getY() + 1, v.getZ(), 30, 0.5, 0.8, 0.5, 0.3);
			sl.playSound(null, v.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 0.8f, 1.2f);
			v.displayClientMessage(Component.translatable("ixralia.trinket.second_wind")
					.withStyle(ChatFormatting.GOLD), true);
			event.setCanceled(true);
		}
	}

	// --- mana leech: +2 de maná por golpe que hace daño ---
	@SubscribeEvent
	public static void onDamageDone(LivingDamageEvent.Post event) {
		// Self-damage, thorns and hits that dealt no damage give no mana.
		if (!(event.getSource().getEntity() instanceof ServerPlayer a) || a == event.getEntity()
				|| event.getSource().is(DamageTypes.THORNS) || !has(a, "mana_leech")
				|| event.getNewDamage() <= 0)
			return;
		PlayerRpgData data = a.getData(ModAttachments.RPG_DATA);
		// Capped at maxMana, then sent to the client.
		data.setMana(Math.min(StatFormulas.maxMana(a), data.getMana() + 2f));
		SyncManaPayload.send(a);
	}

	// --- looter: dobla drops de mobs con probabilidad ---
	@SubscribeEvent
	public static void onDrops(LivingDropsEvent event) {
		if (!(event.getSource().getEntity() instanceof ServerPlayer p)
				|| event.getEntity() instanceof Player || !has(p, "looter"))
			return;
		// A copy is iterated because duplicates are appended to the same collection; each original
		// drop rolls its own 12 % chance.
		for (ItemEntity drop : List.copyOf(event.getDrops())) {
			if (p.getRandom().nextFloat() < 0.12f)
				event.getDrops().add(new ItemEntity(drop.level(), drop.getX(), drop.getY(), drop.getZ(),
						drop.getItem().copy()));
		}
	}

	// --- gourmet: comida extra al comer ---
	@SubscribeEvent
	public static void onEat(LivingEntityUseItemEvent.Finish event) {
		if (!(event.getEntity() instanceof ServerPlayer p) || !has(p, "gourmet"))
			return;
		// solo cuenta lo que tiene propiedades de comida
		if (event.getItem().getFoodProperties(p) != null) {
			// On top of the food itself: 4 health and 1 food point with 0.5 saturation.
			p.heal(4f);
			p.getFoodData().eat(1, 0.5f);
		}
	}
}
