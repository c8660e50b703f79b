// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.component.Tool (plain host stand-in for this build, not the real library).
package net.minecraft.world.item.component;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Tool.Rule> rules, float defaultMiningSpeed, int damagePerBlock) {
    /**
     * damage_per_block is read as any int, negatives included, unlike Minecraft, which requires a
     * value that is not negative.
     */
    public static final Codec<Tool> CODEC = RecordCodecBuilder.create(i -> i.group(
            Rule.CODEC.listOf().fieldOf("rules").forGetter(Tool::rules),
            Codec.FLOAT.optionalFieldOf("default_mining_speed", 1f).forGetter(Tool::defaultMiningSpeed),
            Codec.INT.optionalFieldOf("damage_per_block", 1).forGetter(Tool::damagePerBlock)).apply(i, Tool::new));

    public float getMiningSpeed(BlockState state) {
        for (Rule r : rules) if (r.speed.isPresent() && r.matches(state)) return r.speed.get();
        return defaultMiningSpeed;
    }

    public boolean isCorrectForDrops(BlockState state) {
        for (Rule r : rules) if (r.correctForDrops.isPresent() && r.matches(state)) return r.correctForDrops.get();
        return false;
    }

    public record Rule(HolderSet<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        // blocks: "#namespace:tag" or a list of block ids
        private static final Codec<HolderSet<Block>> BLOCKS_CODEC = Codec.either(Codec.STRING, Codec.STRING.listOf()).flatXmap(
                e -> e.map(s -> s.startsWith("#")
                                ? DataResult.success(tagSet(TagKey.create(Registries.BLOCK, ResourceLocation.parse(s.substring(1)))))
                                : DataResult.success(directSet(List.of(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(s))))),
                        l -> DataResult.success(directSet(l.stream().map(s -> BuiltInRegistries.BLOCK.get(ResourceLocation.parse(s))).toList()))),
                set -> set.unwrapKey().<DataResult<Either<String, List<String>>>>map(t -> DataResult.success(Either.left("#" + t.location())))
                        .orElseGet(() -> DataResult.success(Either.right(set.stream().map(h -> BuiltInRegistries.BLOCK.getKey(h.value()).toString()).toList()))));

        /**
         * speed is read as any float, zero and negatives included, unlike Minecraft, which accepts
         * only positive speeds.
         */
        public static final Codec<Rule> CODEC = RecordCodecBuilder.create(i -> i.group(
                BLOCKS_CODEC.fieldOf("blocks").forGetter(Rule::blocks),
                Codec.FLOAT.optionalFieldOf("speed").forGetter(Rule::speed),
                Codec.BOOL.optionalFieldOf("correct_for_drops").forGetter(Rule::correctForDrops)).apply(i, Rule::new));

        public static Rule minesAndDrops(TagKey<Block> tag, float speed) { return new Rule(tagSet(tag), Optional.of(speed), Optional.of(true)); }

        public static Rule deniesDrops(TagKey<Block> tag) { return new Rule(tagSet(tag), Optional.empty(), Optional.of(false)); }

        public static Rule overrideSpeed(TagKey<Block> tag, float speed) { return new Rule(tagSet(tag), Optional.of(speed), Optional.empty()); }

        public static Rule minesAndDrops(List<Block> blocks, float speed) { return new Rule(directSet(blocks), Optional.of(speed), Optional.of(true)); }

        private static HolderSet<Block> tagSet(TagKey<Block> tag) {
            return BuiltInRegistries.BLOCK.getTag(tag).<HolderSet<Block>>map(n -> n).orElseGet(() -> new HolderSet.Named<>(tag));
        }

        private static HolderSet<Block> directSet(List<Block> blocks) {
            return HolderSet.direct(blocks.stream().map(b -> (Holder<Block>) b.builtInRegistryHolder()).toList());
        }

        // A tag set asks the block state (the tag may be bound later); a direct set compares the blocks.
        boolean matches(BlockState state) {
            Optional<TagKey<Block>> tag = blocks.unwrapKey();
            if (tag.isPresent()) return state.is(tag.get());
            for (Holder<Block> h : blocks) if (state.is(h)) return true;
            return false;
        }
    }
}
