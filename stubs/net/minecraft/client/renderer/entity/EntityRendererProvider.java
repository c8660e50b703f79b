// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.entity.EntityRendererProvider (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;

@FunctionalInterface
public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    EntityRenderer<T> create(Context context);

    // What renderer constructors get: baked model layers (empty parts here) and the model manager.
    public static class Context {
        private final ModelManager modelManager = new ModelManager();

        public ModelPart bakeLayer(ModelLayerLocation layer) { return new ModelPart(Map.of()); }

        public ModelManager getModelManager() { return modelManager; }
    }
}
