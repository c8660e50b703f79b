/*
 * Runs every automation device from one block entity: serverTick dispatches on the definition's
 * type to a processor, smelter, generator or special-device tick. Energy sources then push energy
 * to devices found by a flood fill through conduits, and the block's ACTIVE property is synced
 * with whether work happened. Every device shares one slot layout, where the first def.ins() slots
 * take input and the rest up to def.slots() hold output. Most operations simulate their results on
 * copies with fits before insertOut commits them. The energy, progress, burn, burnTotal and aux
 * fields are the shared state, mirrored to the menu through ContainerData and persisted in NBT.
 */
package com.ixralia.tech;

import com.ixralia.Ixralia;
import com.ixralia.content.Content;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * One block entity for every automation device. Common behaviour — inventory,
 * fuel burns, processing, energy exchange, network discovery — lives here; the
 * handful of device types that need something unique branch on the definition.
 */
public class TechBE extends BaseContainerBlockEntity implements WorldlyContainer {
    /**
     * Definition read from the TechBlock in the constructor; type, behaviour, slot counts, buffer,
     * per-tick energy and speed all come from it.
     */
    public final Tech.DeviceDef def;
    /**
     * Slots 0 to def.ins()-1 are inputs and def.ins() to def.slots()-1 are outputs; loadAdditional
     * replaces this list, so a reference held across a load goes stale.
     */
    private NonNullList<ItemStack> items;

    /** Stored energy. fe. */
    public int energy;
    /** Processing progress and its target, in ticks. */
    public int progress, total;
    /** Fuel burn remaining and its initial length. */
    public int burn, burnTotal;
    /** Type-specific scratch value (e.g. bank experience). */
    public int aux;

    /**
     * Recipe the processor is working on; it is cleared when its inputs stop matching or after
     * crafting, and it is not saved, so a reload starts a fresh search.
     */
    private Tech.Rec current;
    /**
     * Positions of devices found by the last scan, refreshed by network at most once every 40 game
     * ticks.
     */
    private List<BlockPos> sinks = List.of();
    /**
     * Game time of the last scan; starting at -1000 makes the first network call rescan, because
     * now - scanAt is then at least 40.
     */
    private long scanAt = -1000;
    /**
     * Result of the previous tick; tickSpecial returns it on off-beat ticks so the ACTIVE state
     * holds between periodic operations.
     */
    private boolean lastActive;

    /**
     * Eight ints synced to the menu: 0 energy, 1 buffer, 2 progress, 3 total, 4 burn, 5 burnTotal,
     * 6 aux, 7 active flag.
     */
    private final ContainerData data = new ContainerData() {
        @Override public int get(int i) {
            return switch (i) {
                case 0 -> energy;
                case 1 -> def.buffer();
                case 2 -> progress;
                case 3 -> total;
                case 4 -> burn;
                case 5 -> burnTotal;
                case 6 -> aux;
                // Index 7, and any index past it, reports the active flag.
                default -> lastActive ? 1 : 0;
            };
        }

        // Indexes 1 and 7 are derived values, so writes to them are ignored.
        @Override public void set(int i, int v) {
            switch (i) {
                case 0 -> energy = v;
                case 2 -> progress = v;
                case 3 -> total = v;
                case 4 -> burn = v;
                case 5 -> burnTotal = v;
                case 6 -> aux = v;
            }
        }

        @Override public int getCount() {
            return 8;
        }
    };

    public TechBE(BlockPos pos, BlockState state) {
        super(Tech.TECH_BE.get(), pos, state);
        // The cast requires the state's block to be a TechBlock; the item list is sized from its
        // definition.
        def = ((TechBlock) state.getBlock()).def;
        items = NonNullList.withSize(def.slots(), ItemStack.EMPTY);
    }

    public ContainerData data() {
        return data;
    }

    // ---- energy ------------------------------------------------------------

    public boolean isSource() {
        // Generators and capacitors push energy every tick through pushEnergy.
        return def.type().equals("generator") || def.type().equals("capacitor");
    }

    public boolean isSink() {
        // Everything except a generator accepts energy, so a capacitor is both a source and a
        // sink.
        return !def.type().equals("generator");
    }

    public int need() {
        // Free buffer space, floored at zero in case energy was set above the buffer, for example
        // through a loaded tag or a ContainerData write.
        return Math.max(0, def.buffer() - energy);
    }

    /** Accept energy from another block entity. Returns the amount taken. */
    public int receive(int amount) {
        // Clamped to free space, so an oversized offer only fills the buffer and a non-positive
        // one moves nothing; unlike receiveEnergy this does not check isSink, since network
        // filters sinks before calling.
        int take = Math.min(amount, need());
        if (take > 0) {
            energy += take;
            setChanged();
        }
        return take;
    }

    /** NeoForge energy-handler view of this machine. */
    public IEnergyStorage energyStorage() {
        // Each call builds a new wrapper that reads and writes this entity's fields directly, so
        // every view shares one energy store.
        return new IEnergyStorage() {
            @Override public int receiveEnergy(int max, boolean simulate) {
                // Generators refuse input; when simulate is true only the amount that would be
                // taken is reported.
                if (!isSink()) return 0;
                int take = Math.min(max, need());
                if (!simulate && take > 0) { energy += take; setChanged(); }
                return take;
            }

            @Override public int extractEnergy(int max, boolean simulate) {
                // Only generators and capacitors release energy; consumers report zero.
                if (!isSource()) return 0;
                int give = Math.min(max, energy);
                if (!simulate && give > 0) { energy -= give; setChanged(); }
                return give;
            }

            @Override public int getEnergyStored() {
                return energy;
            }

            @Override public int getMaxEnergyStored() {
                return def.buffer();
            }

            @Override public boolean canExtract() {
                return isSource();
            }

            @Override public boolean canReceive() {
                return isSink();
            }
        };
    }

    /** Discover reachable machines through conduit blocks. Cached ~2s. */
    private List<TechBE> network(Level level) {
        // With scanAt at 100, calls from time 100 to 139 reuse the cached list and the call at 140
        // rescans.
        long now = level.getGameTime();
        if (now - scanAt >= 40) {
            scanAt = now;
            sinks = scan(level, worldPosition);
        }
        // Cached positions are checked again on every call, because a device may have been broken,
        // unloaded or replaced since the scan.
        List<TechBE> out = new ArrayList<>();
        for (BlockPos p : sinks) {
            if (level.isLoaded(p) && level.getBlockEntity(p) instanceof TechBE t && t != this && t.isSink()) {
                out.add(t);
            }
        }
        return out;
    }

    /** Flood-fill through conduits; returns nearby device positions. */
    public static List<BlockPos> scan(Level level, BlockPos origin) {
        // Breadth-first search from origin across conduits; each position is marked seen once, so
        // a device touching several conduits is listed once.
        Set<BlockPos> seen = new HashSet<>();
        List<BlockPos> found = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        seen.add(origin);
        queue.add(origin);
        // The search stops once 600 positions have been seen, which bounds the work on large
        // networks; devices past that limit are not found.
        while (!queue.isEmpty() && seen.size() < 600) {
            BlockPos p = queue.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                // isLoaded is checked first, so unloaded positions are never added to seen.
                if (!level.isLoaded(n) || !seen.add(n)) continue;
                // Only conduits whose items flag is false extend the search; a device is recorded
                // but not queued, so devices do not relay energy through each other.
                if (level.getBlockState(n).getBlock() instanceof ConduitBlock c && !c.items) {
                    queue.add(n);
                } else if (level.getBlockEntity(n) instanceof TechBE) {
                    found.add(n);
                }
            }
        }
        return found;
    }

    private void pushEnergy(Level level) {
        // Runs on every fifth tick, offset by the position so neighbouring sources fall on
        // different ticks; with nothing stored it returns at once.
        if (energy <= 0 || (level.getGameTime() + worldPosition.asLong()) % 5 != 0) return;
        // The budget is five ticks of rated energy, at least 5, capped by what is stored. For
        // example, energy 300 and def.energy() 40 give min(300, 200) = 200.
        int budget = Math.min(energy, Math.max(1, def.energy()) * 5);
        for (TechBE t : network(level)) {
            if (budget <= 0) break;
            // Capacitor-to-capacitor transfers are skipped, so energy in a capacitor only flows on
            // to other kinds of device.
            if (def.type().equals("capacitor") && t.def.type().equals("capacitor")) continue;
            // Sinks are served in search order, so devices reached earlier through the conduits
            // fill first.
            int moved = t.receive(budget);
            budget -= moved;
            energy -= moved;
        }
        setChanged();
    }

    // ---- ticking -----------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, TechBE be) {
        // Client levels are ignored; all state changes happen on the server.
        if (!(level instanceof ServerLevel sl)) return;
        boolean active = false;
        switch (be.def.type()) {
            case "processor", "smelter" -> active = be.tickProcessor(sl);
            case "generator" -> active = be.tickGenerator(sl);
            case "special" -> active = be.tickSpecial(sl);
            default -> {
            }
        }
        // Sources push after their own tick, so energy produced this tick can leave at once.
        if (be.isSource()) {
            be.pushEnergy(level);
        }
        be.lastActive = active;
        // The block is updated only when the flag changes, because setBlock with flag 3 notifies
        // neighbours and sends an update to clients.
        if (state.hasProperty(TechBlock.ACTIVE) && state.getValue(TechBlock.ACTIVE) != active) {
            level.setBlock(pos, state.setValue(TechBlock.ACTIVE, active), 3);
        }
    }

    private boolean tickProcessor(ServerLevel level) {
        boolean smelter = def.type().equals("smelter");
        if (smelter) {
            return tickSmelter(level);
        }
        // Inputs may have changed since the last tick; a recipe that no longer matches loses its
        // progress.
        if (current != null && !matches(current)) {
            current = null;
            progress = 0;
        }
        // The recipe search runs only on every tenth tick, offset by position, to spread the cost
        // of testing the definition's recipes.
        if (current == null && (level.getGameTime() + worldPosition.asLong()) % 10 == 0) {
            current = find();
            // Ticks needed are the recipe time divided by speed, floored at 10. For example, time
            // 200 at speed 4 gives 50; a speed of 0 counts as 1.
            total = current == null ? 0 : Math.max(10, current.time() / Math.max(1, def.speed()));
        }
        // Each working tick costs def.energy(); without room for the outputs or without enough
        // energy, the tick is idle.
        if (current != null && canOutput(current) && energy >= def.energy()) {
            energy -= def.energy();
            if (++progress >= total) {
                // craft assigns slots again, so inputs are taken from wherever they sit at
                // completion.
                craft(current);
                progress = 0;
                current = null;
            }
            setChanged();
            return true;
        }
        // An idle machine loses two ticks of progress per tick instead of resetting.
        if (progress > 0) progress = Math.max(0, progress - 2);
        return false;
    }

    private boolean tickSmelter(ServerLevel level) {
        // Smelters read slot 0 as input and slot 1 as output, and they look up the recipe again on
        // every tick instead of caching it.
        ItemStack in = items.get(0);
        if (in.isEmpty()) {
            progress = 0;
            return false;
        }
        // The blasting behaviour picks blast-furnace recipes; any other behaviour uses ordinary
        // smelting.
        RecipeType<? extends AbstractCookingRecipe> type = def.behavior().equals("blasting")
                ? RecipeType.BLASTING : RecipeType.SMELTING;
        var holder = level.getRecipeManager().getRecipeFor(type, new SingleRecipeInput(in), level);
        if (holder.isEmpty()) {
            progress = 0;
            return false;
        }
        ItemStack result = holder.get().value().getResultItem(level.registryAccess());
        ItemStack out = items.get(1);
        // Room means an empty output, or the same item and components with space for a whole
        // result. For example, 60 items plus a result of 1 fits, but 64 does not.
        boolean room = out.isEmpty()
                || (ItemStack.isSameItemSameComponents(out, result)
                && out.getCount() + result.getCount() <= out.getMaxStackSize());
        if (room && energy >= def.energy()) {
            // Speed plus one is the divisor here, unlike the processor. For example, cooking time
            // 200 at speed 1 gives 100 ticks, with a floor of 10.
            total = Math.max(10, holder.get().value().getCookingTime() / (def.speed() + 1));
            energy -= def.energy();
            if (++progress >= total) {
                progress = 0;
                in.shrink(1);
                // The result is copied so the recipe's own stack never enters the inventory.
                if (out.isEmpty()) items.set(1, result.copy());
                else out.grow(result.getCount());
            }
            setChanged();
            return true;
        }
        if (progress > 0) progress = Math.max(0, progress - 2);
        return false;
    }

    /**
     * The first match in the definition's order wins, so list order decides between overlapping
     * recipes.
     */
    private Tech.Rec find() {
        for (Tech.Rec r : def.recipes()) {
            if (matches(r)) return r;
        }
        return null;
    }

    /** For each of a recipe's ingredients, choose a distinct input slot, or null. */
    private int[] assign(Tech.Rec r) {
        // Each ingredient takes the lowest unused input slot that passes its test and holds
        // enough. For example, A x2 then B x1, with slot 0 holding 3 A and slot 1 holding B, gives
        // {0, 1}.
        int[] slots = new int[r.in().size()];
        // Only the first def.ins() slots are searched, and a slot serves at most one ingredient.
        boolean[] used = new boolean[def.ins()];
        for (int k = 0; k < slots.length; k++) {
            Content.Ing ing = r.in().get(k);
            int found = -1;
            for (int i = 0; i < def.ins(); i++) {
                ItemStack s = items.get(i);
                if (!used[i] && ing.test(s) && s.getCount() >= ing.count()) {
                    found = i;
                    break;
                }
            }
            if (found < 0) return null;
            used[found] = true;
            slots[k] = found;
        }
        return slots;
    }

    private boolean matches(Tech.Rec r) {
        return assign(r) != null;
    }

    private List<ItemStack> results(Tech.Rec r) {
        List<ItemStack> list = new ArrayList<>();
        // A weighted recipe yields exactly one output, chosen with probability proportional to its
        // chance.
        if (r.weighted()) {
            float sum = 0;
            for (Content.Out o : r.out()) sum += o.chance();
            // Without a level the pick is 0, so the first output is chosen.
            float pick = level == null ? 0 : level.random.nextFloat() * sum;
            // For example, chances 3 and 1 give a sum of 4; a pick of 3.5 drops to 0.5 after the
            // first output and to -0.5 after the second, so the second is chosen.
            for (Content.Out o : r.out()) {
                pick -= o.chance();
                if (pick <= 0) {
                    list.add(o.stack());
                    break;
                }
            }
            // Float rounding can leave pick just above zero after the loop, so the first output is
            // the fallback.
            if (list.isEmpty()) list.add(r.out().get(0).stack());
            return list;
        }
        // An unweighted recipe yields every output.
        for (Content.Out o : r.out()) {
            list.add(o.stack());
        }
        return list;
    }

    /** Would every output fit? For a weighted recipe, each option must fit on its own. */
    private boolean canOutput(Tech.Rec r) {
        // Output slots are copied so the simulation never touches the real inventory.
        List<ItemStack> sim = new ArrayList<>();
        for (int i = def.ins(); i < def.slots(); i++) sim.add(items.get(i).copy());
        List<ItemStack> need = new ArrayList<>();
        if (r.weighted()) {
            // The weighted result is only known at craft time, so each option is tested alone
            // against the current outputs; whichever is picked will then fit.
            for (Content.Out o : r.out()) {
                need.clear();
                need.add(o.stack());
                if (!fits(sim, need)) return false;
            }
            return true;
        }
        for (Content.Out o : r.out()) need.add(o.stack());
        return fits(sim, need);
    }

    /**
     * Simulates insertion on copies in the same order as insertOut: first top up matching
     * non-empty stacks, then place the remainder into the first empty slot. Stacks are applied one
     * after another, so earlier ones use up space that later ones could have taken.
     */
    private static boolean fits(List<ItemStack> slots, List<ItemStack> stacks) {
        List<ItemStack> copy = new ArrayList<>();
        for (ItemStack s : slots) copy.add(s.copy());
        for (ItemStack in : stacks) {
            ItemStack left = in.copy();
            for (ItemStack s : copy) {
                if (!left.isEmpty() && !s.isEmpty() && ItemStack.isSameItemSameComponents(s, left)) {
                    int move = Math.min(left.getCount(), s.getMaxStackSize() - s.getCount());
                    s.grow(move);
                    left.shrink(move);
                }
            }
            for (int i = 0; i < copy.size() && !left.isEmpty(); i++) {
                if (copy.get(i).isEmpty()) {
                    // The remainder is placed whole into one empty slot, as insertOut does.
                    copy.set(i, left.copy());
                    left.setCount(0);
                }
            }
            if (!left.isEmpty()) return false;
        }
        return true;
    }

    /** Try to merge a stack into this machine's output slots. Returns what was left over. */
    public ItemStack insertOut(ItemStack stack) {
        // Works on a copy, so the caller's stack is unchanged; callers read the returned remainder
        // to learn what did not fit.
        ItemStack left = stack.copy();
        // The first pass tops up existing matching stacks and the second fills empty slots, so
        // partial stacks are consolidated before new slots are used.
        for (int i = def.ins(); i < def.slots() && !left.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, left)) {
                int move = Math.min(left.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(move);
                left.shrink(move);
            }
        }
        for (int i = def.ins(); i < def.slots() && !left.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, left.copy());
                left.setCount(0);
            }
        }
        return left;
    }

    private void craft(Tech.Rec r) {
        // Slots are assigned again rather than reused from matches, so the ingredients present at
        // completion are consumed; if they are gone, nothing happens.
        int[] slots = assign(r);
        if (slots == null) return;
        for (int k = 0; k < slots.length; k++) {
            items.get(slots[k]).shrink(r.in().get(k).count());
        }
        for (ItemStack s : results(r)) {
            // canOutput was checked on this same tick before progress reached total, so the
            // results are expected to fit.
            insertOut(s);
        }
    }

    // ---- generators --------------------------------------------------------

    private boolean tickGenerator(ServerLevel level) {
        int cap = def.buffer();
        int gen = 0;
        BlockPos pos = worldPosition;
        switch (def.behavior()) {
            case "solar" -> {
                if (level.canSeeSky(pos.above())) {
                    // Needs open sky above: full output by day, 40% by day in rain, and
                    // def.night() as the factor at night. For example, energy 20 in rain gives
                    // round(8.0) = 8.
                    float f = level.isDay() ? (level.isRaining() ? 0.4f : 1f) : def.night();
                    gen = Math.round(def.energy() * f);
                }
            }
            case "geo" -> {
                // Checks up to five blocks below for still or flowing lava and stops at the first
                // one found.
                for (int i = 1; i <= 5 && gen == 0; i++) {
                    if (level.getFluidState(pos.below(i)).is(Fluids.LAVA)
                            || level.getFluidState(pos.below(i)).is(Fluids.FLOWING_LAVA)) {
                        gen = def.energy();
                    }
                }
            }
            case "wind" -> {
                // The height factor rises from 0 at y 40 to 1 at y 100 and caps at 1.5 from y 130;
                // covered turbines produce 30%. For example, y 70 gives 0.5, so energy 20 yields
                // 10 under open sky.
                float h = Math.max(0, Math.min(1.5f, (pos.getY() - 40) / 60f));
                gen = Math.round(def.energy() * h * (level.canSeeSky(pos.above()) ? 1f : 0.3f));
            }
            default -> { // burning fuels, plus the nuclear waste output
                // One burn tick is used per game tick and yields the full rating.
                if (burn > 0) {
                    burn--;
                    gen = def.energy();
                    if (def.behavior().equals("nuclear") && level.getGameTime() % 40 == 0) {
                        TechEvents.irradiate(level, pos, 8);
                    }
                } else if (energy + def.energy() * 20 <= cap) {
                    startBurning(level);
                }
            }
        }
        // Output is clamped to the buffer and any excess is lost.
        if (gen > 0 && energy < cap) {
            energy = Math.min(cap, energy + gen);
            setChanged();
        }
        // aux exposes this tick's generation through the synced data.
        aux = gen;
        return gen > 0;
    }

    private void startBurning(ServerLevel level) {
        // Fuel is taken from slot 0.
        ItemStack f = items.get(0);
        if (f.isEmpty()) return;
        int ticks = 0;
        ItemStack remainder = ItemStack.EMPTY;
        String id = BuiltInRegistries.ITEM.getKey(f.getItem()).toString();
        switch (def.behavior()) {
            case "fuel" -> {
                // A fuel can burns for a fixed 6400 ticks; other items use their furnace burn time
                // and leave their crafting remainder.
                ticks = id.equals("ixralia:fuel_can") ? 6400 : f.getBurnTime(RecipeType.SMELTING);
                remainder = f.getCraftingRemainingItem();
            }
            case "lava" -> {
                if (f.is(Items.LAVA_BUCKET)) {
                    ticks = 2000;
                    remainder = new ItemStack(Items.BUCKET);
                }
            }
            case "bio" -> {
                if (f.has(DataComponents.FOOD) || f.is(Items.ROTTEN_FLESH) || f.is(Items.WHEAT_SEEDS)
                        || f.is(Items.BONE_MEAL) || f.is(ItemTags.LEAVES) || f.is(ItemTags.SAPLINGS)) {
                    // Every accepted organic item burns for 500 ticks, whatever its type.
                    ticks = 500;
                }
            }
            case "nuclear" -> {
                // A uranium ingot both fuels the reactor and yields nuclear waste,
                // which has to have room in the output slot for the ingot to burn.
                if (id.equals("ixralia:uranium_ingot") && items.size() > 1) {
                    // Waste is produced when the ingot is accepted, not when the burn ends, and
                    // room is checked against slot 1 only.
                    ItemStack waste = new ItemStack(Tech.ITEM_BY_ID.get("nuclear_waste").get());
                    if (fits(List.of(items.get(1).copy()), List.of(waste))) {
                        ticks = 6000;
                        insertOut(waste);
                    }
                }
            }
            default -> {
            }
        }
        // An item with no burn time stays in place and nothing starts.
        if (ticks <= 0) return;
        burnTotal = ticks;
        burn = ticks;
        f.shrink(1);
        // A remainder is placed only once the fuel stack is empty.
        if (f.isEmpty() && !remainder.isEmpty()) items.set(0, remainder);
        setChanged();
    }

    // ---- special devices ---------------------------------------------------

    /** Returns true when the device worked this tick (drives the ACTIVE state). */
    private boolean tickSpecial(ServerLevel level) {
        String b = def.behavior();
        // Tick counter offset by position, used to stagger the periodic work below.
        long t = level.getGameTime() + worldPosition.asLong();
        if (b.equals("charger")) return tickCharger();
        // The void device deletes whatever sits in slot 0 on every tick, using no energy.
        if (b.equals("void")) {
            if (!items.get(0).isEmpty()) {
                items.set(0, ItemStack.EMPTY);
                setChanged();
            }
            return false;
        }
        if (b.equals("xp")) {
            // Passive: collect experience orbs and pour them into the banked total.
            if (t % 10 == 0) {
                for (var orb : level.getEntitiesOfClass(ExperienceOrb.class, new AABB(worldPosition).inflate(5))) {
                    aux += orb.getValue();
                    orb.discard();
                    setChanged();
                }
            }
            return false;
        }
        // The remaining behaviours act once a second; on other ticks they repeat the last state.
        if (t % 20 != 0) return lastActive;
        int cost = def.energy() * 20; // one operation's worth per second
        // Work starts only when a full operation's cost is stored, and the cost is charged only if
        // something was done.
        if (energy < cost) return false;
        boolean did = false;
        BlockPos pos = worldPosition;
        switch (b) {
            case "crops" -> {
                // A 9x4x9 area around the device, from one block below to two above.
                for (BlockPos p : BlockPos.betweenClosed(pos.offset(-4, -1, -4), pos.offset(4, 2, 4))) {
                    BlockState s = level.getBlockState(p);
                    if (s.getBlock() instanceof CropBlock c && !c.isMaxAge(s)) {
                        for (int i = 0; i < 3; i++) s = level.getBlockState(p).getBlock() instanceof CropBlock ? level.getBlockState(p) : s;
                        // Each immature crop gets two extra random ticks per operation.
                        level.getBlockState(p).randomTick(level, p.immutable(), level.random);
                        level.getBlockState(p).randomTick(level, p.immutable(), level.random);
                        did = true;
                    }
                }
            }
            case "trees" -> {
                for (BlockPos p : BlockPos.betweenClosed(pos.offset(-4, -1, -4), pos.offset(4, 3, 4))) {
                    BlockState s = level.getBlockState(p);
                    if (s.getBlock() instanceof SaplingBlock) {
                        // Up to four random ticks per sapling, stopping as soon as it is no longer
                        // a sapling.
                        for (int i = 0; i < 4 && level.getBlockState(p).getBlock() instanceof SaplingBlock; i++) {
                            level.getBlockState(p).randomTick(level, p.immutable(), level.random);
                        }
                        did = true;
                    }
                }
            }
            case "animals" -> {
                for (AgeableMob a : level.getEntitiesOfClass(AgeableMob.class, new AABB(pos).inflate(5), m -> m.isBaby())) {
                    // Each baby within 5 blocks is aged by 200 ticks.
                    a.ageUp(200);
                    did = true;
                }
            }
            case "breeder" -> {
                for (Animal a : level.getEntitiesOfClass(Animal.class, new AABB(pos).inflate(5),
                        x -> x.getAge() == 0 && !x.isInLove())) {
                    for (ItemStack s : items) {
                        if (!s.isEmpty() && a.isFood(s)) {
                            s.shrink(1);
                            // Passing null credits no player with the breeding.
                            a.setInLove(null);
                            did = true;
                            break;
                        }
                    }
                }
            }
            case "crafter" -> {
                // Automates the 3x3 grid: craft whatever it holds, results go to the output slots.
                List<ItemStack> grid = new ArrayList<>();
                // Each grid copy holds at most one item, so the recipe sees one craft's worth;
                // empty slots stay empty.
                for (int i = 0; i < 9; i++) grid.add(items.get(i).copyWithCount(Math.min(1, items.get(i).getCount())));
                // ofPositioned trims empty rows and columns; top and left record where the trimmed
                // input sits in the 3x3 grid.
                var positioned = CraftingInput.ofPositioned(3, 3, grid);
                CraftingInput input = positioned.input();
                var rec = level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level);
                if (rec.isPresent()) {
                    ItemStack res = rec.get().value().assemble(input, level.registryAccess());
                    List<ItemStack> sim = new ArrayList<>();
                    for (int i = def.ins(); i < def.slots(); i++) sim.add(items.get(i).copy());
                    NonNullList<ItemStack> left = res.isEmpty() ? NonNullList.create() : rec.get().value().getRemainingItems(input);
                    List<ItemStack> outs = new ArrayList<>();
                    for (int k = 0; k < left.size(); k++) {
                        // Maps trimmed-input index k back to its grid slot. For example, width 2
                        // with top 1 and left 1 maps k 3 to row 2, column 2, slot 8.
                        int slot = (positioned.top() + k / input.width()) * 3 + positioned.left() + k % input.width();
                        // A remainder goes to output only when its grid slot will still hold items
                        // after the craft; otherwise it can take the emptied slot.
                        if (!left.get(k).isEmpty() && items.get(slot).getCount() > 1) outs.add(left.get(k));
                    }
                    outs.add(res);
                    // Results and these remainders are simulated together, so the craft proceeds
                    // only if everything fits.
                    if (!res.isEmpty() && fits(sim, outs)) {
                        for (int i = 0; i < 9; i++) if (!items.get(i).isEmpty()) items.get(i).shrink(1);
                        for (int row = 0; row < input.height(); row++) {
                            for (int col = 0; col < input.width(); col++) {
                                ItemStack rem = left.get(row * input.width() + col);
                                int slot = (positioned.top() + row) * 3 + positioned.left() + col;
                                if (!rem.isEmpty()) {
                                    // A remainder refills its own grid slot if that slot emptied;
                                    // otherwise it goes to output.
                                    if (items.get(slot).isEmpty()) items.set(slot, rem.copy());
                                    else insertOut(rem);
                                }
                            }
                        }
                        insertOut(res);
                        did = true;
                    }
                }
            }
            case "harvester" -> {
                for (BlockPos p : BlockPos.betweenClosed(pos.offset(-4, -1, -4), pos.offset(4, 2, 4))) {
                    BlockState s = level.getBlockState(p);
                    if (s.getBlock() instanceof CropBlock c && c.isMaxAge(s)) {
                        // Drops are rolled without a tool and checked against the output slots
                        // before anything changes; a crop whose drops do not fit is skipped.
                        List<ItemStack> drops = Block.getDrops(s, level, p.immutable(), null);
                        List<ItemStack> sim = new ArrayList<>();
                        for (int i = def.ins(); i < def.slots(); i++) sim.add(items.get(i).copy());
                        if (!fits(sim, drops)) continue;
                        for (ItemStack d : drops) insertOut(d);
                        // Harvesting resets the crop to age 0 rather than removing it.
                        level.setBlock(p, c.getStateForAge(0), 3);
                        did = true;
                    }
                }
            }
            case "vacuum" -> {
                for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(6))) {
                    // Items within 6 blocks are merged into the outputs; a partial pickup shrinks
                    // the entity's stack.
                    ItemStack left = insertOut(e.getItem());
                    if (left.getCount() != e.getItem().getCount()) {
                        did = true;
                        if (left.isEmpty()) e.discard();
                        else e.setItem(left);
                    }
                }
            }
            case "breaker" -> {
                // Breaker and placer act every other second, on the block in front along FACING.
                if (t % 40 != 0) return lastActive;
                BlockPos target = pos.relative(getBlockState().getValue(TechBlock.FACING));
                BlockState s = level.getBlockState(target);
                // Air, unbreakable blocks with negative destroy speed and other devices are
                // skipped.
                if (!s.isAir() && s.getDestroySpeed(level, target) >= 0 && !(level.getBlockEntity(target) instanceof TechBE)) {
                    List<ItemStack> drops = Block.getDrops(s, level, target, level.getBlockEntity(target));
                    List<ItemStack> sim = new ArrayList<>();
                    for (int i = def.ins(); i < def.slots(); i++) sim.add(items.get(i).copy());
                    if (fits(sim, drops)) {
                        for (ItemStack d : drops) insertOut(d);
                        // destroyBlock is told not to drop, because the drops are already stored.
                        level.destroyBlock(target, false);
                        did = true;
                    }
                }
            }
            case "placer" -> {
                if (t % 40 != 0) return lastActive;
                BlockPos target = pos.relative(getBlockState().getValue(TechBlock.FACING));
                // Needs a replaceable target; the first slot holding a block item, outputs
                // included, supplies the block's default state.
                if (level.getBlockState(target).canBeReplaced()) {
                    for (ItemStack s : items) {
                        if (s.getItem() instanceof BlockItem bi) {
                            level.setBlock(target, bi.getBlock().defaultBlockState(), 3);
                            s.shrink(1);
                            did = true;
                            break;
                        }
                    }
                }
            }
            case "fisher" -> {
                // Fishing runs every 100 ticks and needs water directly below.
                if (t % 100 != 0) return lastActive;
                if (level.getFluidState(pos.below()).is(Fluids.WATER)) {
                    Item[] pool = {Items.COD, Items.COD, Items.SALMON, Items.SALMON, Items.TROPICAL_FISH,
                            Items.PUFFERFISH, Items.KELP, Items.STICK, Items.BOWL};
                    Item[] treasure = {Items.NAME_TAG, Items.SADDLE, Items.NAUTILUS_SHELL, Items.LILY_PAD,
                            Items.INK_SAC};
                    // One catch in 14 comes from the treasure list; cod and salmon appear twice in
                    // the pool, which doubles their odds.
                    ItemStack catchIt = new ItemStack(level.random.nextInt(14) == 0
                            ? treasure[level.random.nextInt(treasure.length)]
                            : pool[level.random.nextInt(pool.length)]);
                    // A single-item catch either fits or not; if it does not, nothing is charged.
                    if (insertOut(catchIt).isEmpty()) did = true;
                }
            }
            default -> {
            }
        }
        if (did) {
            energy -= cost;
            setChanged();
        }
        return did;
    }

    /** Charge the item in the input slot from stored energy. */
    private boolean tickCharger() {
        ItemStack in = items.get(0);
        // Only items that EnergyItems reports as carriers are charged, and only while this device
        // has energy.
        if (!in.isEmpty() && EnergyItems.isCarrier(in) && energy > 0) {
            int missing = EnergyItems.capacity(in) - EnergyItems.get(in);
            if (missing > 0) {
                // Up to 200 fe per tick, limited by stored energy and by the item's missing
                // charge. For example, 150 stored and 500 missing moves 150.
                int move = Math.min(Math.min(energy, 200), missing);
                EnergyItems.add(in, move);
                energy -= move;
                setChanged();
                return true;
            }
            // already full — hand it off so another item can charge
            if (items.get(1).isEmpty()) {
                items.set(1, in);
                items.set(0, ItemStack.EMPTY);
                setChanged();
            }
        }
        return false;
    }

    /** Drain banked experience. */
    public int takeXp() {
        // Returns and clears aux, which holds the banked experience for the xp behaviour.
        int xp = aux;
        aux = 0;
        setChanged();
        return xp;
    }

    // ---- container ---------------------------------------------------------

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.ixralia." + def.id());
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    public int getContainerSize() {
        return def.slots();
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return new TechMenu(id, inventory, this, data, def);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Output slots never accept items, and canPlaceItemThroughFace applies the same rule to
        // automation.
        if (slot >= def.ins()) return false;
        // Fuel generators accept only what startBurning can burn, using the same per-behaviour
        // checks.
        if (def.type().equals("generator") && def.fuel()) {
            return switch (def.behavior()) {
                case "lava" -> stack.is(Items.LAVA_BUCKET);
                case "nuclear" -> BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(Ixralia.id("uranium_ingot"));
                case "bio" -> stack.has(DataComponents.FOOD) || stack.is(Items.ROTTEN_FLESH)
                        || stack.is(Items.WHEAT_SEEDS) || stack.is(Items.BONE_MEAL)
                        || stack.is(ItemTags.LEAVES) || stack.is(ItemTags.SAPLINGS);
                default -> stack.getBurnTime(RecipeType.SMELTING) > 0
                    || BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(Ixralia.id("fuel_can"));
            };
        }
        if (def.behavior().equals("charger")) {
            return EnergyItems.isCarrier(stack);
        }
        return true;
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        List<Integer> list = new ArrayList<>();
        // The bottom face exposes output slots and the other faces expose inputs; a device with no
        // inputs exposes its outputs on every face.
        boolean outs = side == Direction.DOWN || def.ins() == 0;
        for (int i = outs ? def.ins() : 0; i < (outs ? def.slots() : def.ins()); i++) list.add(i);
        return list.stream().mapToInt(Integer::intValue).toArray();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Items can be taken out through any face, but only from output slots.
        return slot >= def.ins();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The list is rebuilt at the definition's size before loading, so slots missing from the
        // tag come back empty.
        items = NonNullList.withSize(def.slots(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        // total is not saved; the processor sets it again when it picks a recipe, and the smelter
        // on every working tick.
        energy = tag.getInt("Energy");
        progress = tag.getInt("Progress");
        burn = tag.getInt("Burn");
        burnTotal = tag.getInt("BurnTotal");
        aux = tag.getInt("Aux");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putInt("Energy", energy);
        tag.putInt("Progress", progress);
        tag.putInt("Burn", burn);
        tag.putInt("BurnTotal", burnTotal);
        tag.putInt("Aux", aux);
    }

    private static ResourceLocation unused() {
        return null;
    }
}
