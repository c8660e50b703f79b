/*
 * Moves items across a cargo network. A manager node searches outward over item conduits from its
 * own position and collects the input and output nodes it finds. It then pulls items from the
 * inventory beside each input into the inventory beside each output on the same channel. Input and
 * output nodes only hold a channel and a filter for the manager to read. One budget of PER_CYCLE
 * items is shared by every input in a pass.
 */
package com.ixralia.tech;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Cargo node. A manager node flood-fills the connected item conduits every 10 ticks and moves up to
 * PER_CYCLE items from input nodes to output nodes on the same channel, respecting each node's filter.
 */

public class CargoBE extends BlockEntity {
    /**
     * Shared by all inputs in one pass; once it reaches zero, the remaining slots and outputs are
     * skipped.
     */
    public static final int PER_CYCLE = 32;
    /**
     * Caps the input and output lists separately, so nodes found after 64 of a kind are ignored.
     */
    public static final int MAX_NODES = 64;
    public int channel;
    private ItemStack filter = ItemStack.EMPTY;

    // last poll counts (multimeter readout)
    public int lastInputs;
    /**
     * Only runNetwork on the manager writes these, and they are not saved, so they read 0 after a
     * reload until the next pass.
     */
    public int lastOutputs;

    public CargoBE(BlockPos pos, BlockState state) { super(Tech.CARGO_BE.get(), pos, state); }
    public Tech.DeviceDef def() { return ((CargoBlock) getBlockState().getBlock()).def; }

    public ItemStack filter() { return filter; }
    public void setFilter(ItemStack f) { filter = f; setChanged(); }
    public void nextChannel() { channel = (channel + 1) % 16; setChanged(); }

    /**
     * An empty filter accepts everything. Otherwise the item and its components must match and the
     * count is ignored, so a one-item filter matches a full stack.
     */
    private boolean allows(ItemStack s) {
        return filter.isEmpty() || ItemStack.isSameItemSameComponents(filter, s);
    }

    /**
     * Returns the first neighbouring inventory in Direction order, asking for the capability on
     * the side facing this node. Conduits and cargo nodes are skipped so the network itself is
     * never taken as the inventory, and null means there is nothing to move from or into.
     */
    private IItemHandler attached(Level level) {
        for (Direction d : Direction.values()) {
            BlockPos n = worldPosition.relative(d);
            Block b = level.getBlockState(n).getBlock();
            if (b instanceof ConduitBlock || b instanceof CargoBlock) continue;
            IItemHandler h = level.getCapability(Capabilities.ItemHandler.BLOCK, n, d.getOpposite());
            if (h != null) return h;
        }
        return null;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CargoBE be) {
        // Runs once every 10 ticks, on the tick whose remainder equals the low three bits of the
        // position: with bits equal to 3 it runs at game times 3, 13 and 23.
        if (level.getGameTime() % 10 != (pos.asLong() & 7)) return; // spread managers over different ticks
        be.runNetwork(level);
    }

    private void runNetwork(Level level) {
        List<CargoBE> inputs = new ArrayList<>();
        List<CargoBE> outputs = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        seen.add(worldPosition);
        frontier.add(worldPosition);
        // The 700 limit counts every position checked, including non-conduit neighbours, which
        // bounds the work per pass.
        while (!frontier.isEmpty() && seen.size() < 700) {
            BlockPos p = frontier.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                if (!level.isLoaded(n) || !seen.add(n)) continue;
                Block b = level.getBlockState(n).getBlock();
                // Only item conduits extend the search; cargo nodes are collected but not searched
                // through, and managers match neither behaviour.
                if (b instanceof ConduitBlock c && c.items) {
                    frontier.add(n);
                } else if (b instanceof CargoBlock cb && level.getBlockEntity(n) instanceof CargoBE node) {
                    if (cb.def.behavior().equals("input") && inputs.size() < MAX_NODES) inputs.add(node);
                    else if (cb.def.behavior().equals("output") && outputs.size() < MAX_NODES) outputs.add(node);
                }
            }
        }
        lastInputs = inputs.size();
        lastOutputs = outputs.size();

        int budget = PER_CYCLE;
        for (CargoBE in : inputs) {
            IItemHandler src = in.attached(level);
            if (src == null) continue;
            for (int slot = 0; slot < src.getSlots() && budget > 0; slot++) {
                ItemStack peek = src.extractItem(slot, 64, true);
                if (peek.isEmpty() || !in.allows(peek)) continue;
                for (CargoBE out : outputs) {
                    if (out.channel != in.channel || !out.allows(peek) || budget <= 0) continue;
                    IItemHandler dst = out.attached(level);
                    // Skips an output whose inventory is the same handler object as the source.
                    if (dst == null || dst == src) continue;
                    // Example: with a peek of 50 and a budget of 32 the sample is 32; if the
                    // output accepts only 20, move is 20 and the budget drops to 12.
                    ItemStack sample = peek.copyWithCount(Math.min(peek.getCount(), budget));
                    ItemStack left = ItemHandlerHelper.insertItem(dst, sample, true);
                    int move = sample.getCount() - left.getCount();
                    if (move <= 0) continue;
                    // The real transfer may differ from the simulation, so anything the output
                    // refuses goes back into the source and only the delivered count is charged.
                    ItemStack taken = src.extractItem(slot, move, false);
                    ItemStack rest = ItemHandlerHelper.insertItem(dst, taken, false);
                    if (!rest.isEmpty()) ItemHandlerHelper.insertItem(src, rest, false);
                    budget -= taken.getCount() - rest.getCount();
                    // Re-peeks so the next output sees the reduced stack; an empty slot ends this
                    // slot's output loop.
                    peek = src.extractItem(slot, 64, true); // refresh
                    if (peek.isEmpty()) break;
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.saveAdditional(tag, r);
        tag.putInt("Channel", channel);
        if (!filter.isEmpty()) tag.put("Filter", filter.save(r));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider r) {
        super.loadAdditional(tag, r);
        channel = tag.getInt("Channel");
        // A missing key or a filter that fails to parse both give no filter.
        filter = tag.contains("Filter")
            ? ItemStack.parse(r, tag.getCompound("Filter")).orElse(ItemStack.EMPTY)
            : ItemStack.EMPTY;
    }
}
