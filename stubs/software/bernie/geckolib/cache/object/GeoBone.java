// Stand-in for GeckoLib's software.bernie.geckolib.cache.object.GeoBone (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.cache.object;

public class GeoBone {
}
