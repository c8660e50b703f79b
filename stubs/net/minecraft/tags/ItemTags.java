// Stand-in for Minecraft 1.21.1's net.minecraft.tags.ItemTags (plain host stand-in for this build, not the real library).
package net.minecraft.tags;

public class ItemTags {
    public static final TagKey<net.minecraft.world.item.Item> AXES = create("axes");
    public static final TagKey<net.minecraft.world.item.Item> CHEST_ARMOR = create("chest_armor");
    public static final TagKey<net.minecraft.world.item.Item> FISHES = create("fishes");
    public static final TagKey<net.minecraft.world.item.Item> FOOT_ARMOR = create("foot_armor");
    public static final TagKey<net.minecraft.world.item.Item> HEAD_ARMOR = create("head_armor");
    public static final TagKey<net.minecraft.world.item.Item> LEAVES = create("leaves");
    public static final TagKey<net.minecraft.world.item.Item> LEG_ARMOR = create("leg_armor");
    public static final TagKey<net.minecraft.world.item.Item> LOGS = create("logs");
    public static final TagKey<net.minecraft.world.item.Item> MEAT = create("meat");
    public static final TagKey<net.minecraft.world.item.Item> PLANKS = create("planks");
    public static final TagKey<net.minecraft.world.item.Item> SAPLINGS = create("saplings");
    public static final TagKey<net.minecraft.world.item.Item> SWORDS = create("swords");
    public static final TagKey<net.minecraft.world.item.Item> WOOL = create("wool");

    private static TagKey<net.minecraft.world.item.Item> create(String name) {
        return TagKey.create(net.minecraft.core.registries.Registries.ITEM, net.minecraft.resources.ResourceLocation.withDefaultNamespace(name));
    }

    public static TagKey<net.minecraft.world.item.Item> create(net.minecraft.resources.ResourceLocation id) { return TagKey.create(net.minecraft.core.registries.Registries.ITEM, id); }
}
