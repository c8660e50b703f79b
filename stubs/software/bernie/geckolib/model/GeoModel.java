// Stand-in for GeckoLib's software.bernie.geckolib.model.GeoModel (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.model;

public abstract class GeoModel<T extends software.bernie.geckolib.animatable.GeoAnimatable> {
}
