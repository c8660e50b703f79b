/*
 * Client-side receivers for server payloads: each method either opens a screen built from the
 * payload or stores the synced data in a static field for client code to read later. Handlers that
 * carry an open flag check the current screen's type first, so a repeated sync refreshes the
 * stored data without stacking a second copy of the same screen. The stored state (quest markers,
 * party, allies, pets, roster) is replaced wholesale or keyed by id on each sync.
 */
package com.ixralia.client;

import com.ixralia.network.ColonyPayloads;
import com.ixralia.network.NpcPayloads;

import net.minecraft.client.Minecraft;

/** Client-side halves of the mod's payload handlers. */
public final class ClientPayloadHandlers {
    private ClientPayloadHandlers() {
    }

    public static void openCreation() {
        Minecraft mc = Minecraft.getInstance();
        // Skips when no player exists yet and when the creation screen is already showing, so a
        // resent payload does not reset it.
        if (mc.player != null && !(mc.screen instanceof OriginScreen)) {
            mc.setScreen(OriginScreen.creation());
        }
    }

    public static void openDialogue(NpcPayloads.OpenDialogue p) {
        Minecraft.getInstance().setScreen(new DialogueScreen(p));
    }

    public static void openShop(NpcPayloads.OpenShop p) {
        Minecraft.getInstance().setScreen(new com.ixralia.client.ShopScreen(p));
    }

    public static void openColony(ColonyPayloads.Open p) {
        Minecraft mc = Minecraft.getInstance();
        // An open colony screen is refreshed in place whatever the open flag says; only when none
        // is showing does the flag decide whether to open a new one on the payload's tab.
        if (mc.screen instanceof com.ixralia.client.ColonyScreen cs) {
            cs.update(p.view());
        } else if (p.open()) {
            mc.setScreen(new com.ixralia.client.ColonyScreen(p.view(), p.tab()));
        }
    }

    /** Quest marker bytes synced from the server. */
    public static final it.unimi.dsi.fastutil.ints.Int2ByteOpenHashMap QUEST_MARKERS =
            new it.unimi.dsi.fastutil.ints.Int2ByteOpenHashMap();

    public static void setQuestMarkers(it.unimi.dsi.fastutil.ints.Int2ByteOpenHashMap m) {
        // Clearing then copying keeps the same final map instance while replacing the whole set,
        // so markers absent from the new payload disappear.
        QUEST_MARKERS.clear();
        QUEST_MARKERS.putAll(m);
    }

    /**
     * Starts as an empty sync so readers never see null before the first party payload arrives.
     */
    public static com.ixralia.network.PartyPayloads.Sync PARTY =
            new com.ixralia.network.PartyPayloads.Sync(java.util.List.of(), "", java.util.List.of(),
                    java.util.List.of());

    public static final java.util.Map<java.util.UUID, com.ixralia.network.AllyPayloads.Sync> ALLIES =
            new java.util.HashMap<>();

    public static void setAlly(com.ixralia.network.AllyPayloads.Sync s) {
        ALLIES.put(s.id(), s);
        Minecraft mc = Minecraft.getInstance();
        // The check is on screen type only, so a skill screen already open for another ally is
        // kept, while the new data is still stored.
        if (s.open() && !(mc.screen instanceof com.ixralia.client.SkillScreen)) {
            mc.setScreen(new com.ixralia.client.SkillScreen(s.id()));
        }
    }

    public static final java.util.Map<java.util.UUID, com.ixralia.network.PetPayloads.Sync> PETS =
            new java.util.HashMap<>();
    public static java.util.List<com.ixralia.network.PetPayloads.RosterEntry> ROSTER = java.util.List.of();

    public static void setRoster(com.ixralia.network.PetPayloads.Roster r) {
        ROSTER = r.entries();
        Minecraft mc = Minecraft.getInstance();
        if (r.open() && !(mc.screen instanceof com.ixralia.client.PetRosterScreen)) {
            mc.setScreen(new com.ixralia.client.PetRosterScreen());
        }
    }

    public static void setPet(com.ixralia.network.PetPayloads.Sync s) {
        PETS.put(s.id(), s);
        Minecraft mc = Minecraft.getInstance();
        if (s.open() && !(mc.screen instanceof com.ixralia.client.PetScreen)) {
            mc.setScreen(new com.ixralia.client.PetScreen(s.id()));
        }
    }

    public static void setParty(com.ixralia.network.PartyPayloads.Sync s) {
        PARTY = s;
    }

    public static void openFishing(com.ixralia.network.FishingPayloads.Start p) {
        Minecraft.getInstance().setScreen(new com.ixralia.client.FishingMinigameScreen(p));
    }

    public static void openFishingLog(com.ixralia.network.FishingPayloads.Log p) {
        Minecraft.getInstance().setScreen(new com.ixralia.client.FishingLogScreen(p));
    }
}
