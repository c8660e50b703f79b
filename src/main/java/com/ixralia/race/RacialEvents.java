/*
 * Applies each player's racial traits on the server by reacting to game events, with RacialTraits
 * supplying the trait id set that every handler checks first. onJumpInput records the jump key
 * state in the player's persistent data and turns new presses into double jumps or flaps. The
 * per-tick handler reads that stored jump state for gliding and flight, resets the airborne
 * counters on landing, and runs movement every tick, gear checks every 10 ticks and environmental
 * effects every 20. The damage, fall, drop, eating, targeting and visibility handlers scale,
 * cancel or redirect their events. All per-player state is either one transient speed modifier or
 * persistent-data entries under the keys below.
 */
package com.ixralia.race;

import com.ixralia.Ixralia;
import com.ixralia.network.SyncManaPayload;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.StatFormulas;

import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Behaviour implementations for the trait ids. */
@EventBusSubscriber(modid = "ixralia")
public final class RacialEvents {

    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private RacialEvents() {}

    /**
     * Identifies the landbound speed modifier, so the same modifier can be checked for, added and
     * removed across ticks.
     */
    private static final ResourceLocation LANDBOUND_ID = Ixralia.id("trait_landbound");
    /**
     * Last jump key state seen by onJumpInput; comparing against it detects presses, and the tick
     * handler reads it as "jump is held".
     */
    private static final String JUMP_HELD = "ixralia_jump_held";
    /**
     * Set once the double jump has been spent in the air; the tick handler clears it on ground or
     * in water.
     */
    private static final String JUMP_USED = "ixralia_jump_used";
    /**
     * Wing flaps spent in the current time in the air; onJumpInput allows at most 3, and it is
     * reset on ground or in water.
     */
    private static final String FLAPS = "ixralia_flaps";
    /**
     * Counts the once-per-second checks since the player was last wet, for dehydration.
     */
    private static final String DRY = "ixralia_dry";
    /**
     * Game time from which nine_lives may fire again; a missing key reads as 0, so the first use
     * is available at once.
     */
    private static final String LIVES_READY = "ixralia_lives_ready";

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Runs on every datapack sync, including reloads, so cached trait sets are dropped
        // whenever trait data may have changed.
        RacialTraits.clearCache();
    }

    /**
     * Handles a jump-press edge: while airborne, triggers a double jump or a wing flap.
     */
    public static void onJumpInput(ServerPlayer player, boolean held) {
        // The previous state is read before it is overwritten, so only a released-to-pressed
        // change goes on and holding the key fires one boost.
        boolean was = player.getPersistentData().getBoolean(JUMP_HELD);
        player.getPersistentData().putBoolean(JUMP_HELD, held);
        if (!held || was) return;
        Set<String> traits = RacialTraits.of(player);
        // Boosts work only in mid-air and never while swimming or in creative flight.
        if (traits.isEmpty() || player.onGround() || player.isInWater() || player.getAbilities().flying) {
            return;
        }
        // Double jump takes priority; with both traits, the first press is the double jump, the
        // next three are flaps, and further presses do nothing until the player lands or enters
        // water.
        if (traits.contains("double_jump") && !player.getPersistentData().getBoolean(JUMP_USED)) {
            player.getPersistentData().putBoolean(JUMP_USED, true);
            boost(player, 0.55);
        } else if (traits.contains("wing_flap") && player.getPersistentData().getInt(FLAPS) < 3) {
            player.getPersistentData().putInt(FLAPS, player.getPersistentData().getInt(FLAPS) + 1);
            boost(player, 0.5);
        }
    }

    /**
     * Falling speed is zeroed before the lift is added, so a boost gives the same rise at any
     * point in a fall: at y speed -0.8, a double jump leaves 0.55, not -0.25. Clearing
     * fallDistance cancels the fall damage built up so far, and hurtMarked makes the server send
     * the new velocity to the client.
     */
    private static void boost(ServerPlayer p, double up) {
        Vec3 dm = p.getDeltaMovement();
        p.setDeltaMovement(dm.x, Math.max(dm.y, 0) + up, dm.z);
        p.fallDistance = 0;
        p.hurtMarked = true;
        if (p.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.CLOUD, p.getX(), p.getY(), p.getZ(), 8,
                    0.3, 0.05, 0.3, 0.02);
            sl.playSound(null, p.blockPosition(), SoundEvents.PHANTOM_FLAP,
                    SoundSource.PLAYERS, 0.6F, 1.4F);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only real server players in a server level are handled, and spectators are skipped.
        if (!(event.getEntity() instanceof ServerPlayer p) || !(p.level() instanceof ServerLevel level)
                || p.isSpectator()) return;
        Set<String> t = RacialTraits.of(p);
        // With no traits, the landbound slowdown is removed before returning, so a player who
        // loses all traits does not keep it.
        if (t.isEmpty()) {
            clearDynamic(p);
            return;
        }

        // Jump state comes from onJumpInput, so gliding and flight follow the last reported key
        // state.
        boolean jump = p.getPersistentData().getBoolean(JUMP_HELD);
        // Touching ground or water refills the double jump and the wing flaps.
        if (p.onGround() || p.isInWater()) {
            p.getPersistentData().putBoolean(JUMP_USED, false);
            p.getPersistentData().putInt(FLAPS, 0);
        }
        Vec3 dm = p.getDeltaMovement();
        // Lava, creative flight and elytra flight do not count as being in the air for gliding.
        boolean inAir = !p.onGround() && !p.isInWater() && !p.isInLava()
                && !p.getAbilities().flying && !p.isFallFlying();

        // ---- Glide / Wing Flap: hold Jump while airborne to slow descent ----
        if (t.contains("glide") && inAir && jump && dm.y < -0.1) {
            glide(p, 0.12, 0.045);
        }
        if (t.contains("wing_flap") && inAir && jump && dm.y < -0.12) {
            glide(p, 0.10, 0.020);
        }

        // ---- Wall climb: push against a wall while crouching to climb ----
        if (t.contains("wall_climb") && p.horizontalCollision && p.isCrouching()) {
            // Climbing sets a fixed upward speed of 0.2 and halves horizontal speed each tick, so
            // the player stays against the wall.
            p.setDeltaMovement(dm.x * 0.5, 0.2, dm.z * 0.5);
            p.fallDistance = 0;
            p.hurtMarked = true;
        }

        // ---- Flight trait: hold Jump to ascend, mana per 4 ticks ----
        if (t.contains("flight") && jump && !p.onGround() && !p.isInWater()
                && !p.getAbilities().flying) {
            PlayerRpgData data = p.getData(ModAttachments.RPG_DATA);
            // Mana is charged only on every 4th tick; on the others, holding at least 1 mana is
            // enough, so flight costs 1 mana per 4 ticks (5 per second) and stops once mana drops
            // below 1.
            boolean paid = p.tickCount % 4 == 0 ? data.tryConsumeMana(1.0F) : data.getMana() >= 1.0F;
            if (paid) {
                // Each tick adds 0.09 upward up to a ceiling of 0.32 and grows horizontal speed by
                // 2%.
                p.setDeltaMovement(dm.x * 1.02, Math.min(dm.y + 0.09, 0.32), dm.z * 1.02);
                p.fallDistance = 0;
                p.hurtMarked = true;
                // Mana sync and particles go out only on the ticks where mana was charged.
                if (p.tickCount % 4 == 0) {
                    SyncManaPayload.send(p);
                    level.sendParticles(ParticleTypes.GLOW, p.getX(), p.getY(), p.getZ(), 3,
                            0.25, 0.10, 0.25, 0.01);
                }
            }
        }

        // ---- Water traits ----
        if (t.contains("heavy") && p.isInWater() && !jump) {
            // Unless jump is held, upward motion is removed and 0.05 is added downward each tick,
            // so the player sinks.
            p.setDeltaMovement(dm.x * 0.85, Math.min(dm.y, 0) - 0.05, dm.z * 0.85);
            p.hurtMarked = true;
        }
        if (t.contains("poor_swimmer") && p.isInWater()) {
            p.setDeltaMovement(dm.x * 0.88, dm.y * 0.92, dm.z * 0.88);
            p.hurtMarked = true;
        }
        // Slowness II is renewed every second for 60 ticks, so it holds while in water and wears
        // off about three seconds after leaving.
        if (t.contains("hydrophobic_cat") && p.isInWater() && p.tickCount % 20 == 0) {
            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1, false, false));
        }

        // ---- Landbound ----
        landbound(p, t.contains("landbound"));

        // ---- Gear restrictions ----
        if (p.tickCount % 10 == 0) enforceGear(p, t);

        // Everything below runs once per second; most effects last 60 ticks or more, so each
        // renewal lands before the last one ends.
        if (p.tickCount % 20 != 0) return;
        PlayerRpgData data = p.getData(ModAttachments.RPG_DATA);
        boolean day = level.isDay();
        boolean openSky = level.canSeeSky(p.blockPosition().above());
        boolean wet = p.isInWaterRainOrBubble();
        boolean night = !day;
        // Underground means no sky is visible above the player's head and the feet are below Y 55.
        boolean underground = !openSky && p.getY() < 55;

        if (t.contains("tidal_regen") && wet && p.getHealth() < p.getMaxHealth()) {
            p.heal(1F);
        }
        if (t.contains("dehydration")) {
            // Any wetness resets the count; otherwise it grows by 1 per second. The first 1 damage
            // comes at 130 dry seconds and then every 10 seconds, but never while health is 6 or
            // lower.
            int dry = wet ? 0 : p.getPersistentData().getInt(DRY) + 1;
            p.getPersistentData().putInt(DRY, dry);
            if (dry > 120 && dry % 10 == 0 && p.getHealth() > 6F) {
                p.hurt(p.damageSources().dryOut(), 1F);
            }
        }
        if (t.contains("ravenous")) p.getFoodData().addExhaustion(0.07F);
        if (t.contains("deep_miner") && underground) {
            p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 300, 0, false, false));
            p.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 60, 0, false, false));
        }
        if (t.contains("sunburn") && day && openSky && !wet
                && p.getItemBySlot(EquipmentSlot.HEAD).isEmpty()
                && !p.hasEffect(MobEffects.FIRE_RESISTANCE)) {
            // Sets fire to 80 ticks each second, so an uncovered player in daylight keeps burning
            // until they get wet, wear a helmet or gain fire resistance.
            p.setRemainingFireTicks(80);
        }
        if (t.contains("bloodthirst") && night && p.getHealth() < p.getMaxHealth()) {
            p.heal(0.5F);
        }
        if (t.contains("moon_fury") && night) {
            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 0, false, false));
        }
        if (t.contains("daylight_weakness") && day && openSky) {
            p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0, false, false));
        }
        if (t.contains("hydrophobia") && p.isInWaterOrRain()) {
            p.hurt(p.damageSources().generic(), 1F);
        }
        if (t.contains("cold_blooded") && (level.getBiome(p.blockPosition()).value()
                .coldEnoughToSnow(p.blockPosition()) || p.isInPowderSnow)) {
            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 0, false, false));
        }
        if (t.contains("forest_grace") && p.getHealth() < p.getMaxHealth()) {
            Holder<Biome> biome = level.getBiome(p.blockPosition());
            if (biome.is(BiomeTags.IS_FOREST) || biome.is(BiomeTags.IS_JUNGLE)
                    || biome.is(BiomeTags.IS_TAIGA)) {
                p.heal(0.5F);
            }
        }
        // Heals only while below half of max health.
        if (t.contains("troll_regen") && p.getHealth() < p.getMaxHealth() * 0.5F) {
            p.heal(1.5F);
        }
        if (t.contains("moon_sight") && (night || !openSky)) {
            p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 300, 0, false, false));
        }
        if (t.contains("sun_curse") && day && openSky && !wet) {
            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0, false, false));
        }
        if (t.contains("stellar_flow") && night && openSky
                && data.getMana() < StatFormulas.maxMana(p)) {
            // Adds 3 mana per second, clamped to the maximum from StatFormulas, and syncs it to
            // the client.
            data.setMana(Math.min(StatFormulas.maxMana(p), data.getMana() + 3F));
            SyncManaPayload.send(p);
        }
        if (t.contains("radiant_curse")) {
            p.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60, 0, false, false));
        }
        if (t.contains("devotion")) {
            for (Player other : level.getEntitiesOfClass(Player.class,
                    p.getBoundingBox().inflate(12), o -> o != p && o.isAlive() && !o.isSpectator())) {
                other.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 0, true, true));
            }
        }
        if (t.contains("outcast")) {
            // Only golems not built by players, with no current target and a line of sight to the
            // player within 24 blocks, are turned against the player.
            for (IronGolem g : level.getEntitiesOfClass(IronGolem.class, p.getBoundingBox().inflate(24),
                    g -> !g.isPlayerCreated() && g.getTarget() == null && g.hasLineOfSight(p))) {
                g.setTarget(p);
            }
        }
        // Inside the once-per-second block, this extra check makes the song fire every 3 seconds.
        // It affects non-boss monsters within 8 blocks, and the particles show only if at least
        // one was hit.
        if (t.contains("siren_song") && p.tickCount % 60 == 0) {
            boolean any = false;
            for (Monster m : level.getEntitiesOfClass(Monster.class, p.getBoundingBox().inflate(8),
                    m -> m.isAlive() && !m.getType().is(Tags.EntityTypes.BOSSES))) {
                m.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
                m.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
                any = true;
            }
            if (any) {
                level.sendParticles(ParticleTypes.NOTE, p.getX(), p.getY() + 1.6, p.getZ(),
                        6, 0.6, 0.4, 0.6, 1.0);
            }
        }
    }

    /**
     * Math.max only limits the fall and leaves upward speed alone. The forward push follows the
     * look direction's horizontal part, so the player steers the glide by looking around.
     */
    private static void glide(ServerPlayer p, double fallCap, double forward) {
        Vec3 dm = p.getDeltaMovement();
        Vec3 look = p.getLookAngle();
        p.setDeltaMovement(
                dm.x + look.x * forward,
                Math.max(dm.y, -fallCap),
                dm.z + look.z * forward);
        p.fallDistance = 0;
        p.hurtMarked = true;
    }

    /**
     * ADD_MULTIPLIED_TOTAL with -0.25 scales final speed by 0.75. The hasModifier check adds it
     * once instead of every tick, and being transient it is not saved with the player.
     */
    private static void landbound(ServerPlayer p, boolean active) {
        AttributeInstance speed = p.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        boolean wet = p.isInWaterRainOrBubble();
        if (active && !wet) {
            if (!speed.hasModifier(LANDBOUND_ID)) {
                speed.addTransientModifier(new AttributeModifier(LANDBOUND_ID, -0.25,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        } else {
            speed.removeModifier(LANDBOUND_ID);
        }
    }

    /**
     * Unlike landbound(), this only removes and never adds, for players who now have no traits.
     */
    private static void clearDynamic(ServerPlayer p) {
        AttributeInstance speed = p.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null && speed.hasModifier(LANDBOUND_ID)) {
            speed.removeModifier(LANDBOUND_ID);
        }
    }

    /** Whether the traits forbid wearing this item in the given slot. */
    private static boolean forbidden(Set<String> t, EquipmentSlot slot, ItemStack s) {
        // Metal is judged by registry path prefix, so any armor whose id starts with iron_,
        // chainmail_ or netherite_ counts. For example, iron_chestplate is banned by both
        // iron_allergy and delicate, while diamond_helmet is banned only by delicate.
        if (s.isEmpty()) return false;
        String path = BuiltInRegistries.ITEM.getKey(s.getItem()).getPath();
        boolean armor = s.getItem() instanceof ArmorItem;
        if (armor) {
            if (t.contains("no_armor")) return true;
            if (t.contains("hollow_bones") && slot == EquipmentSlot.CHEST) return true;
            boolean metal = path.startsWith("iron_") || path.startsWith("chainmail_")
                    || path.startsWith("netherite_");
            if (t.contains("iron_allergy") && metal) return true;
            if (t.contains("delicate") && (metal || path.startsWith("diamond_")
                    || path.startsWith("golden_"))) return true;
        }
        // The shield rule applies to non-armor items and in any slot.
        return t.contains("clumsy_giant") && s.is(Items.SHIELD);
    }

    private static void enforceGear(ServerPlayer p, Set<String> t) {
        // Returns early unless the player has at least one trait that restricts gear.
        if (!(t.contains("no_armor") || t.contains("hollow_bones") || t.contains("iron_allergy")
                || t.contains("delicate") || t.contains("clumsy_giant"))) return;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Every slot except BODY is checked, including both hands, which is where the shield
            // rule takes effect.
            if (slot == EquipmentSlot.BODY) continue;
            ItemStack s = p.getItemBySlot(slot);
            if (forbidden(t, slot, s)) {
                Component name = s.getHoverName(); // antes de moverla: el inventario vacía la pila
                p.setItemSlot(slot, ItemStack.EMPTY);
                // A removed item goes back into the inventory, or is dropped at the player if
                // there is no room.
                if (!p.getInventory().add(s)) p.drop(s, false);
                p.displayClientMessage(Component.translatable("ixralia.trait.cannot_wear",
                        name).withStyle(ChatFormatting.RED), true);
            }
        }
    }

    // ---------- damage ----------

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Attacker traits scale the amount first, and victim traits then work on that scaled
        // value: 10 damage from a moon_fury attacker at night becomes 13, and a stone_skin victim
        // takes 11.05.
        LivingEntity victim = event.getEntity();
        DamageSource src = event.getSource();

        // Outgoing damage multipliers for attackers with traits (thorns excluded).
        if (src.getEntity() instanceof ServerPlayer a && !src.is(DamageTypes.THORNS)) {
            Set<String> t = RacialTraits.of(a);
            if (!t.isEmpty()) {
                float amount = event.getAmount();
                ServerLevel level = (ServerLevel) a.level();
                boolean night = !level.isDay();
                boolean open = level.canSeeSky(a.blockPosition().above());
                // Bonuses multiply together: a sprinting predator_sprint player with moon_fury at
                // night deals 1.2 × 1.3 = 1.56 times the damage.
                if (t.contains("predator_sprint") && a.isSprinting()) amount *= 1.20F;
                if (t.contains("moon_fury") && night) amount *= 1.30F;
                if (t.contains("daylight_weakness") && !night) amount *= 0.80F;
                if (t.contains("unspecialized")) amount *= 0.95F;
                if (t.contains("forest_grace") && src.is(DamageTypeTags.IS_PROJECTILE)) {
                    amount *= 1.15F;
                }
                if (t.contains("blade_arms")) {
                    // A dot product above 0.3 between the victim's look direction and the
                    // attacker-to-victim direction means the victim is facing away. The separate
                    // 15% critical can stack with it for 1.35 × 1.5 = 2.025 times the damage.
                    Vec3 toVictim = victim.position().subtract(a.position()).normalize();
                    boolean behind = victim.getLookAngle().dot(toVictim) > 0.3;
                    if (behind) amount *= 1.35F;
                    if (level.random.nextFloat() < 0.15F) {
                        amount *= 1.5F;
                        level.sendParticles(ParticleTypes.CRIT, victim.getX(),
                                victim.getY() + victim.getBbHeight() * 0.6, victim.getZ(),
                                10, 0.3, 0.3, 0.3, 0.2);
                    }
                }
                if (t.contains("war_discipline")) {
                    // Allies are other living players and tribe NPCs that are not raiders within
                    // 10 blocks, and at most 4 count: 2 allies give ×1.12, and 4 or more give
                    // ×1.24.
                    int allies = level.getEntitiesOfClass(LivingEntity.class,
                            a.getBoundingBox().inflate(10), o -> o != a && o.isAlive()
                                    && (o instanceof Player || (o instanceof TribeNpc n
                                            && n.getRole() != NpcRole.RAIDER))).size();
                    amount *= 1F + 0.06F * Math.min(4, allies);
                }
                // Damage is cut by 20% when no other living player is within 24 blocks.
                if (t.contains("bound") && level.getEntitiesOfClass(Player.class,
                        a.getBoundingBox().inflate(24), o -> o != a && o.isAlive()).isEmpty()) {
                    amount *= 0.80F;
                }
                event.setAmount(amount);
            }
        }

        // Incoming-damage modifications for Ixralia victims.
        if (victim instanceof ServerPlayer v) {
            Set<String> t = RacialTraits.of(v);
            // Returning here ends the whole handler, which is fine because the attacker phase has
            // already set its amount.
            if (t.isEmpty()) return;
            float amount = event.getAmount();
            // A 12% chance cancels the hit completely, before any other victim modifier, except
            // for damage that bypasses invulnerability.
            if (t.contains("lucky") && v.getRandom().nextFloat() < 0.12F
                    && !src.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                ((ServerLevel) v.level()).sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        v.getX(), v.getY() + 1, v.getZ(), 8, 0.4, 0.5, 0.4, 0.05);
                event.setCanceled(true);
                return;
            }
            if (t.contains("stone_skin")) amount *= 0.85F;
            if (t.contains("frail")) amount *= 1.20F;
            if (t.contains("brittle_shell") && src.is(DamageTypeTags.IS_FIRE)) {
                amount *= 1.40F;
            }
            if (t.contains("toxin_weak") && (src.is(DamageTypes.WITHER)
                    || (src.is(DamageTypes.MAGIC) && v.hasEffect(MobEffects.POISON)))) {
                amount *= 2.0F;
            }
            // Triggers when the scaled amount would use up health plus absorption, and the
            // cooldown is 6000 ticks. The player is set to 30% of max health, but at least 1 (6 of
            // 20), gains Resistance III for 3 seconds, and the hit is cancelled.
            if (t.contains("nine_lives") && amount >= v.getHealth() + v.getAbsorptionAmount()
                    && v.level().getGameTime() >= v.getPersistentData().getLong(LIVES_READY)) {
                v.getPersistentData().putLong(LIVES_READY, v.level().getGameTime() + 6000);
                v.setHealth(Math.max(1F, v.getMaxHealth() * 0.3F));
                v.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 2));
                ServerLevel sl = (ServerLevel) v.level();
                sl.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, v.getX(), v.getY() + 1,
                        v.getZ(), 30, 0.5, 0.8, 0.5, 0.3);
                sl.playSound(null, v.blockPosition(), SoundEvents.TOTEM_USE,
                        SoundSource.PLAYERS, 0.8F, 1.4F);
                v.displayClientMessage(Component.translatable("ixralia.trait.nine_lives_used")
                        .withStyle(ChatFormatting.GOLD), true);
                event.setCanceled(true);
                return;
            }
            event.setAmount(amount);
        }
    }

    @SubscribeEvent
    public static void onDamageDone(LivingDamageEvent.Post event) {
        DamageSource src = event.getSource();
        if (src.getEntity() instanceof ServerPlayer a && !src.is(DamageTypes.THORNS)
                && RacialTraits.has(a, "bloodthirst")) {
            // Heals 8% of the damage actually dealt, so 10 damage heals 0.8.
            a.heal(event.getNewDamage() * 0.08F);
        }
        // Any living attacker is set on fire, including one whose projectile did the damage, since
        // getEntity is the responsible entity.
        if (event.getEntity() instanceof ServerPlayer v && src.getEntity() instanceof LivingEntity attacker
                && attacker != v && RacialTraits.has(v, "ember_aura")) {
            attacker.setRemainingFireTicks(80);
        }
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Set<String> t = RacialTraits.of(p);
        if (t.isEmpty()) return;
        float dist = event.getDistance();
        // Crouching lands normally. Otherwise, falls over 1.5 blocks do no damage and bounce the
        // player up at 0.35 + 0.2√distance, capped at 1.1: 9 blocks gives 0.95, and 25 blocks hits
        // the cap.
        if (t.contains("bouncy") && !p.isCrouching() && dist > 1.5F) {
            event.setDamageMultiplier(0F);
            p.setDeltaMovement(p.getDeltaMovement().x,
                    Math.min(1.1, 0.35 + Math.sqrt(dist) * 0.20),
                    p.getDeltaMovement().z);
            p.hurtMarked = true;
            p.fallDistance = 0;
            if (p.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.ITEM_SLIME, p.getX(), p.getY(), p.getZ(),
                        14, 0.4, 0.05, 0.4, 0.1);
                sl.playSound(null, p.blockPosition(), SoundEvents.SLIME_JUMP,
                        SoundSource.PLAYERS, 0.8F, 1.0F);
            }
        }
        // Deals 1.5 damage per block fallen, capped at 30 from 20 blocks up, to non-player
        // creatures within 4 blocks sideways and 1 block vertically. A 6-block fall deals 9
        // damage. The player's own damage is halved, and it stays 0 if bouncy has already removed
        // it.
        if (t.contains("titan_stomp") && dist >= 3.0F && p.level() instanceof ServerLevel sl) {
            float dmg = Math.min(30F, dist * 1.5F);
            for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                    p.getBoundingBox().inflate(4, 1, 4), e -> e != p && e.isAlive()
                            && !(e instanceof Player))) {
                e.hurt(p.damageSources().playerAttack(p), dmg);
                Vec3 away = e.position().subtract(p.position()).normalize();
                e.push(away.x * 0.6, 0.4, away.z * 0.6);
            }
            sl.sendParticles(ParticleTypes.EXPLOSION, p.getX(), p.getY() + 0.1, p.getZ(),
                    3, 1.5, 0.1, 1.5, 0.0);
            sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, p.getX(), p.getY(), p.getZ(),
                    20, 2.0, 0.1, 2.0, 0.05);
            sl.playSound(null, p.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.PLAYERS, 0.7F, 0.7F);
            // Reduce own damage taken as well.
            event.setDamageMultiplier(event.getDamageMultiplier() * 0.5F);
        }
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer p)) return;
        if (event.getEntity() instanceof Player) return;
        if (!RacialTraits.has(p, "scavenger")) return;
        // Loops over a snapshot of the drops, so the added copies are not rolled again and the
        // drop collection is not changed while it is being looped over. Each original stack has a
        // 15% chance to be duplicated in full.
        for (ItemEntity drop : List.copyOf(event.getDrops())) {
            if (p.getRandom().nextFloat() < 0.15F) {
                ItemStack copy = drop.getItem().copy();
                ItemEntity extra = new ItemEntity(drop.level(), drop.getX(), drop.getY(),
                        drop.getZ(), copy);
                event.getDrops().add(extra);
            }
        }
    }

    @SubscribeEvent
    public static void onEat(LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || !RacialTraits.has(p, "carnivore")) return;
        ItemStack s = event.getItem();
        // Only items with food properties are checked, so other items that can be used are never
        // blocked.
        if (s.getFoodProperties(p) == null) return;
        // Meat is anything in the meat or fish tags, rotten flesh, a spider eye, or an id path
        // containing "meat" or starting with "fish_". Cancelling the start of use stops the eating
        // entirely.
        boolean meat = s.is(ItemTags.MEAT) || s.is(ItemTags.FISHES) || s.is(Items.ROTTEN_FLESH)
                || s.is(Items.SPIDER_EYE)
                || BuiltInRegistries.ITEM.getKey(s.getItem()).getPath().contains("meat")
                || BuiltInRegistries.ITEM.getKey(s.getItem()).getPath().startsWith("fish_");
        if (!meat) {
            event.setCanceled(true);
            p.displayClientMessage(Component.translatable("ixralia.trait.carnivore_only")
                    .withStyle(ChatFormatting.RED), true);
        }
    }

    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        // Undead and creepers leave a fearsome player alone unless that player hurt them.
        if (event.getNewAboutToBeSetTarget() instanceof ServerPlayer p
                && event.getEntity() instanceof Mob mob) {
            if (!RacialTraits.has(p, "fearsome")) return;
            // Only undead-tagged mobs and creepers are held back, and a mob whose last attacker
            // was this player may still target them.
            boolean undeadLike = mob.getType().is(EntityTypeTags.UNDEAD)
                    || mob.getType() == EntityType.CREEPER;
            if (undeadLike && mob.getLastHurtByMob() != p) {
                event.setNewAboutToBeSetTarget(null);
            }
        }
    }

    @SubscribeEvent
    public static void onVisibility(LivingEvent.LivingVisibilityEvent event) {
        if (event.getEntity() instanceof Player p && RacialTraits.has(p, "radiant_curse")) {
            // Works together with the glowing effect from the tick handler, doubling the player's
            // visibility factor used when mobs detect them.
            event.modifyVisibility(2.0);
        }
    }
}
