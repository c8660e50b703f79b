// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoAnimatable (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animatable;

public interface GeoAnimatable {
}
