// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoRenderer (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.renderer;

public interface GeoRenderer<T extends software.bernie.geckolib.animatable.GeoAnimatable> {
}
