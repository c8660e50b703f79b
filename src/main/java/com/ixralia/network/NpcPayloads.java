/*
 * Defines the packets for talking to and trading with tribe NPCs, each a record with its own type
 * id and codec. The server opens a dialogue or shop screen by sending OpenDialogue or OpenShop,
 * whose handlers pass the record to client screen code on the main thread. The client answers with
 * DialogueChoose, ShopBuy, ShopSell or EndTalk, each naming the NPC by entity id. Their handlers
 * run on the server's main thread, ignore any sender that is not a ServerPlayer, and hand the work
 * to DialogueService or to the TribeNpc itself. Every codec writes fields in the order listed and
 * reads them back into the canonical constructor.
 */
package com.ixralia.network;

import com.ixralia.Ixralia;
import com.ixralia.client.ClientPayloadHandlers;
import com.ixralia.npc.DialogueService;
import com.ixralia.npc.TribeNpc;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Tribal NPC dialogue and shop packets. */
public final class NpcPayloads {

	/**
	 * Holds only the nested records and is never instantiated.
	 */
	private NpcPayloads() {
	}

	public record OpenDialogue(int npcId, String node, Component title, Component text,
			List<Component> options, int reputation) implements CustomPacketPayload {
		public static final Type<OpenDialogue> TYPE = new Type<>(Ixralia.id("open_dialogue"));
		/**
		 * Fields are written in the listed order and passed to the constructor in that order, so
		 * reordering one side alone breaks decoding; the options list is prefixed with its element
		 * count.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, OpenDialogue> STREAM_CODEC =
				StreamCodec.composite(
						ByteBufCodecs.VAR_INT, OpenDialogue::npcId,
						ByteBufCodecs.STRING_UTF8, OpenDialogue::node,
						ComponentSerialization.STREAM_CODEC, OpenDialogue::title,
						ComponentSerialization.STREAM_CODEC, OpenDialogue::text,
						ComponentSerialization.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenDialogue::options,
						ByteBufCodecs.VAR_INT, OpenDialogue::reputation,
						OpenDialogue::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}

		public static void handle(OpenDialogue p, IPayloadContext ctx) {
			// enqueueWork moves screen opening onto the main thread, since network handlers can
			// run off it.
			ctx.enqueueWork(() -> ClientPayloadHandlers.openDialogue(p));
		}
	}

	/**
	 * Not a payload on its own: it has no type id and is only encoded as an element of OpenShop's
	 * offer list.
	 */
	public record OfferData(ItemStack stack, int price, int minRep, int minLevel) {
		public static final StreamCodec<RegistryFriendlyByteBuf, OfferData> STREAM_CODEC = StreamCodec.composite(
				ItemStack.STREAM_CODEC, OfferData::stack,
				ByteBufCodecs.VAR_INT, OfferData::price,
				ByteBufCodecs.VAR_INT, OfferData::minRep,
				ByteBufCodecs.VAR_INT, OfferData::minLevel,
				OfferData::new);
	}

	public record OpenShop(int npcId, Component title, int reputation, List<OfferData> offers) implements CustomPacketPayload {
		public static final Type<OpenShop> TYPE = new Type<>(Ixralia.id("open_shop"));
		/**
		 * ItemStack and Component codecs need registry access, which is why these records use
		 * RegistryFriendlyByteBuf.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, OpenShop> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.VAR_INT, OpenShop::npcId,
				ComponentSerialization.STREAM_CODEC, OpenShop::title,
				ByteBufCodecs.VAR_INT, OpenShop::reputation,
				OfferData.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenShop::offers,
				OpenShop::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}

		public static void handle(OpenShop p, IPayloadContext ctx) {
			ctx.enqueueWork(() -> ClientPayloadHandlers.openShop(p));
		}
	}

	public record DialogueChoose(int npcId, String node, int index) implements CustomPacketPayload {
		public static final Type<DialogueChoose> TYPE = new Type<>(Ixralia.id("dialogue_choose"));
		public static final StreamCodec<RegistryFriendlyByteBuf, DialogueChoose> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.VAR_INT, DialogueChoose::npcId,
				ByteBufCodecs.STRING_UTF8, DialogueChoose::node,
				ByteBufCodecs.VAR_INT, DialogueChoose::index,
				DialogueChoose::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}

		public static void handle(DialogueChoose p, IPayloadContext ctx) {
			ctx.enqueueWork(() -> {
				// The pattern both filters and casts; a sender that is not a ServerPlayer makes
				// the handler do nothing.
				if (ctx.player() instanceof ServerPlayer sp) {
					DialogueService.choose(sp, p.npcId, p.node, p.index);
				}
			});
		}
	}

	public record ShopBuy(int npcId, int offerIndex, int count) implements CustomPacketPayload {
		public static final Type<ShopBuy> TYPE = new Type<>(Ixralia.id("shop_buy"));
		public static final StreamCodec<RegistryFriendlyByteBuf, ShopBuy> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.VAR_INT, ShopBuy::npcId,
				ByteBufCodecs.VAR_INT, ShopBuy::offerIndex,
				ByteBufCodecs.VAR_INT, ShopBuy::count,
				ShopBuy::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}

		public static void handle(ShopBuy p, IPayloadContext ctx) {
			ctx.enqueueWork(() -> {
				if (ctx.player() instanceof ServerPlayer sp) {
					DialogueService.BuyResult r = DialogueService.buy(sp, p.npcId, p.offerIndex, p.count);
					// Each listed result becomes a translation key; any other result falls to
					// default, gets null, and produces no message.
					String key = switch (r) {
						case NO_MONEY -> "ixralia.shop.no_money";
						case LOCKED_REPUTATION -> "ixralia.shop.locked_reputation";
						case LOCKED_LEVEL -> "ixralia.shop.locked_level";
						case OK -> "ixralia.shop.bought";
						default -> null;
					};
					if (key != null) {
						// The second argument true shows the text on the action bar instead of in
						// chat.
						sp.displayClientMessage(Component.translatable(key), true);
					}
				}
			});
		}
	}

	public record ShopSell(int npcId, int slot) implements CustomPacketPayload {
		public static final Type<ShopSell> TYPE = new Type<>(Ixralia.id("shop_sell"));
		public static final StreamCodec<RegistryFriendlyByteBuf, ShopSell> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.VAR_INT, ShopSell::npcId,
				ByteBufCodecs.VAR_INT, ShopSell::slot,
				ShopSell::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}

		public static void handle(ShopSell p, IPayloadContext ctx) {
			ctx.enqueueWork(() -> {
				if (ctx.player() instanceof ServerPlayer sp) {
					long got = DialogueService.sell(sp, p.npcId, p.slot);
					// A positive amount reports the sale with that number, for example 12 gives
					// "sold" with argument 12; zero or less shows the not-wanted message.
					sp.displayClientMessage(got > 0
							? Component.translatable("ixralia.shop.sold", got)
							: Component.translatable("ixralia.shop.not_wanted"), true);
				}
			});
		}
	}

	public record EndTalk(int npcId) implements CustomPacketPayload {
		public static final Type<EndTalk> TYPE = new Type<>(Ixralia.id("end_talk"));
		public static final StreamCodec<RegistryFriendlyByteBuf, EndTalk> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.VAR_INT, EndTalk::npcId, EndTalk::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}

		public static void handle(EndTalk p, IPayloadContext ctx) {
			ctx.enqueueWork(() -> {
				if (ctx.player() instanceof ServerPlayer sp) {
					// The id is looked up only in the player's current level; a missing entity
					// gives null, which fails the instanceof check, so nothing happens.
					Entity e = sp.level().getEntity(p.npcId);
					if (e instanceof TribeNpc npc) {
						npc.stopTalking();
					}
				}
			});
		}
	}
}
