/*
 * Server-side game rules for tech items, all run from static event handlers: jetpack flight and
 * inventory radiation on each player tick, a 3x3 break for explosive tools, sifting gravel with
 * the pan, and soulbound items that survive death. Each player tick first updates jetpack flight
 * and then, every 40 ticks, checks the inventory for radiation. The other handlers react to their
 * own events. Death drops are moved into the player's persistent data under SOULBOUND_TAG by
 * onDrops and given back to the respawned copy by onClone. The breaking flag and the dusts cache
 * are static state shared by every player.
 */
package com.ixralia.tech;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Reglas de los objetos de tecnología que no caben en su clase: vuelo del jetpack, radiación
 * (objetos radiactivos y reactores) frente al traje hazmat, el pico explosivo 3x3, el cedazo
 * sobre gravilla y los objetos ligados al alma (soulbound) que sobreviven a la muerte.
 */
@EventBusSubscriber(modid = "ixralia")
public final class TechEvents {
    /** Marca en los datos del jugador: el vuelo lo dio el jetpack (y solo entonces se retira). */
    private static final String JETPACK_TAG = "ixralia_jetpack";
    /**
     * Flying speed written back when jetpack flight is withdrawn, in place of the jetpack's own
     * speed.
     */
    private static final float DEFAULT_FLY_SPEED = 0.05f;
    /** Marca en los datos del jugador: objetos soulbound apartados al morir, hasta que reaparece
     *  (se guardan con el jugador, así que sobreviven a cerrar el mundo antes de reaparecer). */
    private static final String SOULBOUND_TAG = "ixralia_soulbound";
    /** Evita que los bloques extra del pico explosivo vuelvan a expandirse. */
    private static boolean breaking;
    /**
     * Lazy cache filled by dusts() on first use and never rebuilt afterwards.
     */
    private static List<Item> dusts;

    // ---- radiación ---------------------------------------------------------

    /** Las cuatro piezas hazmat puestas. */
    public static boolean hasHazmat(Player player) {
        // Each of the four armour slots must hold an item whose definition id starts with
        // "hazmat"; an empty slot or an item without a definition returns false at once.
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            Tech.ItemDef d = Tech.itemDef(player.getItemBySlot(slot).getItem());
            if (d == null || !d.id().startsWith("hazmat")) return false;
        }
        return true;
    }

    /** Irradia a los seres vivos del radio (un reactor en marcha); el hazmat completo protege. */
    public static void irradiate(ServerLevel level, BlockPos pos, int radius) {
        // The inflated box is a cube, so the distance check below trims it to a sphere. With
        // radius 3, an entity at offset (3,3,3) has squared distance 27 > 9 and is skipped.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(pos).inflate(radius),
                LivingEntity::isAlive)) {
            // Non-players are always irradiated; only players can be exempt.
            if (e instanceof Player p && (hasHazmat(p) || p.isCreative() || p.isSpectator())) continue;
            if (e.distanceToSqr(pos.getCenter()) > radius * radius) continue;
            radiate(e);
        }
    }

    private static void radiate(LivingEntity e) {
        // Poison at amplifier 0 lasting 100 ticks (5 seconds), longer than the 40-tick inventory
        // check, so a carrier stays poisoned.
        e.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
    }

    private static boolean radioactive(ItemStack s) {
        if (s.isEmpty()) return false;
        Tech.ItemDef d = Tech.itemDef(s.getItem());
        // Items with a tech definition use its flag; any other item is looked up by its registry
        // id string in Tech.RADIOACTIVE.
        return d != null ? d.radioactive() : Tech.RADIOACTIVE.contains(BuiltInRegistries.ITEM.getKey(s.getItem()).toString());
    }

    // ---- tick del jugador: jetpack y radiación del inventario ---------------

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side ticks do nothing; abilities and persistent data are changed only on the
        // server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        tickJetpack(player);
        // Every 40 ticks, a single radioactive stack is enough, and the loop stops at the first
        // one, so carrying more stacks does not increase the dose.
        if (player.tickCount % 40 == 0 && !hasHazmat(player) && !player.isCreative() && !player.isSpectator()) {
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                if (radioactive(player.getInventory().getItem(i))) {
                    radiate(player);
                    break;
                }
            }
        }
    }

    /** Jetpack con carga en el pecho: permite volar y gasta energía mientras vuela. */
    private static void tickJetpack(ServerPlayer player) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        Tech.ItemDef d = Tech.itemDef(chest.getItem());
        // Only an item whose definition has a positive flySpeed and that is an energy carrier
        // counts as a jetpack.
        boolean jetpack = d != null && d.flySpeed() > 0 && EnergyItems.isCarrier(chest);
        // The tag separates flight granted by the jetpack from creative or other flight, which
        // must not be taken away here.
        boolean granted = player.getPersistentData().getBoolean(JETPACK_TAG);
        var abilities = player.getAbilities();
        if (jetpack && EnergyItems.get(chest) > 0) {
            // Once per second while actually flying, it draws d.use() energy, with a minimum of 1
            // (use 0 costs 1). If the draw fails, the charge is zeroed, so the next tick takes the
            // removal branch.
            if (abilities.flying && player.tickCount % 20 == 0
                    && !EnergyItems.use(chest, Math.max(1, d.use()))) {
                EnergyItems.set(chest, 0);
            }
            // Abilities are written and synced only when they are not already granted, so the
            // update is not resent every tick.
            if (!abilities.mayfly || !granted) {
                abilities.mayfly = true;
                abilities.setFlyingSpeed(d.flySpeed());
                player.getPersistentData().putBoolean(JETPACK_TAG, true);
                player.onUpdateAbilities();
            }
            return;
        }
        // Reached when there is no jetpack or no charge; flight is withdrawn only if the jetpack
        // granted it, and creative or spectator players keep mayfly.
        if (granted) {
            player.getPersistentData().remove(JETPACK_TAG);
            if (!abilities.instabuild && !player.isSpectator()) {
                abilities.mayfly = false;
                abilities.flying = false;
            }
            abilities.setFlyingSpeed(DEFAULT_FLY_SPEED);
            player.onUpdateAbilities();
        }
    }

    // ---- pico explosivo ----------------------------------------------------

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // destroyBlock below fires BreakEvent again for each extra block, and without this flag
        // every extra block would expand again.
        if (breaking || !(event.getPlayer() instanceof ServerPlayer player)) return;
        ItemStack tool = player.getMainHandItem();
        if (!(tool.getItem() instanceof TechTool t) || !explosive(t)) return;
        int cost = Math.max(1, t.def().use());
        // The centre block's cost is charged first; if it can't be paid, only the centre breaks,
        // because the event is not cancelled.
        if (!EnergyItems.use(tool, cost)) return;
        BlockPos center = event.getPos();
        // Looking more than 45° up or down breaks a horizontal layer. Otherwise the plane is
        // perpendicular to the facing axis: facing north gives axis Z, so the offsets vary in x
        // and y.
        Direction.Axis normal = Math.abs(player.getXRot()) > 45 ? Direction.Axis.Y : player.getDirection().getAxis();
        breaking = true;
        try {
            // Eight neighbours; the centre is skipped because the original event already breaks
            // it.
            for (int a = -1; a <= 1; a++) {
                for (int b = -1; b <= 1; b++) {
                    if (a == 0 && b == 0) continue;
                    BlockPos p = switch (normal) {
                        case X -> center.offset(0, a, b);
                        case Y -> center.offset(a, 0, b);
                        case Z -> center.offset(a, b, 0);
                    };
                    BlockState s = player.level().getBlockState(p);
                    // Skips air, unbreakable blocks (negative destroy speed), machines, blocks
                    // this tool can't harvest, and any block once the remaining charge can't cover
                    // the cost.
                    if (s.isAir() || s.getDestroySpeed(player.level(), p) < 0 || isDevice(s)
                            || !tool.isCorrectToolForDrops(s) || EnergyItems.get(tool) < cost) continue;
                    // Energy is drawn only for blocks that were really destroyed.
                    if (player.gameMode.destroyBlock(p)) EnergyItems.use(tool, cost);
                }
            }
        } finally {
            // Resetting in finally keeps an exception from leaving the flag set, which would stop
            // all later expansion.
            breaking = false;
        }
    }

    /** Las máquinas no saltan con la onda: se rompen a mano, una a una. */
    private static boolean isDevice(BlockState s) {
        var key = BuiltInRegistries.BLOCK.getKey(s.getBlock());
        // Only blocks in the ixralia namespace whose path is registered as a device count.
        return key.getNamespace().equals("ixralia") && Tech.device(key.getPath()) != null;
    }

    private static boolean explosive(TechTool t) {
        // Either the tool's current mode or a definition id starting with "explosive" makes it
        // explosive.
        return t.mode.equals("explosive") || t.def().id().startsWith("explosive");
    }

    // ---- cedazo ------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack held = event.getItemStack();
        Tech.ItemDef d = Tech.itemDef(held.getItem());
        if (d == null || !d.id().equals("gold_pan")) return;
        if (!event.getLevel().getBlockState(event.getPos()).is(Blocks.GRAVEL)) return;
        // Cancelled on both sides, before the server-only check, so the client also consumes the
        // click and the vanilla interaction does not run.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ServerPlayer player)) return;
        // The 10-tick cooldown set below limits sifting to twice a second; the gravel block itself
        // is never removed.
        if (player.getCooldowns().isOnCooldown(held.getItem())) return;
        BlockPos pos = event.getPos();
        List<Item> pool = dusts();
        // One roll in four gives flint, and otherwise a uniform pick among the dusts. With 3
        // dusts, each has a 3/4 × 1/3 = 1/4 chance. An empty pool always gives flint.
        Item found = pool.isEmpty() || level.random.nextInt(4) == 0 ? Items.FLINT : pool.get(level.random.nextInt(pool.size()));
        ItemEntity drop = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, new ItemStack(found));
        drop.setDefaultPickUpDelay();
        level.addFreshEntity(drop);
        level.playSound(null, pos, SoundEvents.GRAVEL_HIT, SoundSource.BLOCKS, 1.0f, 0.9f);
        player.getCooldowns().addCooldown(held.getItem(), 10);
        // Durability is taken from whichever hand is holding the pan.
        if (held.isDamageableItem()) {
            held.hurtAndBreak(1, player, event.getHand() == net.minecraft.world.InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
    }

    /** Los polvos del roster de tecnología ("*_dust"): lo que el cedazo puede encontrar. */
    private static List<Item> dusts() {
        if (dusts == null) {
            dusts = new ArrayList<>();
            for (Tech.ItemDef d : Tech.ITEM_DEFS) {
                // Only definitions that actually have a registered item are added, so get() has an
                // entry to read.
                if (d.id().endsWith("_dust") && Tech.ITEM_BY_ID.containsKey(d.id())) {
                    dusts.add(Tech.ITEM_BY_ID.get(d.id()).get());
                }
            }
        }
        return dusts;
    }

    // ---- soulbound ---------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Kept stacks are appended to any list already stored and the result is put back, so
        // nothing earlier in the list is lost.
        ListTag kept = player.getPersistentData().getList(SOULBOUND_TAG, Tag.TAG_COMPOUND);
        event.getDrops().removeIf(e -> {
            // Only stacks whose soulbound component is true leave the drops; each is serialised
            // with the player's registry access.
            if (!e.getItem().getOrDefault(Tech.SOULBOUND.get(), false)) return false;
            kept.add(e.getItem().save(player.registryAccess()));
            return true;
        });
        // Nothing is written when no soulbound item was found.
        if (!kept.isEmpty()) player.getPersistentData().put(SOULBOUND_TAG, kept);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Clones that are not caused by death, such as returning from the End, carry nothing over.
        if (!event.isWasDeath()) return;
        ListTag kept = event.getOriginal().getPersistentData().getList(SOULBOUND_TAG, Tag.TAG_COMPOUND);
        // Cleared from the old player so the same stash can't be restored twice.
        event.getOriginal().getPersistentData().remove(SOULBOUND_TAG);
        for (int i = 0; i < kept.size(); i++) {
            ItemStack s = ItemStack.parseOptional(event.getEntity().registryAccess(), kept.getCompound(i));
            // Stacks that don't fit in the new inventory are dropped at the player instead of
            // being lost.
            if (!event.getEntity().getInventory().add(s)) event.getEntity().drop(s, false);
        }
    }

    /**
     * Holds only static handlers, so it is never instantiated.
     */
    private TechEvents() {}
}
