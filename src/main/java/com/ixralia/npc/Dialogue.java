/*
 * Builds the dialogue node an NPC shows a player, as text plus a list of options whose action
 * strings say what choosing each one does. build reads the player's reputation with the NPC's race
 * and the NPC's region and role, then tries, in order: a hostile refusal, the colony-specific
 * nodes, the quest list or quest detail for "q:" ids, the fixed information nodes, and finally the
 * role-based main menu. Nothing is stored between calls, so each node is rebuilt from the current
 * game state every time it is asked for.
 */
package com.ixralia.npc;

import com.ixralia.Ixralia;
import com.ixralia.colony.Colony;
import com.ixralia.colony.ColonyManager;
import com.ixralia.quest.Quest;
import com.ixralia.quest.QuestService;
import com.ixralia.quest.Quests;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RaceDefinition;
import com.ixralia.world.Region;
import com.ixralia.world.RegionLayout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Pohon dialog NPC. Sebuah simpul membawa teks dan pilihan; setiap pilihan membawa aksi
 * server berupa id simpul berikutnya, aksi "!..." yang dijalankan server, atau pegangan
 * ("@shop", "@close") yang ditangani langsung. Simpul akar menampilkan salam sesuai reputasi
 * dan menu utama.
 */
public final class Dialogue {

    /**
     * Id of the main menu; back options point here, and any id not matched below also ends at the
     * main menu.
     */
    public static final String ROOT = "root";

    /** Satu pilihan: label klien dan aksi server ({@link #ROOT} kembali, "@shop" untuk perdagangan, atau simpul lain). */
    public record Option(Component label, String action) {}

    /** Satu simpul percakapan: teks bubble dan daftar pilihan. */
    public record Node(Component text, List<Option> options) {}

    /** Pembantu pilihan: label diterjemahkan dari kunci lang "ixralia.dialogue.opt.&lt;key&gt;". */
    private static Option opt(String key, String action) {
        // Only the label comes from the key; the action is passed through unchanged, so
        // opt("master", "master") and opt("emblem", "@shop") share the helper.
        return new Option(Component.translatable("ixralia.dialogue.opt." + key), action);
    }

    /** Setiap kunci lang yang dirujuk oleh dialog ini. */
    public static List<String> allKeys() {
        // Collects keys per reputation tier, per NPC role and per overworld region, then the fixed
        // option, advice and quest keys.
        List<String> keys = new ArrayList<>();
        for (Reputation.Tier tier : Reputation.Tier.values()) {
            keys.add("ixralia.dialogue.greet." + tier.id);
            keys.add("ixralia.reputation.tier." + tier.id);
        }
        for (NpcRole role : NpcRole.values()) {
            keys.add("ixralia.dialogue.intro." + role.id);
            keys.add("ixralia.npc.role." + role.id);
        }
        for (Region region : Region.overworld()) {
            keys.add("ixralia.dialogue.rumor." + region.id);
            keys.add("ixralia.dialogue.history." + region.id);
            keys.add("ixralia.dialogue.danger." + region.id);
        }
        // These option ids are listed by hand and have to stay in step with the keys passed to opt
        // in build and questDetail.
        for (String id : new String[]{"who", "region", "trade", "master", "emblem", "history", "advice", "danger", "rep", "bye", "back"}) {
            keys.add("ixralia.dialogue.opt." + id);
        }
        // The count 4 has to match the floorMod modulus in the "advice" case, or a variant would
        // have no listed key.
        for (int i = 0; i < 4; i++) keys.add("ixralia.dialogue.advice." + i);
        for (String id : new String[]{"quests", "turn_in", "in_progress", "new_quest", "accept", "deliver", "quests_back"}) {
            keys.add("ixralia.dialogue.opt." + id);
        }
        for (String id : new String[]{"recruit", "job", "needs", "status", "report", "panel", "deliver_request",
                "diplo", "diplo_gift", "diplo_pact", "diplo_alliance", "diplo_war", "diplo_peace", "diplo_expedition", "hire"}) {
            keys.add("ixralia.dialogue.opt." + id);
        }
        keys.add("ixralia.dialogue.quests.intro");
        keys.add("ixralia.dialogue.quests.none");
        keys.add("ixralia.quest.rewards");
        keys.add("ixralia.dialogue.master.explain");
        keys.add("ixralia.dialogue.master.none");
        keys.add("ixralia.dialogue.rep");
        return keys;
    }

    /**
     * Rebuilds the node nodeId for this NPC and player; an empty nodeId or an unknown one yields
     * the main menu.
     */
    public static Node build(TribeNpc npc, String nodeId, ServerPlayer player) {
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        RegistryAccess regs = player.registryAccess();
        String name = player.getGameProfile().getName();
        int rep = Reputation.get(regs, data, npc.raceId());
        Reputation.Tier tier = Reputation.tier(rep);
        NpcRole role = npc.getRole();
        MutableComponent race = RaceDefinition.name(npc.raceId());
        Region region = RegionLayout.at(npc.getX(), npc.getZ());

        List<Option> options = new ArrayList<>();
        Option back = opt("back", ROOT);
        Option bye = opt("bye", "@close");

        // This check comes before the colony and quest branches, so a hostile player gets only the
        // hostile greeting and a goodbye, whatever nodeId was asked for.
        if (tier == Reputation.Tier.HOSTILE) {
            return new Node(Component.translatable("ixralia.dialogue.greet.hostile", name), List.of(bye));
        }

        // Percakapan sadar-koloni mendapat simpulnya sendiri dari ColonyDialogue.
        Colony own = ColonyManager.get(player.serverLevel()).ofPlayer(player);
        // A non-null result from ColonyDialogue takes priority over the quest, information and
        // main-menu nodes below.
        Node special = ColonyDialogue.build(npc, nodeId, player, own);
        if (special != null) return special;
        // Citizens at the root get ColonyDialogue's node directly and never reach the role menu.
        if (npc.getRole() == NpcRole.CITIZEN && nodeId.equals(ROOT)) return ColonyDialogue.build(npc, ROOT, player, own);

        // Daftar dan detail quest.
        if (nodeId.equals("quests")) return questList(npc, player, back, bye);
        // The prefix is stripped before lookup, so "q:abc" opens the details of quest "abc".
        if (nodeId.startsWith("q:")) return questDetail(npc, player, nodeId.substring(2), back, bye);

        // Simpul informasi.
        switch (nodeId) {
            case "who":
                return new Node(Component.translatable("ixralia.dialogue.lore." + npc.getRace()), List.of(back, bye));
            case "region":
                return new Node(Component.translatable("ixralia.dialogue.rumor." + region.id), List.of(back, bye));
            case "history":
                return new Node(Component.translatable("ixralia.dialogue.history." + region.id), List.of(back, bye));
            case "advice": {
                // The variant mixes the NPC's UUID hash with the number of whole 24000-tick days,
                // and floorMod keeps it in 0..3 even for negative sums. For example, hash -7 on
                // day 2 gives floorMod(-5, 4) = 3. The same NPC therefore repeats one piece of
                // advice all day and moves to the next one the following day.
                int variant = Math.floorMod(npc.getUUID().hashCode() + (int) (npc.level().getGameTime() / 24000L), 4);
                return new Node(Component.translatable("ixralia.dialogue.advice." + variant), List.of(back, bye));
            }
            case "danger":
                // The danger text gets the region level at the NPC's own position as its argument.
                return new Node(Component.translatable("ixralia.dialogue.danger." + region.id, RegionLayout.levelAt(npc.getX(), npc.getZ())),
                        List.of(back, bye));
            case "rep":
                return new Node(Component.translatable("ixralia.dialogue.rep", race, rep, tier.displayName()), List.of(back, bye));
            case "master": {
                String taught = npc.getTeaches();
                // An NPC that teaches nothing gets only the none text, with no emblem option.
                if (taught.isEmpty()) {
                    return new Node(Component.translatable("ixralia.dialogue.master.none"), List.of(back, bye));
                }
                return new Node(
                        Component.translatable("ixralia.dialogue.master.explain", ClassDefinition.name(Ixralia.id(taught))),
                        List.of(opt("emblem", "@shop"), back, bye));
            }
            default:
                break;
        }

        // Simpul utama berdasarkan peran.
        MutableComponent text = Component.translatable("ixralia.dialogue.greet." + tier.id, name)
                .append("\n\n").append(Component.translatable("ixralia.dialogue.intro." + role.id, npc.getNpcName(), race));
        // Option order matters: a choice is resolved by its index in a node rebuilt here, so the
        // same state has to produce the same list in the same order.
        options.add(opt("who", "who"));
        options.add(opt("region", "region"));
        switch (role) {
            case GENERAL: case BLACKSMITH: case ALCHEMIST:
            case FISHER: case RANCHER: case COOK:
                options.add(opt("trade", "@shop"));
                break;
            case MASTER:
                options.add(opt("master", "master"));
                break;
            case ELDER:
                options.add(opt("history", "history"));
                options.add(opt("advice", "advice"));
                break;
            case GUARD:
                options.add(opt("danger", "danger"));
                // Penjaga yang punya kelas dapat disewa.
                if (!npc.getClassId().isEmpty()) options.add(opt("hire", "!hire"));
                break;
            case LEADER:
                options.add(opt("diplo", "diplo"));
                break;
            default: break;
        }
        // The quests entry appears only when this NPC has a quest to offer or one to take back.
        if (!QuestService.available(player, npc).isEmpty() || !QuestService.deliverable(player, npc).isEmpty()) {
            options.add(opt("quests", "quests"));
        }
        options.add(opt("rep", "rep"));
        options.add(bye);
        return new Node(text, options);
    }

    /** Daftar quest: quest berjalan di pemberi ini yang dapat dikirim, lalu yang baru. */
    private static Node questList(TribeNpc npc, ServerPlayer player, Option back, Option bye) {
        // Quests that can be handed in come first, marked done or in progress, followed by new
        // offers; each option leads to "q:" plus the quest id.
        List<Option> list = new ArrayList<>();
        for (Quest quest : QuestService.deliverable(player, npc)) {
            boolean done = QuestService.isComplete(player, quest);
            list.add(new Option(Component.translatable(done ? "ixralia.dialogue.opt.turn_in" : "ixralia.dialogue.opt.in_progress", quest.title()),
                    "q:" + quest.id()));
        }
        for (Quest quest : QuestService.available(player, npc)) {
            list.add(new Option(Component.translatable("ixralia.dialogue.opt.new_quest", quest.title()), "q:" + quest.id()));
        }
        // This is measured before back and bye are added, because afterwards the list would never
        // be empty.
        boolean any = !list.isEmpty();
        list.add(back);
        list.add(bye);
        return new Node(Component.translatable(any ? "ixralia.dialogue.quests.intro" : "ixralia.dialogue.quests.none"), list);
    }

    /** Detail quest: cerita singkat, progres, imbalan; menerima atau mengirim sesuai keadaan. */
    private static Node questDetail(TribeNpc npc, ServerPlayer player, String questId, Option back, Option bye) {
        Quest q = Quests.get(questId);
        Option toList = opt("quests_back", "quests");
        // An unknown quest id gets the none text, with a way back to the list.
        if (q == null) {
            return new Node(Component.translatable("ixralia.dialogue.quests.none"), List.of(toList, bye));
        }
        MutableComponent text = q.title().withStyle(ChatFormatting.GOLD).append("\n\n").append(q.description()).append("\n");
        boolean active = QuestService.log(player).isActive(questId);
        for (int i = 0; i < q.objectives().size(); i++) {
            // A quest that is not active shows 0 progress for every objective instead of reading
            // stored progress.
            int have = active ? QuestService.progressOf(player, q, i) : 0;
            text.append("\n").append(Component.literal("• ")
                    .append(QuestService.describe(q.objectives().get(i), have))
                    .withStyle(have >= q.objectives().get(i).count() ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        }
        text.append("\n\n").append(Component.translatable("ixralia.quest.rewards", QuestService.rewardsText(q))
                .withStyle(ChatFormatting.YELLOW));

        List<Option> list = new ArrayList<>();
        // Menerima hanya bila quest belum aktif, boleh diterima, dan ditawarkan NPC ini.
        if (!active && QuestService.canAccept(player, q)
                && QuestService.offeredBy(q, npc)) {
            list.add(opt("accept", "!accept:" + questId));
        }
        // Mengirim hanya bila quest aktif, selesai, dan NPC ini menerima penyerahannya.
        if (active && QuestService.isComplete(player, q) && QuestService.acceptsTurnIn(q, npc)) {
            list.add(opt("deliver", "!turn:" + questId));
        }
        // Every quest detail ends with a way back to the quest list and a goodbye, even when
        // neither action applies.
        list.add(toList);
        list.add(bye);
        return new Node(text, list);
    }

    private Dialogue() {}
}
