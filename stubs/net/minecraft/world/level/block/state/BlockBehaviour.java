// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.BlockBehaviour (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.block.state;

import java.util.function.Function;
import java.util.function.ToIntFunction;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;
    protected final float friction;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
        this.friction = properties.friction;
    }

    public Properties properties() { return properties; }

    protected abstract com.mojang.serialization.MapCodec<? extends Block> codec();

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    @Nullable
    protected net.minecraft.world.MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) { return null; }

    /** Called for a neighbour change in {@code direction}; returns the state this block should become. */
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, net.minecraft.world.level.LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    protected void entityInside(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) {}

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected boolean isRandomlyTicking(BlockState state) { return isRandomlyTicking; }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }

    /** Turns a horizontal "facing" value, the way the vanilla facing blocks do. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Minecraft's base rotate returns the state unchanged and leaves turning to each block;
        // this stub turns any property named "facing" that holds a Direction, so a north-facing
        // state rotated clockwise by 90 degrees becomes east-facing when east is an allowed value.
        for (Property<?> p : state.getProperties()) {
            if (p.getName().equals("facing") && p.getValueClass() == Direction.class) {
                Direction d = (Direction) state.getValue(p);
                Direction r = rotation.rotate(d);
                if (p.getPossibleValues().contains(r)) return state.setValue((Property) p, r);
            }
        }
        return state;
    }

    /** Plain drops (no loot tables): the block's own item unless it has no loot table. */
    protected java.util.List<ItemStack> getDrops(BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder params) {
        // Minecraft rolls the block's loot table from the params here; this stub ignores the
        // params and gives one of the block's own item, or nothing when that item is empty.
        if (properties.noLootTable) return java.util.List.of();
        ItemStack stack = new ItemStack(state.getBlock().asItem());
        return stack.isEmpty() ? java.util.List.of() : java.util.List.of(stack);
    }

    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // The player is ignored here, unlike Minecraft, which uses the player's mining speed and
        // divides by 30 only with the correct tool and by 100 otherwise; in this stub a destroy
        // time of 1.5 gives 1 / 1.5 / 30, about 0.022 per tick, with any tool.
        float speed = state.getDestroySpeed(level, pos);
        return speed < 0 ? 0 : speed == 0 ? 1 : 1 / speed / 30;
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        boolean isAir;
        boolean liquid;
        boolean replaceable;
        boolean noLootTable;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        Function<BlockState, MapColor> mapColor = s -> MapColor.NONE;
        PushReaction pushReaction = PushReaction.NORMAL;
        float friction = 0.6F;

        private Properties() {}


        public static Properties of() { return new Properties(); }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties p = ofLegacyCopy(block);
            return p;
        }

        public static Properties ofLegacyCopy(BlockBehaviour block) {
            Properties o = block.properties, p = new Properties();
            p.hasCollision = o.hasCollision;
            p.canOcclude = o.canOcclude;
            p.explosionResistance = o.explosionResistance;
            p.destroyTime = o.destroyTime;
            p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.isRandomlyTicking = o.isRandomlyTicking;
            p.isAir = o.isAir;
            p.liquid = o.liquid;
            p.replaceable = o.replaceable;
            p.noLootTable = o.noLootTable;
            p.soundType = o.soundType;
            p.lightEmission = o.lightEmission;
            p.mapColor = o.mapColor;
            p.pushReaction = o.pushReaction;
            p.friction = o.friction;
            return p;
        }

        public Properties mapColor(MapColor color) { mapColor = s -> color; return this; }

        public Properties mapColor(Function<BlockState, MapColor> color) { mapColor = color; return this; }

        public Properties noCollission() { hasCollision = false; canOcclude = false; return this; }

        public Properties noOcclusion() { canOcclude = false; return this; }

        public Properties sound(SoundType sound) { soundType = sound; return this; }

        public Properties lightLevel(ToIntFunction<BlockState> light) { lightEmission = light; return this; }

        public Properties strength(float destroyTime, float explosionResistance) {
            return destroyTime(destroyTime).explosionResistance(explosionResistance);
        }

        public Properties strength(float strength) { return strength(strength, strength); }

        public Properties instabreak() { return strength(0.0f); }

        public Properties destroyTime(float time) { destroyTime = time; return this; }

        public Properties explosionResistance(float resistance) { explosionResistance = Math.max(0, resistance); return this; }

        public Properties randomTicks() { isRandomlyTicking = true; return this; }

        public Properties noLootTable() { this.noLootTable = true; return this; }

        public Properties air() { isAir = true; return this; }

        public Properties liquid() { liquid = true; return this; }

        public Properties replaceable() { replaceable = true; return this; }

        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }

        public Properties pushReaction(PushReaction reaction) { pushReaction = reaction; return this; }

        public Properties friction(float friction) { this.friction = friction; return this; }
    }
}
