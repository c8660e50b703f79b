// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoEntityRenderer (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.renderer;

public class GeoEntityRenderer<T extends net.minecraft.world.entity.Entity & software.bernie.geckolib.animatable.GeoAnimatable> extends net.minecraft.client.renderer.entity.EntityRenderer<T> implements GeoRenderer<T> {
}
