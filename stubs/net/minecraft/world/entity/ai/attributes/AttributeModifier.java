// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.AttributeModifier (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.attributes;

public record AttributeModifier(net.minecraft.resources.ResourceLocation id, double amount, AttributeModifier.Operation operation) {
    public enum Operation implements net.minecraft.util.StringRepresentable { ; }
}
