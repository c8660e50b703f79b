/*
 * Registers every custom packet of the mod with NeoForge when RegisterPayloadHandlersEvent fires,
 * pairing each type id with its codec and handler. playToClient entries are encoded by the server
 * and handled on the client; playToServer entries travel the other way. All types share the
 * registrar version "1", so a change to any codec here changes the wire format under that one
 * version string. The send helpers elsewhere check hasChannel against these registered types
 * before sending, so a type left out of this method can never be delivered.
 */
package com.ixralia.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "ixralia")
public class ModNetwork {

	@SubscribeEvent
	public static void register(RegisterPayloadHandlersEvent event) {
		// The version string labels all payloads registered through this registrar; both sides
		// must agree on it.
		PayloadRegistrar r = event.registrar("1");
		r.playToClient(SyncRpgDataPayload.TYPE, SyncRpgDataPayload.STREAM_CODEC, SyncRpgDataPayload::handle);
		r.playToClient(SyncManaPayload.TYPE, SyncManaPayload.STREAM_CODEC, SyncManaPayload::handle);
		// Client-bound: the handler defers opening the creation screen to the client's main
		// thread.
		r.playToClient(OpenCreationPayload.TYPE, OpenCreationPayload.STREAM_CODEC, OpenCreationPayload::handle);
		// The first two server-bound types: their handlers run on the server for input sent by a
		// client.
		r.playToServer(RacialInputPayload.TYPE, RacialInputPayload.STREAM_CODEC, RacialInputPayload::handle);
		r.playToServer(ChooseOriginPayload.TYPE, ChooseOriginPayload.STREAM_CODEC, ChooseOriginPayload::handle);
		// Allies
		r.playToClient(AllyPayloads.Sync.TYPE, AllyPayloads.Sync.STREAM_CODEC, AllyPayloads.Sync::handle);
		// Allies use a matching pair, Sync to the client and Request to the server.
		r.playToServer(AllyPayloads.Request.TYPE, AllyPayloads.Request.STREAM_CODEC, AllyPayloads.Request::handle);
		// Pets
		r.playToClient(PetPayloads.Sync.TYPE, PetPayloads.Sync.STREAM_CODEC, PetPayloads.Sync::handle);
		// Pets have two client-bound types, Sync and Roster, and two server-bound ones,
		// RosterAction and Request.
		r.playToClient(PetPayloads.Roster.TYPE, PetPayloads.Roster.STREAM_CODEC, PetPayloads.Roster::handle);
		r.playToServer(PetPayloads.RosterAction.TYPE, PetPayloads.RosterAction.STREAM_CODEC, PetPayloads.RosterAction::handle);
		r.playToServer(PetPayloads.Request.TYPE, PetPayloads.Request.STREAM_CODEC, PetPayloads.Request::handle);
		// Trinkets and evolution
		r.playToServer(OpenTrinketsPayload.TYPE, OpenTrinketsPayload.STREAM_CODEC, OpenTrinketsPayload::handle);
		// Trinket and evolution packets are server-bound only; nothing is sent back through a
		// dedicated type here.
		r.playToServer(EvolvePayload.TYPE, EvolvePayload.STREAM_CODEC, EvolvePayload::handle);
		// Explored-terrain map
		r.playToClient(MapSyncPayload.TYPE, MapSyncPayload.STREAM_CODEC, MapSyncPayload::handle);
		// Waypoints
		r.playToClient(WaypointPayloads.Sync.TYPE, WaypointPayloads.Sync.STREAM_CODEC, WaypointPayloads.Sync::handle);
		// Waypoints follow the same split as allies: Sync down to the client, Action up to the
		// server.
		r.playToServer(WaypointPayloads.Action.TYPE, WaypointPayloads.Action.STREAM_CODEC, WaypointPayloads.Action::handle);
		// NPC dialogue / shop / talking
		r.playToClient(NpcPayloads.OpenDialogue.TYPE, NpcPayloads.OpenDialogue.STREAM_CODEC, NpcPayloads.OpenDialogue::handle);
		// For NPCs only the two screen-opening types are client-bound; choosing, buying, selling
		// and ending a talk are all server-bound.
		r.playToClient(NpcPayloads.OpenShop.TYPE, NpcPayloads.OpenShop.STREAM_CODEC, NpcPayloads.OpenShop::handle);
		r.playToServer(NpcPayloads.DialogueChoose.TYPE, NpcPayloads.DialogueChoose.STREAM_CODEC, NpcPayloads.DialogueChoose::handle);
		r.playToServer(NpcPayloads.ShopBuy.TYPE, NpcPayloads.ShopBuy.STREAM_CODEC, NpcPayloads.ShopBuy::handle);
		r.playToServer(NpcPayloads.ShopSell.TYPE, NpcPayloads.ShopSell.STREAM_CODEC, NpcPayloads.ShopSell::handle);
		r.playToServer(NpcPayloads.EndTalk.TYPE, NpcPayloads.EndTalk.STREAM_CODEC, NpcPayloads.EndTalk::handle);
		// Quest Book
		r.playToClient(QuestPayloads.Sync.TYPE, QuestPayloads.Sync.STREAM_CODEC, QuestPayloads.Sync::handle);
		r.playToServer(QuestPayloads.Action.TYPE, QuestPayloads.Action.STREAM_CODEC, QuestPayloads.Action::handle);
		r.playToServer(QuestPayloads.Book.TYPE, QuestPayloads.Book.STREAM_CODEC, QuestPayloads.Book::handle);
		// Colony packets sit under the quest header with no heading of their own, as does the
		// quest marker below.
		r.playToClient(ColonyPayloads.Open.TYPE, ColonyPayloads.Open.STREAM_CODEC, ColonyPayloads.Open::handle);
		r.playToServer(ColonyPayloads.Action.TYPE, ColonyPayloads.Action.STREAM_CODEC, ColonyPayloads.Action::handle);
		// The quest marker is client-bound only.
		r.playToClient(QuestMarkerPayload.TYPE, QuestMarkerPayload.STREAM_CODEC, QuestMarkerPayload::handle);
		// Party
		r.playToClient(PartyPayloads.Sync.TYPE, PartyPayloads.Sync.STREAM_CODEC, PartyPayloads.Sync::handle);
		r.playToServer(PartyPayloads.Action.TYPE, PartyPayloads.Action.STREAM_CODEC, PartyPayloads.Action::handle);
		// Fishing minigame
		r.playToClient(FishingPayloads.Start.TYPE, FishingPayloads.Start.STREAM_CODEC, FishingPayloads.Start::handle);
		r.playToServer(FishingPayloads.Result.TYPE, FishingPayloads.Result.STREAM_CODEC, FishingPayloads.Result::handle);
		// Fishing sends Start and Log to the client and takes the Result back from it.
		r.playToClient(FishingPayloads.Log.TYPE, FishingPayloads.Log.STREAM_CODEC, FishingPayloads.Log::handle);
		// Abilities
		r.playToClient(CooldownPayload.TYPE, CooldownPayload.STREAM_CODEC, CooldownPayload::handle);
		// Among ability packets only the cooldown is client-bound; cast, talent learning, talent
		// reset and slot setting all go to the server.
		r.playToServer(AbilityPayloads.Cast.TYPE, AbilityPayloads.Cast.STREAM_CODEC, AbilityPayloads.Cast::handle);
		r.playToServer(AbilityPayloads.LearnTalent.TYPE, AbilityPayloads.LearnTalent.STREAM_CODEC, AbilityPayloads.LearnTalent::handle);
		r.playToServer(AbilityPayloads.ResetTalents.TYPE, AbilityPayloads.ResetTalents.STREAM_CODEC, AbilityPayloads.ResetTalents::handle);
		r.playToServer(AbilityPayloads.SetSlot.TYPE, AbilityPayloads.SetSlot.STREAM_CODEC, AbilityPayloads.SetSlot::handle);
	}
}
