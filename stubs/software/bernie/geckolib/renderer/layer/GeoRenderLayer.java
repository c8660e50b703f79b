// Stand-in for GeckoLib's software.bernie.geckolib.renderer.layer.GeoRenderLayer (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.renderer.layer;

public abstract class GeoRenderLayer<T extends software.bernie.geckolib.animatable.GeoAnimatable> {
}
