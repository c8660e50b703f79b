// Stand-in for NeoForge's net.neoforged.neoforge.common.DeferredSpawnEggItem (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common;

import java.util.function.Supplier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

// Spawn egg whose entity type resolves lazily.
public class DeferredSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;
    private final int backgroundColor;
    private final int highlightColor;

    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.typeSupplier = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public EntityType<?> getType() { return typeSupplier.get(); }

    public int getColor(int tintIndex) { return tintIndex == 0 ? backgroundColor : highlightColor; }

    // As SpawnEggItem.useOn: spawns the entity in the clicked block (or on the clicked face of a solid one), uses up one egg.
    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext ctx) {
        // Unlike the real item, clicking a spawner here spawns a mob instead of setting the
        // spawner to this egg's type.
        if (!(ctx.getLevel() instanceof net.minecraft.server.level.ServerLevel level)) return net.minecraft.world.InteractionResult.SUCCESS;
        net.minecraft.core.BlockPos pos = ctx.getClickedPos();
        net.minecraft.core.BlockPos at = level.getBlockState(pos).getCollisionShape(level, pos).isEmpty() ? pos : pos.relative(ctx.getClickedFace());
        if (getType().spawn(level, at, net.minecraft.world.entity.MobSpawnType.SPAWN_EGG) != null) ctx.getItemInHand().shrink(1);
        return net.minecraft.world.InteractionResult.CONSUME;
    }
}
