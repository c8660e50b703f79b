// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.BlockCapability (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

// Keeps the providers registered through RegisterCapabilitiesEvent; Level.getCapability delegates to getCapability here.
public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    final Map<Block, List<IBlockCapabilityProvider<T, C>>> blockProviders = new IdentityHashMap<>();
    final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> blockEntityProviders = new IdentityHashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name, typeClass, contextClass);
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    public ResourceLocation name() { return name; }

    public Class<T> typeClass() { return typeClass; }

    public Class<C> contextClass() { return contextClass; }

    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        if (state == null) state = level.getBlockState(pos);
        for (IBlockCapabilityProvider<T, C> p : blockProviders.getOrDefault(state.getBlock(), List.of())) {
            T cap = p.getCapability(level, pos, state, blockEntity, context);
            if (cap != null) return cap;
        }
        if (blockEntity != null) {
            for (ICapabilityProvider<BlockEntity, C, T> p : blockEntityProviders.getOrDefault(blockEntity.getType(), List.of())) {
                T cap = p.getCapability(blockEntity, context);
                if (cap != null) return cap;
            }
        }
        return vanillaItemHandler(blockEntity, context);
    }

    // NeoForge itself registers the item handler of vanilla containers (chests, barrels, furnaces, hoppers...).
    @SuppressWarnings("unchecked")
    @Nullable
    private T vanillaItemHandler(@Nullable BlockEntity be, C context) {
        // This fallback wraps any minecraft-namespace Container, and only after every registered
        // provider returned null. NeoForge registers vanilla types one by one, so a double chest
        // is exposed as one combined inventory there but as a single half here.
        if (this != Capabilities.ItemHandler.BLOCK || !(be instanceof Container c)) return null;
        var id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType());
        if (id == null || !id.getNamespace().equals("minecraft")) return null;
        return (T) (c instanceof WorldlyContainer w ? new SidedInvWrapper(w, (Direction) context) : new InvWrapper(c));
    }

    void addBlock(Block block, IBlockCapabilityProvider<T, C> provider) {
        blockProviders.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    @SuppressWarnings("unchecked")
    void addBlockEntity(BlockEntityType<?> type, ICapabilityProvider<?, C, T> provider) {
        blockEntityProviders.computeIfAbsent(type, b -> new ArrayList<>()).add((ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    @Override public String toString() { return "BlockCapability[" + name + "]"; }
}
