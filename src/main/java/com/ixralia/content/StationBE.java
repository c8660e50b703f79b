/*
 * Runs one crafting station: it holds the ingredient stacks players put in and counts progress
 * toward the recipe they currently match. It also runs a trap mode that turns bait into fish
 * catches. insert accepts only what some recipe of this station still lacks, and match picks the
 * first recipe whose ingredients are all present. Progress advances per click in work, or per
 * second in serverTick for timed stations, and finish consumes the ingredients and spawns the
 * output once it reaches the recipe's steps. Trap stations skip all of this and roll a catch every
 * 600 ticks while baited and beside water. Inventory, progress, bait and catches persist through
 * NBT, but both tick counters do not.
 */
package com.ixralia.content;

import com.ixralia.loot.ModComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Holds items + crafting progress for one station block. */
public class StationBE extends BlockEntity {
    /**
     * Ingredient stacks for any of the station's recipes; insert merges equal item-and-component
     * stacks, so each kind usually appears once.
     */
    private final List<ItemStack> inv = new ArrayList<>();
    /**
     * Steps done toward the matched recipe; reset to 0 by insert, giveBack and finish, so changing
     * the ingredients restarts the work.
     */
    private int progress;
    /**
     * Ticks since the last timed progress step; it is not saved, so a reload restarts the current
     * second.
     */
    private int tickCounter;

    public StationBE(BlockPos pos, BlockState state) {
        super(Content.STATION_BE.get(), pos, state);
    }

    /**
     * Casts the block, so this entity must sit on a StationBlock; the id keys both the station
     * definition and its recipe list.
     */
    private String id() {
        return ((StationBlock) getBlockState().getBlock()).stationId;
    }

    private List<Content.Recipe> recipes() {
        return Content.recipes(id());
    }

    // ----- recipe matching -----

    private int have(Content.Ing ing) {
        // Sums every matching stack, so stacks of 3 and 2 that pass the same test count as 5.
        int n = 0;
        for (ItemStack s : inv) {
            if (ing.test(s)) {
                n += s.getCount();
            }
        }
        return n;
    }

    public Content.Recipe match() {
        // Recipes are tried in list order and the first fully covered one wins, even if a later
        // one is also covered; each ingredient is counted independently, so one stack can satisfy
        // two ingredients whose tests both accept it.
        for (Content.Recipe r : recipes()) {
            boolean ok = true;
            for (Content.Ing i : r.in()) {
                if (have(i) < i.count()) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return r;
            }
        }
        return null;
    }

    /** Tool needed for the currently matched recipe, or null. */
    public String toolNeeded() {
        // Recomputed on each call from the current inventory, so the answer changes as items are
        // added or consumed.
        Content.Recipe r = match();
        return r == null ? null : r.tool();
    }

    public boolean wants(ItemStack s, Content.StationDef def) {
        if (s.isEmpty()) {
            return false;
        }
        // True only if the stack passes some ingredient test that is still short, which keeps
        // surplus items out of the station.
        for (Content.Recipe r : recipes()) {
            for (Content.Ing i : r.in()) {
                if (i.test(s) && have(i) < i.count()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills at most one ingredient per call, the first one in recipe order that accepts the held
     * item and is short, then returns. For example, if it needs 4, has 1 and the player holds 10,
     * it moves 3 and leaves 7 in the hand.
     */
    public void insert(ItemStack held, Player player) {
        for (Content.Recipe r : recipes()) {
            for (Content.Ing i : r.in()) {
                if (!i.test(held)) {
                    continue;
                }
                int missing = i.count() - have(i);
                if (missing <= 0) {
                    continue;
                }
                int n = Math.min(missing, held.getCount());
                // The copy is taken before shrink, because shrink changes the player's own stack
                // in place.
                ItemStack part = held.copyWithCount(n);
                held.shrink(n);
                // merge into an existing stack of the same item if present
                for (ItemStack s : inv) {
                    if (ItemStack.isSameItemSameComponents(s, part)) {
                        s.grow(n);
                        part = ItemStack.EMPTY;
                        break;
                    }
                }
                if (!part.isEmpty()) {
                    inv.add(part);
                }
                setChanged();
                level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8f, 1.0f);
                // Progress restarts because the new item may change which recipe matches.
                progress = 0;
                // If the inventory now matches a recipe, the message tells the player how to work
                // it; otherwise it lists what is inside.
                Content.Recipe current = match();
                if (current != null) {
                    player.displayClientMessage(Component.translatable("ixralia.station.ready." + readyKey()), true);
                } else {
                    status(player);
                }
                return;
            }
        }
    }

    private String readyKey() {
        String a = Content.STATIONS.get(id()).action();
        // Only these three actions have their own ready message; every other action uses the
        // "hand" key.
        return a.equals("timed") || a.equals("hammer") || a.equals("sharpen") ? a : "hand";
    }

    // ---- trap mode: collected fish waiting in the trap ----
    private final List<ItemStack> catches = new ArrayList<>();
    /**
     * Ticks since the last catch roll; not saved.
     */
    private int trapTicks;

    /**
     * Bait charges, capped at 16 by addBait; each catch uses one.
     */
    private int baits;

    public void addBait(ItemStack stack, Player player) {
        // Takes only what fits under the cap. With 10 baits and a stack of 20, it takes 6, leaving
        // 14 in the hand and 16 in the trap.
        int n = Math.min(stack.getCount(), 16 - baits);
        if (n <= 0) {
            player.displayClientMessage(Component.translatable("ixralia.trap.full"), true);
            return;
        }
        stack.shrink(n);
        baits += n;
        setChanged();
        player.displayClientMessage(Component.translatable("ixralia.trap.bait", baits), true);
    }

    public void collect(Player player) {
        if (catches.isEmpty()) {
            // With nothing caught, it reports the bait left and the free catch slots out of 12.
            player.displayClientMessage(Component.translatable("ixralia.trap.status", baits, Math.max(0, 12 - catches.size())), true);
            return;
        }
        for (ItemStack s : catches) {
            // Catches that do not fit in the player's inventory are dropped at the player instead
            // of being kept in the trap.
            if (!player.addItem(s)) {
                player.drop(s, false);
            }
        }
        catches.clear();
        setChanged();
    }

    private boolean waterNear() {
        // Checks the six neighbouring positions for a water fluid state, so a waterlogged
        // neighbour counts too.
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
            if (level.getFluidState(worldPosition.relative(d)).is(net.minecraft.tags.FluidTags.WATER)) {
                return true;
            }
        }
        return false;
    }

    private void trapTick(ServerLevel serverLevel) {
        // A trap stops rolling when out of bait, holding 12 catches or away from water, and the
        // tick counter freezes until all three conditions clear.
        if (baits <= 0 || catches.size() >= 12 || !waterNear()) {
            return;
        }
        // 600 ticks is 30 seconds at 20 ticks per second.
        if (++trapTicks < 600) {
            return; // ~30s per roll
        }
        trapTicks = 0;
        String kindId = id();
        // The biome's registry key as a string, or an empty string if the biome has no key.
        String biome = serverLevel.getBiome(worldPosition).unwrapKey()
                .map(k -> k.location().toString()).orElse("");
        List<String> habitats = new ArrayList<>(com.ixralia.fishing.FishKind.habitatsOf(biome));
        // If the biome gives none of these habitats, river and lake are added, so inland traps
        // still have something to catch.
        if (habitats.stream().noneMatch(h -> h.equals("ocean") || h.equals("coast") || h.equals("warm_ocean")
                || h.equals("cold") || h.equals("deep"))) {
            habitats.add("river");
            habitats.add("lake");
        }
        // pick a species: weighted by the fishing table, capped to the trap's reach
        java.util.List<com.ixralia.fishing.FishKind> pool = new java.util.ArrayList<>();
        java.util.List<Double> wts = new java.util.ArrayList<>();
        double total = 0;
        for (com.ixralia.fishing.FishKind k : com.ixralia.fishing.FishKind.values()) {
            boolean shellfish = SHELLFISH.contains(k.id);
            boolean ok;
            // The station id sets the reach: crab_pot takes only SHELLFISH species, net_trap takes
            // other species up to rarity 3 and 150 cm, and any other trap takes rarity up to 2 and
            // 70 cm.
            switch (kindId) {
                case "crab_pot" -> ok = shellfish;
                case "net_trap" -> ok = !shellfish && k.rarity <= 3 && k.maxCm <= 150;
                default -> ok = !shellfish && k.rarity <= 2 && k.maxCm <= 70;
            }
            if (!ok) {
                continue;
            }
            // Kinds the fishing table weights at 0 for these habitats and weather are left out of
            // the pool.
            double w = com.ixralia.fishing.FishingService.weight(k, habitats, false,
                    serverLevel.isRaining(), kindId.equals("net_trap") ? 1 : 0, null, false);
            if (w > 0) { pool.add(k); wts.add(w); total += w; }
        }
        if (pool.isEmpty()) {
            return;
        }
        // Roulette pick: with weights 2, 3 and 5, a draw of 4.2 becomes 2.2 after the first and
        // -0.8 after the second, so the second kind is chosen. The last kind is preset in case
        // rounding leaves r just above zero.
        double r = level.random.nextDouble() * total;
        com.ixralia.fishing.FishKind kind = pool.get(pool.size() - 1);
        for (int i = 0; i < pool.size(); i++) {
            r -= wts.get(i);
            if (r <= 0) {
                kind = pool.get(i);
                break;
            }
        }
        // Bait is spent only when a catch is made; an empty pool resets the timer but keeps the
        // bait.
        baits--;
        catches.add(com.ixralia.fishing.FishingService.createCatch(kind,
                35 + level.random.nextInt(35),
                kindId.equals("net_trap") ? 1 : 0, null, level.random));
        serverLevel.playSound(null, worldPosition, SoundEvents.FISHING_BOBBER_SPLASH, SoundSource.BLOCKS, 0.5f, 1.0f);
        serverLevel.sendParticles(ParticleTypes.SPLASH, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0,
                worldPosition.getZ() + 0.5, 6, 0.2, 0.1, 0.2, 0.05);
        setChanged();
    }

    /**
     * Returns every ingredient and clears progress; trap catches are left alone.
     */
    public void giveBack(Player player) {
        for (ItemStack s : inv) {
            if (!player.addItem(s)) {
                player.drop(s, false);
            }
        }
        inv.clear();
        progress = 0;
        setChanged();
    }

    public void dropAll(Level level, BlockPos pos) {
        // Drops both ingredients and catches at the block position, used when the block is
        // removed.
        for (ItemStack s : inv) {
            Block.popResource(level, pos, s);
        }
        for (ItemStack s : catches) { Block.popResource(level, pos, s); }
        inv.clear();
        catches.clear();
    }

    public void status(Player player) {
        if (inv.isEmpty()) {
            player.displayClientMessage(Component.translatable("ixralia.station.empty"), true);
            return;
        }
        // Lists each stack as count and name, then shows progress over steps for the matched
        // recipe or a missing-ingredients message.
        Content.Recipe r = match();
        StringBuilder sb = new StringBuilder();
        for (ItemStack s : inv) {
            sb.append(s.getCount()).append("× ").append(s.getHoverName().getString()).append("  ");
        }
        player.displayClientMessage(Component.literal(sb.toString().trim())
                .append(r == null ? Component.translatable("ixralia.station.missing")
                        : Component.literal("  " + progress + "/" + r.steps())), true);
    }

    // ----- work -----

    /** Works the station with the held tool: durability, particles, sound; finishes at the right count. */
    public void work(Player player, ItemStack tool, InteractionHand hand) {
        // Without a matching recipe, a click only shows the status.
        Content.Recipe r = match();
        if (r == null) {
            status(player);
            return;
        }
        String action = Content.STATIONS.get(id()).action();
        // Hammer stations ignore any other tool, and timed stations advance only in serverTick.
        if (action.equals("hammer") && !Content.isHammer(tool)) {
            return; // hammer stations need a hammer
        }
        if (action.equals("timed")) {
            return; // timed stations tick on their own
        }
        // Clicks with an empty hand cost no durability; otherwise the tool in the clicking hand
        // loses one point.
        if (!tool.isEmpty()) {
            tool.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        progress++;
        ServerLevel serverLevel = (ServerLevel) level;
        // Only sound and particles differ by action; every action adds the same single step.
        if (action.equals("hammer")) {
            serverLevel.playSound(null, worldPosition, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 0.5f, 1.2f + level.random.nextFloat() * 0.3f);
            serverLevel.sendParticles(ParticleTypes.CRIT, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0,
                    worldPosition.getZ() + 0.5, 6, 0.2, 0.1, 0.2, 0.2);
        } else if (action.equals("chop")) {
            serverLevel.playSound(null, worldPosition, SoundEvents.WOOD_HIT, SoundSource.BLOCKS, 0.7f, 1.4f);
            serverLevel.sendParticles(ParticleTypes.POOF, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0,
                    worldPosition.getZ() + 0.5, 2, 0.15, 0.1, 0.15, 0.01);
        } else if (action.equals("whisk")) {
            serverLevel.playSound(null, worldPosition, SoundEvents.SLIME_BLOCK_STEP, SoundSource.BLOCKS, 0.7f, 1.5f);
            serverLevel.sendParticles(ParticleTypes.SPLASH, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0,
                    worldPosition.getZ() + 0.5, 4, 0.15, 0.05, 0.15, 0.01);
        } else {
            serverLevel.playSound(null, worldPosition, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 0.4f, 1.2f);
            serverLevel.sendParticles(ParticleTypes.POOF, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0,
                    worldPosition.getZ() + 0.5, 2, 0.15, 0.1, 0.15, 0.01);
        }
        // finish resets progress, so the next recipe starts from 0.
        if (progress >= r.steps()) {
            finish(r);
        } else {
            player.displayClientMessage(Component.literal(progress + "/" + r.steps()), true);
        }
        setChanged();
    }

    // ----- heat: heated timed stations only tick while a heat source is below -----

    private boolean heated() {
        // Counts fire, soul fire, lava, magma, or any block below whose LIT property is true.
        BlockState below = level.getBlockState(worldPosition.below());
        return below.is(Blocks.FIRE) || below.is(Blocks.SOUL_FIRE) || below.is(Blocks.LAVA)
                || below.is(Blocks.MAGMA_BLOCK)
                || (below.hasProperty(BlockStateProperties.LIT) && below.getValue(BlockStateProperties.LIT));
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, StationBE be) {
        // Trap stations use only the trap logic, and of the rest, only timed stations advance
        // here.
        Content.StationDef def = Content.STATIONS.get(be.id());
        if (def.action().equals("trap")) {
            be.trapTick((ServerLevel) level);
            return;
        }
        if (!def.action().equals("timed") || be.inv.isEmpty()) {
            return;
        }
        Content.Recipe r = be.match();
        if (r == null) {
            return;
        }
        // Unheated, the counter pauses instead of resetting, so the partial second resumes when
        // heat returns.
        if (def.heat() && !be.heated()) {
            return; // waits for a heat source below
        }
        // Smoke every 10 game ticks signals that a heated station is working.
        if (def.heat() && level.getGameTime() % 10 == 0) {
            ((ServerLevel) level).sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 1.0,
                    pos.getZ() + 0.5, 2, 0.15, 0.1, 0.15, 0.01);
        }
        // One step per 20 ticks, so a recipe with 5 steps takes 100 ticks of matched, heated time.
        if (++be.tickCounter < 20) {
            return; // 1 progress/second
        }
        be.tickCounter = 0;
        be.progress++;
        be.setChanged();
        if (be.progress >= r.steps()) {
            be.finish(r);
        }
    }

    private void finish(Content.Recipe r) {
        ServerLevel serverLevel = (ServerLevel) level;
        int qsum = 0;
        int qn = 0;
        // consume the ingredients, tracking their quality
        for (Content.Ing i : r.in()) {
            // Consumes first-fit across the stacks in ingredient order. Quality is averaged per
            // stack drawn from, not per item, so stacks of quality 60 and 80 give 70 whatever
            // their counts.
            int need = i.count();
            for (ItemStack s : inv) {
                if (need <= 0) {
                    break;
                }
                if (!i.test(s)) {
                    continue;
                }
                Integer quality = s.get(ModComponents.QUALITY.get());
                if (quality != null) {
                    qsum += quality;
                    qn++;
                }
                int n = Math.min(need, s.getCount());
                s.shrink(n);
                need -= n;
            }
        }
        // Drops emptied stacks so later checks such as inv.isEmpty and status see only real items.
        inv.removeIf(ItemStack::isEmpty);
        ItemStack out = r.out().stack();
        if (r.gain() != null) {
            // With no quality-tagged ingredient, the base is 40.
            int base = qn > 0 ? qsum / qn : 40;
            // the gain is capped at the recipe cap, unless the ingredients were already above it
            out.set(ModComponents.QUALITY.get(), Mth.clamp(
                    Math.min(base + r.gain() + (r.var() > 0 ? level.random.nextInt(r.var() + 1) : 0),
                            Math.max(r.cap(), base)),
                    0,
                    100));
        }
        spawn(serverLevel, out);
        for (Content.Out e : r.extra()) {
            // Each extra output rolls its own chance independently.
            if (level.random.nextFloat() < e.chance()) {
                spawn(serverLevel, e.stack());
            }
        }
        serverLevel.playSound(null, worldPosition, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.35f, 1.6f);
        progress = 0;
        tickCounter = 0;
        this.setChanged();
    }

    private void spawn(ServerLevel serverLevel, ItemStack s) {
        // Pops the item out above the block so it lands on top of the station.
        Block.popResource(serverLevel, worldPosition.above(), s);
    }

    // ----- NBT -----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Only inventory, progress, bait and catches are written; tick counters restart after
        // loading.
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (ItemStack s : inv) {
            list.add(s.save(registries));
        }
        tag.put("Inv", list);
        tag.putInt("Progress", progress);
        tag.putInt("Baits", baits);
        net.minecraft.nbt.ListTag cl = new net.minecraft.nbt.ListTag();
        for (ItemStack s : catches) { cl.add(s.save(registries)); }
        tag.put("Catches", cl);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The lists are cleared before reading so a reload does not append to existing stacks;
        // entries that fail to parse are skipped.
        inv.clear();
        for (Tag t : tag.getList("Inv", Tag.TAG_COMPOUND)) {
            ItemStack.parse(registries, t).ifPresent(inv::add);
        }
        progress = tag.getInt("Progress");
        baits = tag.getInt("Baits");
        catches.clear();
        for (Tag t : tag.getList("Catches", Tag.TAG_COMPOUND)) {
            ItemStack.parse(registries, t).ifPresent(catches::add);
        }
    }

    // trap-only: species only the crab pot catches
    private static final java.util.Set<String> SHELLFISH = java.util.Set.of(
            "crab", "shrimp", "crawfish", "lobster", "spiny_lobster", "langoustine", "giant_prawn",
            "blue_crab", "king_crab", "oyster", "mussel", "scallop", "sea_urchin", "octopus");
}
