// Stand-in for Minecraft 1.21.1's net.minecraft.server.ReloadableServerRegistries (plain host stand-in for this build, not the real library).
package net.minecraft.server;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class ReloadableServerRegistries {
    public static class Holder {
        private final RegistryAccess.Frozen registries;

        public Holder(RegistryAccess.Frozen registries) {
            this.registries = registries;
        }

        public RegistryAccess.Frozen get() { return registries; }

        /** The loot table registered under the key, else an empty table named by the key (the vanilla tables are not shipped). */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return registries.registry(Registries.LOOT_TABLE).map((Registry<LootTable> r) -> r.get(key)).orElseGet(() -> {
                LootTable table = new LootTable(LootContextParamSets.EMPTY, List.of());
                table.setLootTableId(key.location());
                return table;
            });
        }
    }
}
