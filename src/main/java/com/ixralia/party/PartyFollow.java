package com.ixralia.party;

import com.ixralia.Ixralia;
import com.ixralia.npc.TribeNpc;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Um NPC da party segue o líder (ou outro membro no mesmo mundo). Sem party, o NPC
 * deixa de seguir e limpa o alvo de trabalho.
 */
public final class PartyFollow {

    /**
     * Safe to call repeatedly. Leaving a party is handled once, guarded by followingParty.
     */
    public static void update(TribeNpc npc) {
        PartyManager mgr = PartyManager.get(npc.getServer());
        PartyManager.Party p = mgr.partyOf(npc.getUUID());
        if (p == null) {
            if (npc.followingParty) { // saiu da party: para de seguir
                npc.followingParty = false;
                npc.followTarget = null;
                speedBonus(npc, false);
                npc.workTarget = null;
            }
            return;
        }
        npc.followingParty = true;
        AllyService.init(npc); // inicializa a build do companheiro (idempotente)
        ServerPlayer target = npc.getServer().getPlayerList().getPlayer(p.leader);
        // The fallback is the first member, in list order, in the same level. Non-player member
        // ids resolve to null here and are skipped.
        if (target == null || target.level() != npc.level()) { // líder longe/offline: segue outro membro
            for (UUID u : p.members) {
                ServerPlayer m = npc.getServer().getPlayerList().getPlayer(u);
                if (m != null && m.level() == npc.level()) { target = m; break; }
            }
        }
        if (target == null) return; // ninguém da party neste mundo — sem alvo de follow
        npc.followTarget = target.getUUID();
        speedBonus(npc, true);
        npc.workTarget = target.blockPosition();
        // The follow target is the player's current block position, refreshed on every call.
        npc.workRadius = 3; // distância em que o NPC para de seguir
        // Longe demais (mais de 40 blocos): teleporta para perto do alvo.
        if (npc.distanceToSqr(target) > 40 * 40) {
            npc.teleportTo(target.getX() + 1.5, target.getY(), target.getZ() + 1.5);
        }
    }

    /** Liga/desliga o bônus de velocidade do follow (transitório, não persiste). */
    public static void speedBonus(TribeNpc npc, boolean on) {
        AttributeInstance speed = npc.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        ResourceLocation id = Ixralia.id("ally_follow_speed");
        // Remove before add, so repeated calls never stack and the transient add never meets an
        // existing id.
        speed.removeModifier(id); // idempotente
        if (on) speed.addTransientModifier(new AttributeModifier(id, AllyService.FOLLOW_SPEED_BONUS,
                AttributeModifier.Operation.ADD_VALUE));
    }

    private PartyFollow() {}
}
