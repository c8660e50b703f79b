/*
 * Builds dialogue nodes for colony NPCs: build dispatches on the NPC's role to a per-role
 * function, which returns translated text plus options for a node id, or null when that role has
 * no such node. Each option pairs a label key with an action string; plain actions such as root or
 * job name another node, while those starting with ! or @ are handled outside this class. What
 * appears depends on live state: whether the player owns a colony, the colony's happiness, storage
 * and raid timer, the NPC's job, and the diplomatic relation with the NPC's tribe.
 */
package com.ixralia.npc;

import com.ixralia.Ixralia;
import com.ixralia.colony.Colonies;
import com.ixralia.colony.Colony;
import com.ixralia.colony.ColonyManager;
import com.ixralia.colony.ColonyRequests;
import com.ixralia.colony.Diplomacy;
import com.ixralia.colony.Job;
import com.ixralia.colony.Resource;
import com.ixralia.colony.Storage;
import com.ixralia.quest.QuestService;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.RaceDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** The colony conversation tree, organised by the role of the talker. */
public final class ColonyDialogue {

    /**
     * Label keys are prefixed here, so callers pass only the short name such as bye.
     */
    private static Dialogue.Option opt(String key, String action) {
        return new Dialogue.Option(Component.translatable("ixralia.dialogue.opt." + key), action);
    }

    /** Build the node for {@code nodeId}, or null if this role has none. */
    @Nullable
    public static Dialogue.Node build(TribeNpc npc, String nodeId, ServerPlayer player, @Nullable Colony own) {
        // Roles other than nomad, citizen and leader get no dialogue from this class.
        return switch (npc.getRole()) {
            case NOMAD -> nomad(npc, nodeId, player, own);
            case CITIZEN -> citizen(npc, nodeId, player);
            case LEADER -> leader(npc, nodeId, player, own);
            default -> null;
        };
    }

    private static Dialogue.Node nomad(TribeNpc npc, String nodeId, ServerPlayer player, @Nullable Colony own) {
        if (nodeId.equals("root")) {
            // The pitch falls back to the swordsman class name when the NPC's class id is empty.
            MutableComponent text = Component
                    .translatable("ixralia.dialogue.nomad.greet", npc.getNpcName(), RaceDefinition.name(npc.raceId()))
                    .append("\n\n").append(Component.translatable("ixralia.dialogue.nomad.pitch",
                            ClassDefinition.name(Ixralia.id(npc.getClassId().isEmpty() ? "swordsman" : npc.getClassId()))));
            List<Dialogue.Option> list = new ArrayList<>();
            // Recruiting is offered only to a player who already owns a colony; without one, the
            // text explains this and no recruit option appears.
            if (own != null) {
                list.add(opt("recruit", "!recruit"));
            } else {
                text.append("\n\n").append(Component.translatable("ixralia.dialogue.nomad.no_village"));
            }
            list.add(opt("who", "who"));
            list.add(opt("region", "region"));
            list.add(opt("bye", "@close"));
            return new Dialogue.Node(text, list);
        }
        return null;
    }

    private static Dialogue.Node citizen(TribeNpc npc, String nodeId, ServerPlayer player) {
        // A missing colony id and an id the manager no longer knows both lead to the orphan node,
        // which offers only bye.
        Colony c = npc.getColonyId() == null ? null : ColonyManager.get(player.serverLevel()).byId(npc.getColonyId());
        Dialogue.Option back = opt("back", "root"), bye = opt("bye", "@close");
        if (c == null) {
            return new Dialogue.Node(Component.translatable("ixralia.dialogue.citizen.orphan"), List.of(bye));
        }
        // Owner rights come from a UUID match with the colony owner.
        boolean owner = c.owner.equals(player.getUUID());
        Colony.Citizen rec = c.citizen(npc.getUUID());
        // Happiness bands: 66 and up is good, 36 up to below 66 is mid, under 36 is bad; for
        // example 50 picks the citizen.greet.mid key.
        String mood = c.happiness >= 66 ? "good" : c.happiness >= 36 ? "mid" : "bad";
        switch (nodeId) {
            case "job":
                return new Dialogue.Node(Component.translatable("ixralia.dialogue.job." + npc.getJob().id), List.of(back, bye));
            case "status":
                return new Dialogue.Node(Component.translatable("ixralia.dialogue.status", c.name, c.citizens.size(), c.housing(),
                        Math.round(c.happiness), Storage.total(Storage.warehouse(player.serverLevel(), c), Resource.FOOD), c.renown), List.of(back, bye));
            case "needs": {
                // Without a citizen record for this NPC no request is looked up, so the talk falls
                // through to the no-needs node.
                Colony.Request r = rec == null ? null : ColonyRequests.requestOf(c, npc.getUUID());
                if (r == null) {
                    return new Dialogue.Node(Component.translatable("ixralia.dialogue.needs.none"), List.of(back, bye));
                }
                ItemStack stack = ColonyRequests.stackOf(r);
                List<Dialogue.Option> list = new ArrayList<>();
                // Anyone may read the request, but only the owner gets the deliver option.
                if (owner) {
                    list.add(opt("deliver_request", "!req"));
                }
                list.add(back);
                list.add(bye);
                return new Dialogue.Node(Component.translatable("ixralia.dialogue.needs.request", r.count, stack.getHoverName(), r.renown), list);
            }
            case "report": {
                // Whole days until the next raid at 24000 ticks per day with integer division; a
                // raid tick at or before now shows 0, and 30000 ticks left shows 1.
                int days = c.nextRaidTick <= player.serverLevel().getGameTime() ? 0
                        : (int) ((c.nextRaidTick - player.serverLevel().getGameTime()) / 24000);
                return new Dialogue.Node(Component.translatable("ixralia.dialogue.report", c.buildings.size(), c.soldiers(), c.soldierCap(),
                        days, Colonies.enemyNames(c)), List.of(back, bye));
            }
            case "root": {
                MutableComponent text = Component.translatable("ixralia.dialogue.citizen.greet." + mood, player.getGameProfile().getName())
                        .append("\n\n").append(Component.translatable("ixralia.dialogue.intro.citizen", npc.getNpcName(), RaceDefinition.name(npc.raceId())));
                List<Dialogue.Option> list = new ArrayList<>();
                list.add(opt("job", "job"));
                // The quests option appears only when the player has a quest to take from or hand
                // in to this NPC.
                if (!QuestService.available(player, npc).isEmpty()
                        || !QuestService.deliverable(player, npc).isEmpty()) {
                    list.add(opt("quests", "quests"));
                }
                // Owner-only options; report goes only to the mayor, and the panel to the mayor or
                // a diplomat.
                if (owner) {
                    list.add(opt("needs", "needs"));
                    list.add(opt("status", "status"));
                    if (npc.getJob() == Job.MAYOR) {
                        list.add(opt("report", "report"));
                    }
                    if (npc.getJob() == Job.MAYOR || npc.getJob() == Job.DIPLOMAT) {
                        list.add(opt("panel", "@panel"));
                    }
                }
                list.add(opt("who", "who"));
                list.add(opt("bye", "@close"));
                return new Dialogue.Node(text, list);
            }
            default:
                return null;
        }
    }

    private static Dialogue.Node leader(TribeNpc npc, String nodeId, ServerPlayer player, @Nullable Colony own) {
        if (nodeId.equals("root")) {
            return null;
        }
        if (nodeId.equals("diplo")) {
            Dialogue.Option back = opt("back", "root"), bye = opt("bye", "@close");
            // Diplomacy needs a colony of the player's own; without one only back and bye are
            // offered.
            if (own == null) {
                return new Dialogue.Node(Component.translatable("ixralia.dialogue.diplo.no_village"), List.of(back, bye));
            }
            // meet yields the relation with the NPC's tribe, while the enemy flag comes separately
            // from the player's colony's enemy set.
            Colony.Relation r = Diplomacy.meet(player, npc);
            boolean enemy = own.enemies.contains(r.tribe);
            // The state shown is the first true flag in the order war, alliance, pact, so a
            // relation flagged both war and pact reads as war.
            MutableComponent text = Component.translatable("ixralia.dialogue.diplo.status", r.name, r.attitude,
                    Component.translatable(r.war ? "ixralia.dialogue.diplo.state.war"
                            : r.alliance ? "ixralia.dialogue.diplo.state.alliance"
                                    : r.pact ? "ixralia.dialogue.diplo.state.pact" : "ixralia.dialogue.diplo.state.none"));
            if (enemy) {
                text.append("\n\n").append(Component.translatable("ixralia.dialogue.diplo.enemy"));
            }
            List<Dialogue.Option> list = new ArrayList<>();
            // Each option has its own guard; with a pact, no alliance, no war and no enemy flag
            // the list is gift, alliance, war, back, bye.
            if (!enemy) {
                list.add(opt("diplo_gift", "!dip:gift"));
            }
            if (!enemy && !r.pact && !r.war) {
                list.add(opt("diplo_pact", "!dip:pact"));
            }
            if (!enemy && r.pact && !r.alliance && !r.war) {
                list.add(opt("diplo_alliance", "!dip:alliance"));
            }
            if (!r.war && !r.alliance && !enemy) {
                list.add(opt("diplo_war", "!dip:war"));
            }
            if (r.war && !enemy) {
                list.add(opt("diplo_peace", "!dip:peace"));
            }
            // When the tribe is in the colony's enemy set, expedition is the only diplomatic
            // option left; it also appears during war.
            if (r.war || enemy) {
                list.add(opt("diplo_expedition", "!dip:expedition"));
            }
            list.add(back);
            list.add(bye);
            return new Dialogue.Node(text, list);
        }
        return null;
    }

    private ColonyDialogue() {
    }
}
