package com.ixralia.npc;

import com.ixralia.colony.Colonies;
import com.ixralia.colony.Colony;
import com.ixralia.colony.ColonyManager;
import com.ixralia.colony.Diplomacy;
import com.ixralia.network.NpcPayloads;
import com.ixralia.party.PartyService;
import com.ixralia.quest.Quest;
import com.ixralia.quest.QuestService;
import com.ixralia.quest.Quests;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Otoritas server untuk percakapan. Sebuah NPC dapat diajak bicara bila masih hidup dan dalam
 * jangkauan; tiap pilihan diterjemahkan sisi server: "@close" menutup interaksi, "@shop" membuka
 * perdagangan, "@panel" membuka panel koloni, "!..." menjalankan aksi, dan setiap token lain
 * merupakan id simpul Dialogue.
 */
public final class DialogueService {

    /** Jarak kuadrat maksimum antara pemain dan NPC (8 blok). */
    public static final double MAX_DISTANCE_SQR = 64.0;

    private DialogueService() {}

    /** NPC hidup dengan entity {@code entityId} dalam jangkauan {@code player}, atau {@code null}. */
    public static TribeNpc npcFor(ServerPlayer player, int entityId) {
        if (!(player.level().getEntity(entityId) instanceof TribeNpc npc) || !npc.isAlive()) return null;
        return player.distanceToSqr(npc) <= MAX_DISTANCE_SQR ? npc : null;
    }

    /** Judul untuk label NPC: nama lalu gelar peran. */
    private static Component title(TribeNpc npc) {
        return Component.literal(npc.getNpcName()).append(Component.literal(" · "))
                .append(npc.getRole().displayName());
    }

    /** Membuka simpul percakapan {@code nodeId} sebagai bubble di atas kepala NPC. */
    public static void open(ServerPlayer player, TribeNpc npc, String nodeId) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        Dialogue.Node node = Dialogue.build(npc, nodeId, player);
        // Membuka simpul akar dihitung sebagai berbicara dengan NPC untuk quest.
        if (nodeId.equals(Dialogue.ROOT)) com.ixralia.quest.QuestService.onTalk(player, npc);
        npc.startTalking(player);
        List<Component> labels = new ArrayList<>();
        for (Dialogue.Option opt : node.options()) labels.add(opt.label());
        // Klien tanpa kanal ini tidak dikirimi paket.
        if (!player.connection.hasChannel(NpcPayloads.OpenDialogue.TYPE)) return;
        PacketDistributor.sendToPlayer(player, new NpcPayloads.OpenDialogue(npc.getId(), nodeId,
                title(npc), node.text(), labels, Reputation.get(player.registryAccess(), data, npc.raceId())));
    }

    /** Menjalankan pilihan {@code index} dari {@code nodeId}: tutup, buka perdagangan, atau maju. */
    public static void choose(ServerPlayer player, int npcId, String nodeId, int index) {
        TribeNpc npc = npcFor(player, npcId);
        if (npc == null) return;
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        Dialogue.Node node = Dialogue.build(npc, nodeId, player);
        // Aksi diambil dari simpul yang dibangun ulang di server, bukan dari klien.
        if (index >= 0 && index < node.options().size()) {
            String action = node.options().get(index).action();
            switch (action) {
                case "@close" -> npc.stopTalking();
                case "@shop" -> openShop(player, npc);
                case "@panel" -> {
                    Colony col = com.ixralia.colony.ColonyManager.get(player.serverLevel()).ofPlayer(player);
                    if (col != null) com.ixralia.colony.Colonies.openPanel(player, col);
                    npc.stopTalking();
                }
                default -> {
                    // Pilihan di bawah "!" dijalankan, lalu dibuka simpul yang dikembalikannya.
                    String cmd = action.startsWith("!") ? action.substring(1) : null;
                    String next = cmd != null ? doAction(player, npc, cmd) : action;
                    if (next != null) open(player, npc, next);
                }
            }
        }
    }

    /** Mengeksekusi aksi "x:id" (x: accept|turn|recruit|req|hire|dip), mengembalikan simpul berikutnya. */
    private static String doAction(ServerPlayer player, TribeNpc npc, String action) {
        int i = action.indexOf(':');
        String kind = i < 0 ? action : action.substring(0, i);
        String id = i < 0 ? "" : action.substring(i + 1);
        switch (kind) {
            case "accept", "turn" -> {
                Quest q = Quests.get(id);
                if (q == null) return "quests";
                // Periksa ulang bahwa NPC ini masih menawarkan atau menerima quest tersebut.
                if (kind.equals("accept") && com.ixralia.quest.QuestService.offeredBy(q, npc))
                    QuestService.accept(player, q);
                if (kind.equals("turn") && com.ixralia.quest.QuestService.acceptsTurnIn(q, npc))
                    QuestService.turnIn(player, q, npc);
                return "quests";
            }
            case "recruit" -> {
                Colonies.RecruitResult res = Colonies.recruit(player, npc);
                player.displayClientMessage(
                        Component.translatable("ixralia.dialogue.recruit." + res.name().toLowerCase(), npc.getNpcName()), true);
                // Rekrutmen yang berhasil mengakhiri percakapan.
                if (res == Colonies.RecruitResult.OK) npc.stopTalking();
                return res == Colonies.RecruitResult.OK ? null : Dialogue.ROOT;
            }
            case "req" -> {
                // Memenuhi permohonan NPC ini di koloni pemain.
                com.ixralia.colony.Colony col2 = com.ixralia.colony.ColonyManager.get(player.serverLevel()).ofPlayer(player);
                if (col2 != null) {
                    com.ixralia.colony.Colony.Request rq = com.ixralia.colony.ColonyRequests.requestOf(col2, npc.getUUID());
                    if (rq != null && !com.ixralia.colony.ColonyRequests.fulfill(player, col2, rq)) {
                        player.displayClientMessage(
                                net.minecraft.network.chat.Component.translatable("ixralia.colony.request_missing"), true);
                    } else {
                        player.displayClientMessage(
                                net.minecraft.network.chat.Component.translatable("ixralia.dialogue.request_done"), true);
                    }
                }
                return "needs";
            }
            case "hire" -> {
                // Sewa yang berhasil mengakhiri percakapan.
                int rep = Reputation.get(player.registryAccess(), player.getData(ModAttachments.RPG_DATA), npc.raceId());
                if (PartyService.hire(player, npc, rep)) { npc.stopTalking(); return null; }
                return Dialogue.ROOT;
            }
            case "dip" -> {
                Colony mine = ColonyManager.get(player.serverLevel()).ofPlayer(player);
                if (mine != null) {
                    com.ixralia.colony.Colony.Relation rel = com.ixralia.colony.Diplomacy.meet(player, npc);
                    if (rel != null) {
                        Diplomacy.tell(player, id,
                                com.ixralia.colony.Diplomacy.act(player, mine, rel, id), rel);
                    }
                    // Tandai data koloni untuk disimpan.
                    ColonyManager.get(player.serverLevel()).setDirty();
                }
                return "diplo";
            }
            default -> { return Dialogue.ROOT; }
        }
    }

    /** Membuka UI perdagangan NPC ini, bila pedagang, dengan harga bersyarat reputasi. */
    public static void openShop(ServerPlayer player, TribeNpc npc) {
        if (!npc.getRole().hasShop) return;
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        int rep = Reputation.get(player.registryAccess(), data, npc.raceId());
        if (Reputation.tier(rep) == Reputation.Tier.HOSTILE) return;
        npc.startTalking(player);
        List<NpcPayloads.OfferData> players = new ArrayList<>();
        for (Shop.Offer o : Shop.offers(npc)) {
            players.add(new NpcPayloads.OfferData(o.stack().copy(), Shop.price(o, rep, player), o.minRep(), o.minLevel()));
        }
        // Klien tanpa kanal ini tidak dikirimi paket.
        if (!player.connection.hasChannel(NpcPayloads.OpenShop.TYPE)) return;
        PacketDistributor.sendToPlayer(player,
                new NpcPayloads.OpenShop(npc.getId(), title(npc), rep, players));
    }

    /** Hasil pembelian. */
    public enum BuyResult { OK, NO_NPC, BAD_OFFER, LOCKED_REPUTATION, LOCKED_LEVEL, NO_MONEY }

    /**
     * Membeli {@code qty} salinan penawaran {@code index} bagi {@code player} dari {@code npcId}.
     * Menerapkan syarat reputasi dan level, mendebit mata uang, dan memberi item.
     */
    public static BuyResult buy(ServerPlayer player, int npcId, int index, int qty) {
        TribeNpc npc = npcFor(player, npcId);
        if (npc == null || !npc.getRole().hasShop) return BuyResult.NO_NPC;
        return buy(player, npc, index, qty);
    }

    /** Varian dari {@link #buy} yang menerima entity NPC langsung. */
    public static BuyResult buy(ServerPlayer player, TribeNpc npc, int index, int qty) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        List<Shop.Offer> offers = Shop.offers(npc);
        if (index < 0 || index >= offers.size() || qty < 1 || qty > 16) return BuyResult.BAD_OFFER;
        Shop.Offer o = offers.get(index);
        int rep = Reputation.get(player.registryAccess(), data, npc.raceId());
        if (Reputation.tier(rep) == Reputation.Tier.HOSTILE || rep < o.minRep()) return BuyResult.LOCKED_REPUTATION;
        if (data.getLevel() < o.minLevel()) return BuyResult.LOCKED_LEVEL;

        // Total dihitung sebagai long agar tidak meluap.
        long total = (long) Shop.price(o, rep, player) * qty;
        if (!Currency.pay(player, total)) return BuyResult.NO_MONEY;
        for (int i = 0; i < qty; i++) {
            ItemStack fresh = o.stack().copy();
            if (!player.getInventory().add(fresh)) player.drop(fresh, false); // inventaris penuh: item dijatuhkan
        }
        // Pembelian besar menaikkan reputasi, paling banyak 3.
        if (total >= 100) {
            Reputation.add(player.registryAccess(), data, npc.raceId(), (int) Math.min(3, total / 100));
            com.ixralia.event.PlayerSyncEvents.sync(player);
        }
        return BuyResult.OK;
    }

    /** Sells one {@code slot} of the player's inventory to {@code npcId}; value by reputation. Returns the currency received. */
    public static long sell(ServerPlayer player, int npcId, int slot) {
        TribeNpc npc = npcFor(player, npcId);
        if (npc == null || !npc.getRole().hasShop) return 0;
        return sell(player, npc, slot);
    }

    public static long sell(ServerPlayer player, TribeNpc npc, int slot) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        int rep = Reputation.get(player.registryAccess(), data, npc.raceId());
        if (Reputation.tier(rep) == Reputation.Tier.HOSTILE) return 0;
        if (slot < 0 || slot >= player.getInventory().getContainerSize()) return 0;

        ItemStack held = player.getInventory().getItem(slot);
        long value = Shop.sellValue(held, rep);
        if (value <= 0) return 0;
        player.getInventory().setItem(slot, ItemStack.EMPTY);
        Currency.give(player, value);
        return value;
    }
}
