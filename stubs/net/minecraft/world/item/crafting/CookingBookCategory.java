// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.crafting.CookingBookCategory (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public enum CookingBookCategory implements net.minecraft.util.StringRepresentable {
    FOOD("food"), BLOCKS("blocks"), MISC("misc");

    public static final Codec<CookingBookCategory> CODEC = Codec.STRING.flatXmap(n -> {
        for (CookingBookCategory c : values()) if (c.name.equals(n)) return DataResult.success(c);
        return DataResult.error(() -> "Unknown cooking category " + n);
    }, c -> DataResult.success(c.name));

    private final String name;

    CookingBookCategory(String name) { this.name = name; }

    public String getSerializedName() { return name; }
}
