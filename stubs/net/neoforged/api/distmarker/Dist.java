// Stand-in for FML's net.neoforged.api.distmarker.Dist (plain host stand-in for this build, not the real library).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() { return this == CLIENT; }

    public boolean isDedicatedServer() { return this == DEDICATED_SERVER; }
}
