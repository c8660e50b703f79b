// Stand-in for NeoForge's net.neoforged.neoforge.common.DeferredSpawnEggItem (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common;

import java.util.function.Supplier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

// Spawn egg whose entity type resolves lazily. The real one wants EntityType<? extends Mob>; the mod passes a wider supplier.
public class DeferredSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<?>> typeSupplier;
    private final int backgroundColor;
    private final int highlightColor;

    public DeferredSpawnEggItem(Supplier<? extends EntityType<?>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.typeSupplier = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public EntityType<?> getType() { return typeSupplier.get(); }

    public int getColor(int tintIndex) { return tintIndex == 0 ? backgroundColor : highlightColor; }
}
