package com.ixralia.rpg;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * A class's talent tree - a flat list of nodes, each gated behind its parents. The
 * {@code (x, y)} positions are authored in the data.
 *
 * <p>Learning a node spends {@code cost} {@link PlayerRpgData#getStatPoints() stat points}
 * and needs at least one id in {@code requires} to be learned.
 *
 * <p>{@code kind} decides what the node does:
 * <ul>
 *   <li>{@link Kind#STAT} - {@code +amount} to {@code stat}.</li>
 *   <li>{@link Kind#ATTR} - a permanent {@code amount} to {@code attribute} with {@code operation}.</li>
 *   <li>{@link Kind#ABILITY} - learns {@code ability}.</li>
 *   <li>{@link Kind#RANK} - raises {@code ability} by 1.</li>
 * </ul>
 */
public record TalentTree(List<Node> nodes) {
    /**
     * The data is an object with a "nodes" list, not a bare list.
     */
    public static final Codec<TalentTree> CODEC = Node.CODEC.listOf().fieldOf("nodes")
        .xmap(TalentTree::new, TalentTree::nodes).codec();

    public enum Kind implements StringRepresentable {
        /**
         * These lowercase names are what the "kind" field holds.
         */
        STAT("stat"), ATTR("attr"), ABILITY("ability"), RANK("rank");

        public static final Codec<Kind> CODEC = StringRepresentable.fromEnum(Kind::values);
        private final String id;

        Kind(String id) {
            this.id = id;
        }

        @Override
        public String getSerializedName() {
            return id;
        }
    }

    /**
     * x and y only place the node; which of the other fields matter depends on kind, the rest stay
     * at their defaults.
     */
    public record Node(String id, int x, int y, List<String> requires, int minLevel,
                       int cost, Kind kind, Optional<Stat> stat,
                       Optional<Holder<Attribute>> attribute, double amount,
                       AttributeModifier.Operation operation,
                       Optional<ResourceLocation> ability) {
        /**
         * Defaults: no parents, min_level 1, cost 1, amount 0, operation add_value; a STAT node
         * without stat, or ATTR without attribute, does nothing.
         */
        public static final Codec<Node> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(Node::id),
            Codec.INT.fieldOf("x").forGetter(Node::x),
            Codec.INT.fieldOf("y").forGetter(Node::y),
            Codec.STRING.listOf().optionalFieldOf("requires", List.of()).forGetter(Node::requires),
            Codec.INT.optionalFieldOf("min_level", 1).forGetter(Node::minLevel),
            Codec.INT.optionalFieldOf("cost", 1).forGetter(Node::cost),
            Kind.CODEC.fieldOf("kind").forGetter(Node::kind),
            Stat.CODEC.optionalFieldOf("stat").forGetter(Node::stat),
            Attribute.CODEC.optionalFieldOf("attribute").forGetter(Node::attribute),
            Codec.DOUBLE.optionalFieldOf("amount", 0.0).forGetter(Node::amount),
            AttributeModifier.Operation.CODEC.optionalFieldOf(
                "operation", AttributeModifier.Operation.ADD_VALUE).forGetter(Node::operation),
            ResourceLocation.CODEC.optionalFieldOf("ability").forGetter(Node::ability)
        ).apply(i, Node::new));
    }

    public Optional<Node> node(String id) {
        // Linear scan; the first node with a given id wins, so a later duplicate is never found.
        for (Node n : nodes) if (n.id().equals(id)) return Optional.of(n);
        return Optional.empty();
    }
}
