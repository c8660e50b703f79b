/*
 * Handles four client-to-server requests for abilities and talents: casting a slotted ability,
 * learning a talent node, paying for a talent reset, and binding or clearing an ability slot. Each
 * record pairs a type id and a stream codec with a static handler. Each handler first requires the
 * sender to be a ServerPlayer and ignores the packet otherwise. The talent and slot handlers
 * change the player's RPG data attachment through the rules classes, then push the new state to
 * the client through PlayerSyncEvents. Casting sends no sync here and only reports failures as red
 * action-bar text.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.ability.AbilityDefinition;
import com.ixralia.ability.AbilityExecutor;
import com.ixralia.ability.AbilityRules;
import com.ixralia.event.PlayerSyncEvents;
import com.ixralia.npc.Currency;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.TalentRules;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Abilities & talents gameplay packets.
 */
public final class AbilityPayloads {

    private AbilityPayloads() {}

    /** Server-bound: cast the ability bound to {@code slot}. */
    public record Cast(int slot) implements CustomPacketPayload {
        public static final Type<Cast> TYPE = new Type<>(Ixralia.id("cast_ability"));
        /**
         * The slot travels as a single VarInt and is not range-checked while decoding, so any int
         * the client sends reaches AbilityExecutor.cast unchanged.
         */
        public static final StreamCodec<ByteBuf, Cast> STREAM_CODEC =
                ByteBufCodecs.VAR_INT.map(Cast::new, Cast::slot);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(Cast payload, IPayloadContext context) {
            // Dead players and spectators are dropped before casting, so their casts do nothing
            // and show no message.
            if (!(context.player() instanceof ServerPlayer player) || !player.isAlive() || player.isSpectator()) {
                return;
            }
            AbilityExecutor.CastResult result = AbilityExecutor.cast(player, payload.slot());
            // Each failure result maps to a translation key and OK maps to null. Because this is a
            // switch expression over an enum with no default, adding a CastResult constant without
            // a case here stops compilation.
            String reason = switch (result) {
                case OK -> null;
                case EMPTY_SLOT -> "ixralia.cast.empty";
                case NOT_LEARNED -> "ixralia.cast.not_learned";
                case COOLDOWN -> "ixralia.cast.cooldown";
                case NO_MANA -> "ixralia.cast.no_mana";
            };
            if (reason != null) {
                // The true flag puts the message in the action bar above the hotbar instead of the
                // chat log.
                player.displayClientMessage(Component.translatable(reason).withStyle(ChatFormatting.RED), true);
            }
        }
    }

    /** Server-bound: learn a talent node of the given class. */
    public record LearnTalent(ResourceLocation classId, String node) implements CustomPacketPayload {
        public static final Type<LearnTalent> TYPE = new Type<>(Ixralia.id("learn_talent"));
        public static final StreamCodec<ByteBuf, LearnTalent> STREAM_CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, LearnTalent::classId,
                ByteBufCodecs.STRING_UTF8, LearnTalent::node,
                LearnTalent::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(LearnTalent payload, IPayloadContext context) {
            if (!(context.player() instanceof ServerPlayer player)) return;
            PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
            // A refresh is sent only when learn reports success, so a rejected node request
            // changes nothing and sends nothing back.
            if (TalentRules.learn(player.registryAccess(), data, payload.classId(), payload.node())) {
                PlayerSyncEvents.refresh(player);
            }
        }
    }

    /**
     * Server-bound: requests a talent reset. Costs {@code 5 * level} unless the player is in
     * creative mode.
     */
    public record ResetTalents() implements CustomPacketPayload {
        public static final Type<ResetTalents> TYPE = new Type<>(Ixralia.id("reset_talents"));
        /**
         * The payload has no fields, so the unit codec writes no bytes and decoding always returns
         * this one shared instance.
         */
        public static final StreamCodec<ByteBuf, ResetTalents> STREAM_CODEC = StreamCodec.unit(new ResetTalents());

        /** The cost of a reset at the current level. */
        public static long cost(PlayerRpgData data) {
            // The level is multiplied as a long, so a high level cannot overflow int arithmetic.
            // Example: level 12 gives 5 × 12 = 60.
            return 5L * data.getLevel();
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ResetTalents payload, IPayloadContext context) {
            if (!(context.player() instanceof ServerPlayer player)) return;
            PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
            // This returns before any charge, so a player with no talents is never billed and gets
            // no message.
            if (data.getTalents().isEmpty()) return;  // nothing to reset
            // Creative players (instabuild) skip payment entirely, because the && short-circuits
            // before Currency.pay is called. For everyone else, a false result from pay shows the
            // price and stops before the reset.
            if (!player.getAbilities().instabuild && !Currency.pay(player, cost(data))) {
                player.displayClientMessage(
                        Component.translatable("ixralia.talents.reset_no_money", cost(data)).withStyle(ChatFormatting.RED),
                        true);
                return;
            }
            // The reset runs only after the price was paid or waived. It is followed by a full
            // refresh and then a green confirmation.
            TalentRules.reset(player.registryAccess(), data);
            PlayerSyncEvents.refresh(player);
            player.displayClientMessage(
                    Component.translatable("ixralia.talents.reset_done").withStyle(ChatFormatting.GREEN), true);
        }
    }

    /**
     * Server-bound: binds {@code ability} to {@code slot}, or clears the slot when absent.
     * The server re-validates the rank, usability and slot fit.
     */
    public record SetSlot(int slot, Optional<ResourceLocation> ability) implements CustomPacketPayload {
        public static final Type<SetSlot> TYPE = new Type<>(Ixralia.id("set_ability_slot"));
        public static final StreamCodec<ByteBuf, SetSlot> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SetSlot::slot,
                ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), SetSlot::ability,
                SetSlot::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(SetSlot payload, IPayloadContext context) {
            if (!(context.player() instanceof ServerPlayer player)) return;
            PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
            // Valid slots are 0 to AbilityRules.SLOTS - 1. An out-of-range slot returns before any
            // change or sync.
            if (payload.slot() < 0 || payload.slot() >= AbilityRules.SLOTS) return;
            if (payload.ability().isEmpty()) {
                // An absent ability clears the slot by storing null, with no further checks.
                data.setSlot(payload.slot(), null);
            } else {
                ResourceLocation id = payload.ability().get();
                Optional<AbilityDefinition> def = AbilityRules.get(player.registryAccess(), id);
                // Four checks: the id must exist in the registry, the player must hold at least
                // rank 1, the rules must call the ability usable, and it must fit this slot. Any
                // failure returns silently without a sync.
                if (def.isEmpty() || data.getAbilityRank(id) <= 0
                        || !AbilityRules.isUsable(player.registryAccess(), data, id)
                        || !AbilityRules.fitsSlot(def.get(), payload.slot())) {
                    return;
                }
                data.setSlot(payload.slot(), id);
            }
            // This uses sync rather than the refresh the talent handlers send after their changes.
            PlayerSyncEvents.sync(player);
        }
    }
}
