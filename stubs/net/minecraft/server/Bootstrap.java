// Stand-in for Minecraft 1.21.1's net.minecraft.server.Bootstrap (plain host stand-in for this build, not the real library).
package net.minecraft.server;

// Fills the built-in registries with the vanilla content before any mod code runs.
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        for (Class<?> c : new Class<?>[] { net.minecraft.sounds.SoundEvents.class, net.minecraft.world.level.material.Fluids.class,
                net.minecraft.world.level.block.Blocks.class, net.minecraft.world.effect.MobEffects.class,
                net.minecraft.world.entity.ai.attributes.Attributes.class, net.minecraft.core.particles.ParticleTypes.class,
                net.minecraft.core.component.DataComponents.class, net.minecraft.world.item.ArmorMaterials.class,
                net.minecraft.world.item.Items.class, net.minecraft.world.item.alchemy.Potions.class,
                net.minecraft.world.entity.EntityType.class, net.minecraft.world.level.block.entity.BlockEntityType.class,
                net.minecraft.world.inventory.MenuType.class, net.minecraft.world.item.crafting.RecipeType.class,
                net.minecraft.world.item.crafting.RecipeSerializer.class }) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
