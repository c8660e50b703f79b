// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Entity (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity;

public abstract class Entity extends net.neoforged.neoforge.attachment.AttachmentHolder implements net.minecraft.world.Nameable {
    public enum RemovalReason { ; }
}
