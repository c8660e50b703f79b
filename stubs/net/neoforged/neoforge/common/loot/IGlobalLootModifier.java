// Stand-in for NeoForge's net.neoforged.neoforge.common.loot.IGlobalLootModifier (plain host stand-in for this build, not the real library).
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    // The real one is LootItemCondition.DIRECT_CODEC.listOf(); the stand-in has no condition codecs, so only an empty list decodes.
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.STRING.listOf().flatXmap(
            list -> list.isEmpty() ? DataResult.success(new LootItemCondition[0])
                    : DataResult.error(() -> "Loot conditions are not supported by this stand-in: " + list),
            arr -> arr.length == 0 ? DataResult.success(List.<String>of())
                    : DataResult.error(() -> "Loot conditions cannot be encoded by this stand-in"));

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    MapCodec<? extends IGlobalLootModifier> codec();
}
