// Stand-in for NeoForge's net.neoforged.neoforge.common.Tags (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common;

public class Tags {
    public static class EntityTypes {}
}
