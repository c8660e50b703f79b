// Stand-in for GeckoLib's software.bernie.geckolib.animation.PlayState (plain host stand-in for this build, not the real library).
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE, STOP
}
