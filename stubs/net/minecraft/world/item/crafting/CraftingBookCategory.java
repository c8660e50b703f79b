// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.CraftingBookCategory (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public enum CraftingBookCategory implements net.minecraft.util.StringRepresentable {
    BUILDING("building"), REDSTONE("redstone"), EQUIPMENT("equipment"), MISC("misc");

    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.flatXmap(n -> {
        for (CraftingBookCategory c : values()) if (c.name.equals(n)) return DataResult.success(c);
        return DataResult.error(() -> "Unknown crafting category " + n);
    }, c -> DataResult.success(c.name));

    private final String name;

    CraftingBookCategory(String name) { this.name = name; }

    public String getSerializedName() { return name; }
}
