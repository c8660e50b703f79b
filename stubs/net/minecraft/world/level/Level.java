// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Level (plain host stand-in for this build, not the real library).
package net.minecraft.world.level;

public abstract class Level extends net.neoforged.neoforge.attachment.AttachmentHolder implements LevelAccessor {
    public enum ExplosionInteraction { ; }
}
