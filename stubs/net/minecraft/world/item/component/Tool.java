// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.component.Tool (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.component;

public record Tool(java.util.List<Tool.Rule> rules, float defaultMiningSpeed, int damagePerBlock) {
    public record Rule(net.minecraft.core.HolderSet<net.minecraft.world.level.block.Block> blocks, java.util.Optional<Float> speed, java.util.Optional<Boolean> correctForDrops) {}
}
