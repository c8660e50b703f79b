/*
 * Runs server-side party management: invites that expire after a set number of ticks, accepting,
 * declining, leaving and kicking, recruiting fighting NPCs or paid guards, and splitting kill XP
 * among nearby members. Party state is held by the per-server PartyManager. The methods here check
 * the rules, change state through the manager, message the players involved and then push a roster
 * snapshot to clients through sync or syncAll. Event handlers resync rosters about once a second
 * and on login, remove players who log out, and on each death drop dead NPC members and share XP
 * from kills made by a party member.
 */
package com.ixralia.party;

import com.ixralia.colony.Colony;
import com.ixralia.colony.ColonyManager;
import com.ixralia.colony.Job;
import com.ixralia.event.ProgressionEvents;
import com.ixralia.golem.GolemEntity;
import com.ixralia.golem.GolemService;
import com.ixralia.network.PartyPayloads;
import com.ixralia.npc.Currency;
import com.ixralia.npc.NpcLevels;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.pet.PetEntity;
import com.ixralia.pet.PetService;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Party logic: invites, shared XP (players and NPC allies), hiring, follow wiring. */
@EventBusSubscriber(modid = "ixralia")
public final class PartyService {

    /** Invites expire after this many ticks (~60 s). */
    public static final long INVITE_TICKS = 1200L;
    /** Members within this block-distance share kill XP. */
    public static final double SHARE_RANGE = 48.0;
    /** Cost, in {@link Currency}, to hire a basic guard. */
    public static final long HIRE_COST = 150L;


    /**
     * A player with no party may still invite; the party only comes into being when the invite is
     * accepted. The expiry is the current game time plus INVITE_TICKS, so an invite sent at tick
     * 5000 carries an expiry of 6200. Only the target is resynced here, so the inviter's HUD picks
     * up any change on the next periodic tick.
     */
    public static boolean invite(ServerPlayer inviter, ServerPlayer target) {
        PartyManager mgr = PartyManager.get(inviter.getServer());
        if (inviter == target) return false;

        PartyManager.Party own = mgr.partyOf(inviter.getUUID());
        if (own != null && !own.leader.equals(inviter.getUUID())) {
            msg(inviter, "ixralia.party.only_leader", ChatFormatting.RED); return false;
        }
        // The fullness check only applies to an existing party. A solo inviter skips it, and
        // accept checks capacity again through the JoinResult.
        if (own != null && own.isFull()) {
            msg(inviter, "ixralia.party.full", ChatFormatting.RED); return false;
        }
        if (mgr.partyOf(target.getUUID()) != null) {
            msg(inviter, "ixralia.party.target_busy", ChatFormatting.RED); return false;
        }
        mgr.invite(inviter.getUUID(), target.getUUID(),
                inviter.serverLevel().getGameTime() + INVITE_TICKS);
        msg(inviter, "ixralia.party.invited", ChatFormatting.GREEN, target.getGameProfile().getName());
        target.sendSystemMessage(Component.translatable("ixralia.party.invite_received",
                inviter.getGameProfile().getName()).withStyle(ChatFormatting.GOLD));
        sync(target);
        return true;
    }

    public static boolean accept(ServerPlayer player) {
        PartyManager mgr = PartyManager.get(player.getServer());
        // The current game time is passed alongside the player so the lookup can be matched
        // against the expiry stored by invite. A null result sends the no-invite message.
        UUID inviterId = mgr.pendingInviter(player.getUUID(), player.serverLevel().getGameTime());
        if (inviterId == null) {
            msg(player, "ixralia.party.no_invite", ChatFormatting.RED); return false;
        }
        PartyManager.Party party = mgr.partyOf(inviterId);
        // If the inviter was solo when inviting, the party is created here from the inviter's id
        // before the invitee is added.
        if (party == null) party = mgr.create(inviterId);
        PartyManager.JoinResult r = mgr.add(party, player.getUUID());
        // The invite is cleared even when the join fails, for example when the party filled up in
        // the meantime, so a failed join needs a fresh invite.
        mgr.clearInvite(player.getUUID());
        if (r != PartyManager.JoinResult.OK) {
            msg(player, r == PartyManager.JoinResult.FULL ? "ixralia.party.full"
                    : "ixralia.party.target_busy", ChatFormatting.RED);
            return false;
        }
        announce(player, party, "ixralia.party.joined", player.getGameProfile().getName());
        syncAll(player, party);
        return true;
    }

    public static void decline(ServerPlayer player) {
        PartyManager.get(player.getServer()).clearInvite(player.getUUID());
        sync(player);
    }

    public static void leave(ServerPlayer player) {
        PartyManager mgr = PartyManager.get(player.getServer());
        PartyManager.Party party = mgr.partyOf(player.getUUID());
        if (party == null) return;
        // The announcement goes out before removal so the leaving player is still in the member
        // list and also receives the message.
        announce(player, party, "ixralia.party.left", player.getGameProfile().getName());
        mgr.remove(player.getUUID(), player.getServer());
        releaseNpcs(player, party);
        sync(player);
        // The party is looked up again by its old leader id because removal may have changed or
        // dissolved it. If that lookup returns null, syncAll only resyncs the leaving player.
        syncAll(player, mgr.partyOf(party.leader)); // refresh the remaining roster
    }

    public static void kick(ServerPlayer leader, UUID member) {
        PartyManager mgr = PartyManager.get(leader.getServer());
        PartyManager.Party party = mgr.partyOf(leader.getUUID());
        if (party == null || !party.leader.equals(leader.getUUID())) return;
        if (member.equals(leader.getUUID())) return;              // can't kick yourself
        if (!party.members.contains(member)) return;              // not in my party
        // Both lookups run before removal. The entity lookup only searches the leader's current
        // level, so an NPC member in another dimension is removed without being released.
        Entity e = leader.serverLevel().getEntity(member);
        ServerPlayer kicked = leader.getServer().getPlayerList().getPlayer(member);
        mgr.remove(member, leader.getServer());
        if (e instanceof TribeNpc npc) release(npc);              // kicked NPCs are released
        if (kicked != null) {
            msg(kicked, "ixralia.party.kicked", ChatFormatting.RED);
            sync(kicked);
        }
        syncAll(leader, mgr.partyOf(leader.getUUID()));
    }

    // --- NPC members -------------------------------------------------------

    /** Adds a fighting {@link TribeNpc} to the party (must be a combat-capable ally). */
    public static boolean addNpc(ServerPlayer player, TribeNpc npc) {
        // A solo player gets a new party created for them before the leader and fighter checks
        // run.
        PartyManager mgr = PartyManager.get(player.getServer());
        PartyManager.Party party = mgr.partyOf(player.getUUID());
        if (party == null) party = mgr.create(player.getUUID());
        if (!party.leader.equals(player.getUUID())) {
            msg(player, "ixralia.party.only_leader", ChatFormatting.RED); return false;
        }
        // The NPC must be a fighter and have a non-empty class id. These are the same conditions
        // that give it a class and level in the roster.
        if (!npc.isFighter() || npc.getClassId().isEmpty()) {
            msg(player, "ixralia.party.not_fighter", ChatFormatting.RED); return false;
        }
        PartyManager.JoinResult r = mgr.add(party, npc.getUUID());
        if (r != PartyManager.JoinResult.OK) {
            msg(player, r == PartyManager.JoinResult.FULL ? "ixralia.party.full"
                    : "ixralia.party.target_busy", ChatFormatting.RED);
            return false;
        }
        // These steps come only after the join succeeded, so an NPC that failed to join keeps its
        // post tether and home behaviour.
        npc.followingParty = true;
        AllyService.init(npc);
        // Lift the post tether so the ally can follow the party.
        npc.clearRestriction();
        announce(player, party, "ixralia.party.joined", npc.getNpcName());
        syncAll(player, party);
        return true;
    }

    /** Pays {@link #HIRE_COST} and recruits a guard. */
    public static boolean hire(ServerPlayer player, TribeNpc guard, long reputation) {
        // Only guards that have a class can be hired. A reputation of zero is accepted and only
        // negative values are refused.
        if (guard.getRole() != NpcRole.GUARD || guard.getClassId().isEmpty()) return false;
        if (reputation < 0) {
            msg(player, "ixralia.party.hire_reputation", ChatFormatting.RED); return false;
        }
        if (Currency.balance(player) < HIRE_COST) {
            msg(player, "ixralia.party.hire_cost", ChatFormatting.RED, HIRE_COST); return false;
        }
        // The NPC is added before any money is taken, so a failed join (not leader, full, already
        // in a party) costs nothing. The balance was already checked above.
        if (!addNpc(player, guard)) return false;
        Currency.pay(player, HIRE_COST);
        return true;
    }

    /** Returns a party NPC to home life: stop following, drop work, re-anchor. */
    private static void release(TribeNpc npc) {
        npc.followingParty = false;
        npc.followTarget = null;
        PartyFollow.speedBonus(npc, false);
        npc.workTarget = null;
        // The NPC is re-anchored where it stands, with radius 18, rather than at its original
        // post.
        npc.restrictTo(npc.blockPosition(), 18);
    }

    /** Releases the NPC members of the party. */
    private static void releaseNpcs(ServerPlayer player, PartyManager.Party party) {
        for (UUID id : party.members) {
            // Only members found as TribeNpc in this player's level are released. Player ids and
            // entities in other levels are skipped.
            if (player.serverLevel().getEntity(id) instanceof TribeNpc npc) release(npc);
        }
    }

    private static void msg(ServerPlayer p, String key, ChatFormatting color, Object... args) {
        // Passing true to displayClientMessage shows the text on the action bar instead of in
        // chat.
        p.displayClientMessage(Component.translatable(key, args).withStyle(color), true);
    }

    private static void announce(ServerPlayer origin, PartyManager.Party party, String key, Object... args) {
        for (UUID id : party.members) {
            // NPC ids and offline players resolve to null in the player list, so only online human
            // members receive the chat line.
            ServerPlayer m = origin.getServer().getPlayerList().getPlayer(id);
            if (m != null) m.sendSystemMessage(Component.translatable(key, args).withStyle(ChatFormatting.AQUA));
        }
    }

    // --- roster sync to clients ---------------------------------------------

    /** Soldier NPCs in the player's colony who are not yet in any party (hire candidates). */
    public static List<TribeNpc> availableSoldiers(ServerPlayer player) {
        // An empty list is returned when the player has no colony. Candidates must hold the
        // soldier job, be in no party, be loaded in the player's level, be alive, and be within 96
        // blocks (the squared distance is compared with 9216).
        List<TribeNpc> list = new ArrayList<>();
        Colony colony =
                ColonyManager.get(player.serverLevel()).ofPlayer(player);
        if (colony == null) return list;
        PartyManager mgr = PartyManager.get(player.getServer());
        for (Colony.Citizen c : colony.citizens) {
            if (c.job != Job.SOLDIER) continue;
            if (mgr.partyOf(c.id) != null) continue;
            if (!(player.serverLevel().getEntity(c.id) instanceof TribeNpc npc)) continue;
            if (npc.isAlive() && npc.distanceToSqr(player) < 96 * 96) list.add(npc);
        }
        return list;
    }

    public static void sync(ServerPlayer player) {
        // Clients without the party payload channel get nothing, so no work is done for them.
        if (!player.connection.hasChannel(PartyPayloads.Sync.TYPE)) return;
        PartyManager mgr = PartyManager.get(player.getServer());
        PartyManager.Party party = mgr.partyOf(player.getUUID());
        List<PartyPayloads.Member> members = new ArrayList<>();
        if (party != null) {
            for (UUID id : party.members) {
                // Each id is resolved as an online player first and then as an entity in this
                // player's level. Anything else becomes a placeholder named "?" with health 0 of
                // 1.
                Entity entity = player.getServer().getPlayerList().getPlayer(id);
                if (entity == null) entity = player.serverLevel().getEntity(id);
                if (entity instanceof LivingEntity le) {
                    boolean isNpc = le instanceof TribeNpc;
                    String name = isNpc ? ((TribeNpc) le).getNpcName() : le.getName().getString();
                    String cls = isNpc ? ((TribeNpc) le).getClassId() : classOf((ServerPlayer) le);
                    int level = isNpc ? ((TribeNpc) le).getNpcLevel()
                            : ((ServerPlayer) le).getData(ModAttachments.RPG_DATA).getLevel();
                    float xpFrac; int points;
                    if (isNpc) {
                        TribeNpc t = (TribeNpc) le;
                        // The XP fraction is xp / max(1, xpToNext) and is clamped to 1 when the
                        // member is added. For example, 150 XP against a requirement of 100 gives
                        // 1.5, which is sent as 1.0, while the max guards against dividing by
                        // zero.
                        xpFrac = (float) t.getNpcXp() / Math.max(1, NpcLevels.xpToNext(t.getNpcLevel()));
                        // Ally-managed NPCs report their unspent stat points. Other NPCs report
                        // their level in that slot.
                        points = t.allyManaged() ? t.ally.getStatPoints() : t.getNpcLevel();
                    } else {
                        PlayerRpgData d = ((ServerPlayer) le).getData(ModAttachments.RPG_DATA);
                        xpFrac = (float) d.getXp() / Math.max(1L, PlayerRpgData.xpToNext(d.getLevel()));
                        points = d.getStatPoints();
                    }
                    members.add(new PartyPayloads.Member(id, name, isNpc,
                            cls, level, le.getHealth(), le.getMaxHealth(), id.equals(party.leader),
                            Math.min(1f, xpFrac), points));
                } else {
                    members.add(new PartyPayloads.Member(id, "?", false, "", 1, 0, 1, id.equals(party.leader), 0, 0));
                }
            }
        }
        // The player's personal golem is shown with the party but is not a party member.
        GolemEntity golem = GolemService.golemOf(player);
        // The golem uses the same XP-fraction formula as NPC members and is never flagged as
        // leader.
        if (golem != null) {
            members.add(new PartyPayloads.Member(golem.getUUID(), golem.getName().getString(), true,
                    golem.getClassId(), golem.getNpcLevel(), golem.getHealth(), golem.getMaxHealth(),
                    false, Math.min(1f, (float) golem.getNpcXp()
                            / Math.max(1, NpcLevels.xpToNext(golem.getNpcLevel()))),
                    golem.ally().getStatPoints()));
        }
        // The player's pets are shown too.
        for (PetEntity pet : PetService.ownedPets(player)) {
            // Pets have an empty class id and report free points. Their XP fraction uses the pet
            // level table.
            members.add(new PartyPayloads.Member(pet.getUUID(), pet.getName().getString(), true,
                    "", pet.getPetLevel(), pet.getHealth(), pet.getMaxHealth(),
                    false, Math.min(1f, (float) pet.getPetXp()
                            / Math.max(1, PetEntity.xpToNext(pet.getPetLevel()))),
                    pet.freePoints()));
        }
        // Pending invite + nearby soldiers + nearby players without a party.
        UUID inviterId = mgr.pendingInviter(player.getUUID(),
                player.serverLevel().getGameTime());
        // An inviter who has gone offline is sent as an empty name even if the invite is still
        // pending.
        ServerPlayer inviter = inviterId == null ? null
                : player.getServer().getPlayerList().getPlayer(inviterId);
        List<PartyPayloads.Candidate> soldiers = new ArrayList<>();
        for (TribeNpc s : availableSoldiers(player)) {
            soldiers.add(new PartyPayloads.Candidate(s.getUUID(), s.getNpcName(), s.getClassId(), s.getNpcLevel()));
        }
        List<String> nearby = new ArrayList<>();
        // Only players in the same level, within 128 blocks (squared distance under 16384) and
        // without a party are listed by name.
        for (ServerPlayer o : player.serverLevel().players()) {
            if (o != player && o.distanceToSqr(player) < 128 * 128
                    && mgr.partyOf(o.getUUID()) == null) {
                nearby.add(o.getGameProfile().getName());
            }
        }
        PacketDistributor.sendToPlayer(player, new PartyPayloads.Sync(members,
                inviter == null ? "" : inviter.getGameProfile().getName(), soldiers, nearby));
    }

    private static String classOf(ServerPlayer p) {
        // The class is reported as the path part of the stored id, or as an empty string when the
        // player has no class.
        return p.getData(ModAttachments.RPG_DATA)
                .getRpgClass().map(id -> id.getPath()).orElse("");
    }

    /**
     * The origin player is always resynced, even when party is null. Other online members are
     * synced once each, and the origin is skipped in the loop so it is not sent twice.
     */
    public static void syncAll(ServerPlayer origin, PartyManager.Party party) {
        sync(origin);
        if (party == null) return;
        for (UUID id : party.members) {
            ServerPlayer m = origin.getServer().getPlayerList().getPlayer(id);
            if (m != null && m != origin) sync(m);
        }
    }

    // --- events -------------------------------------------------------------

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Periodic resync (once a second) keeps the HUD roster current.
        if (player.tickCount % 20 != 5) return;
        PartyManager pm = PartyManager.get(player.getServer());
        // Players with no party, invite, pet or golem are skipped. Their cleared roster therefore
        // relies on the explicit sync done by leave, decline or kick.
        if (pm.partyOf(player.getUUID()) != null
                || pm.pendingInviter(player.getUUID(), player.serverLevel().getGameTime()) != null
                || !PetService.ownedPets(player).isEmpty()
                || GolemService.golemOf(player) != null) {
            sync(player);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }

    /**
     * Logout leaves the party: members are told and the party's NPC members
     * are released.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout mirrors leave but does not sync the departing player. Remaining members get no
        // explicit resync here and see the change on their next periodic tick.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PartyManager mgr = PartyManager.get(player.getServer());
        PartyManager.Party party = mgr.partyOf(player.getUUID());
        if (party == null) return;
        announce(player, party, "ixralia.party.left", player.getGameProfile().getName());
        mgr.remove(player.getUUID(), player.getServer());
        releaseNpcs(player, party);
    }

    /**
     * Removes dead party NPCs and splits kill XP across the killer's party:
     * a share to each in-range human member and a share to each in-range
     * NPC ally (via NpcLevels).
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Client-side deaths are ignored so that party state and XP are only changed on the
        // server.
        if (dead.level().isClientSide()) return;
        PartyManager mgr = PartyManager.get(dead.getServer());

        // A party NPC died: tell the party and free them.
        PartyManager.Party deadParty = mgr.partyOf(dead.getUUID());
        // Only TribeNpc members trigger this cleanup. A dead human member stays in the party.
        if (deadParty != null && dead instanceof TribeNpc) {
            for (UUID id : deadParty.members) {
                ServerPlayer m = dead.getServer().getPlayerList().getPlayer(id);
                if (m != null) m.sendSystemMessage(Component.translatable(
                        "ixralia.party.npc_died", ((TribeNpc) dead).getNpcName())
                        .withStyle(ChatFormatting.RED));
            }
            mgr.remove(dead.getUUID(), dead.getServer());
            // After removal, the first online human in the captured member list is used to resync
            // the remaining roster. If nobody is online, no sync is sent.
            ServerPlayer anyMember = deadParty.members.stream()
                    .map(id -> dead.getServer().getPlayerList().getPlayer(id))
                    .filter(p -> p != null).findFirst().orElse(null);
            if (anyMember != null) syncAll(anyMember, mgr.partyOf(anyMember.getUUID()));
        }

        // Share a portion of the kill XP with the killer's party.
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) return;
        if (dead instanceof Player) return; // no PvP XP
        PartyManager.Party party = mgr.partyOf(killer.getUUID());
        if (party == null) return;
        // An NPC ally within range receives 80% of the base XP, rounded and then scaled by
        // AllyService. A base of 50 becomes 40 before scaling.
        long base = ProgressionEvents.killXp(dead);
        for (UUID id : party.members) {
            // NPC ally nearby?
            if (killer.serverLevel().getEntity(id) instanceof AllyMob ally) {
                // An ally uses a strict less-than range check, while player members are skipped
                // only above the range, so a player at exactly 48 blocks still shares.
                if (ally.mob().isAlive() && ally.mob().distanceToSqr(killer) < SHARE_RANGE * SHARE_RANGE)
                    NpcLevels.addXp(ally, AllyService.scaledXp(ally, Math.round(base * 0.8f)));
                continue;
            }
            // Player member in the same dimension and close enough?
            ServerPlayer m = killer.getServer().getPlayerList().getPlayer(id);
            // The killer is skipped in this loop, as are offline members and members in another
            // dimension.
            if (m == null || m == killer || m.level() != killer.level()) continue;
            if (m.distanceToSqr(killer) > SHARE_RANGE * SHARE_RANGE) continue;
            // Each eligible player gets 60% of the base XP, rounded, with a minimum of 1. A base
            // of 10 gives 6, and a base of 0 still gives 1.
            ProgressionEvents.grantXp(m, Math.max(1L, Math.round(base * 0.6)));
        }
    }

    /**
     * The private constructor keeps this class as a holder of static methods and event handlers
     * only.
     */
    private PartyService() {}
}
