/*
 * Tests the party and ally features against a single host booted once and shared by every test.
 * Each test logs in fresh players at its own x coordinate, at least a thousand blocks from the
 * other tests', so that party range checks do not pick up another test's players. Parties are
 * formed through /ixralia party commands or through the party and skill screens, with buttons
 * found by label. The tests then assert on PartyManager membership, messages received by players,
 * currency balances and ally NPC data. client(p) makes the in-process client act as a given
 * player; save and restore put the previous client player and packet supplier back after each
 * test.
 */
package com.ixralia.party;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.IxraliaClient;
import com.ixralia.client.AllySubclassScreen;
import com.ixralia.client.PartyScreen;
import com.ixralia.client.SkillScreen;
import com.ixralia.colony.Colonies;
import com.ixralia.colony.Colony;
import com.ixralia.colony.ColonyManager;
import com.ixralia.colony.Job;
import com.ixralia.event.ProgressionEvents;
import com.ixralia.mob.MobData;
import com.ixralia.npc.Currency;
import com.ixralia.npc.ModNpcs;
import com.ixralia.npc.NpcRole;
import com.ixralia.npc.TribeNpc;
import com.ixralia.rpg.ModAttachments;
import host.IxraliaHost;
import java.util.List;
import java.util.function.Supplier;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Grupo y aliados (trabajos 2.1–2.4) desde el arranque del anfitrión. */
class PartyJobsTest {
    /**
     * Booted once when the class is loaded; every test shares this server, its overworld and its
     * client.
     */
    static final IxraliaHost host = IxraliaHost.boot();
    private LocalPlayer savedPlayer;
    private Supplier<ServerPlayer> savedClient;

    @BeforeEach
    void save() {
        // Records the client player and packet supplier before the test, because client(p)
        // replaces both.
        savedPlayer = Minecraft.getInstance().player;
        savedClient = PacketDistributor.clientPlayer;
    }

    /** Un jugador nuevo, lejos de los demás (x distinta por prueba). */
    private static ServerPlayer join(String name, double x) {
        ServerPlayer p = host.login(name);
        // z is fixed at 0.5, so only x keeps the players of different tests apart.
        p.moveTo(x, p.getY(), 0.5);
        return p;
    }

    /** El cliente en proceso juega como {@code p}. */
    private static void client(ServerPlayer p) {
        Minecraft mc = Minecraft.getInstance();
        // Closing the current screen first means that button() searches only screens opened after
        // the switch.
        mc.setScreen(null);
        // Packets the client sends now arrive as coming from p.
        PacketDistributor.clientPlayer = () -> p;
        // A new LocalPlayer carrying p's profile stands in on the client, so that client-side
        // screens and data belong to p.
        mc.player = new LocalPlayer(mc.level, p.getGameProfile(), mc.getConnection());
    }

    @AfterEach
    void restore() {
        Minecraft.getInstance().setScreen(null);
        PacketDistributor.clientPlayer = savedClient;
        Minecraft.getInstance().player = savedPlayer;
    }

    /** El botón cuyo texto contiene {@code part} (sin mayúsculas). */
    private static Button button(String part) {
        var s = Minecraft.getInstance().screen;
        // Matches labels without regard to case and returns the first match; when nothing matches,
        // the error lists the labels of every button on the screen.
        return s.children().stream().filter(w -> w instanceof Button b && b.getMessage().getString().toLowerCase().contains(part.toLowerCase()))
                .map(w -> (Button) w).findFirst().orElseThrow(() -> new AssertionError("no button " + part + " in "
                        + s.children().stream().filter(w -> w instanceof Button).map(w -> ((Button) w).getMessage().getString()).toList()));
    }

    /**
     * Returns null when the player is in no party, which several tests assert.
     */
    private static PartyManager.Party party(ServerPlayer p) { return PartyManager.get(host.server).partyOf(p.getUUID()); }

    /** 2.1: invitar por orden, aceptar y salir con los botones de la pantalla G; al desconectarse se deja el grupo. */
    @Test
    void manageAParty() {
        ServerPlayer a = join("PtyLead", 10000), b = join("PtyMate", 10001);
        // host.run returns the command's output lines; the inviter's reply has to name the invited
        // player.
        assertTrue(host.run(a, "/ixralia party invite PtyMate").stream().anyMatch(l -> l.contains("PtyMate")));
        client(b);
        // Twenty ticks let the periodic sync carry the pending invitation to b's client before the
        // party screen opens.
        host.tick(20); // la sincronía periódica lleva la invitación al cliente
        IxraliaClient.OPEN_PARTY.click();
        host.tick(1);
        assertInstanceOf(PartyScreen.class, Minecraft.getInstance().screen);
        button("accept").onPress();
        // Members are listed with the leader first and then in the order they joined.
        assertEquals(List.of(a.getUUID(), b.getUUID()), party(a).members);
        host.tick(1);
        button("Leave").onPress();
        assertNull(party(b));
        assertEquals(1, party(a).members.size());
        // Logging the leader out removes them from the party, and with no one left it disappears.
        host.server.getPlayerList().remove(a);
        assertNull(party(a));
    }

    /** Forma un grupo de dos por órdenes. */
    private static void team(ServerPlayer lead, ServerPlayer mate) {
        host.run(lead, "/ixralia party invite " + mate.getGameProfile().getName());
        // Fails at once if the accept did not place the mate in a party.
        host.run(mate, "/ixralia party accept");
        assertNotNull(party(mate));
    }

    private static Zombie zombie(ServerPlayer near) {
        Zombie z = EntityType.ZOMBIE.create(host.overworld);
        z.moveTo(near.getX() + 1, near.getY(), near.getZ());
        host.overworld.addFreshEntity(z);
        var d = z.getData(com.ixralia.rpg.ModAttachments.MOB_DATA); // sin afijos al azar: espinas o explosivo herirían al jugador
        // Clears random affixes but keeps the rolled tier, so the expected health below multiplies
        // in tier.health.
        z.setData(com.ixralia.rpg.ModAttachments.MOB_DATA, new com.ixralia.mob.MobData(d.level(), d.tier(), List.of(), d.party(), d.boss()));
        return z;
    }

    /** Los "+N XP" que recibió {@code p} desde el mensaje {@code from}. */
    private static List<String> xpLines(ServerPlayer p, int from) {
        // Only the messages from index from onward are read, so lines from earlier in the test are
        // excluded.
        return p.getReceivedMessages().subList(from, p.getReceivedMessages().size()).stream()
                .map(c -> c.getString()).filter(l -> l.endsWith(" XP")).toList();
    }

    private static boolean said(ServerPlayer p, String key) {
        // Compares translation keys rather than rendered text, so the check does not depend on the
        // language files.
        return p.getReceivedMessages().stream().anyMatch(c -> c.getContents() instanceof TranslatableContents t && t.getKey().equals(key));
    }

    /** 2.2: un mob que aparece junto a un grupo de dos es más fuerte y su muerte da el 60% de la XP al compañero. */
    @Test
    void sharedXpAndScaling() {
        ServerPlayer a = join("XpLead", 11000), b = join("XpMate", 11001);
        team(a, b);
        Zombie z = zombie(a);
        MobData md = z.getData(ModAttachments.MOB_DATA);
        // A mob that appears next to a party of two records a party size of 2.
        assertEquals(2, md.party());
        // Base health 20, plus 7% per level above 1, times 1.5 for two players, times the tier
        // factor; at level 11 and tier factor 1 that gives 20 x 1.7 x 1.5 = 51.
        assertEquals(20.0 * (1 + 0.07 * (md.level() - 1)) * 1.5 * md.tier().health, z.getMaxHealth(), 0.01);
        // Read before the kill, so that the base XP comes from the mob's scaled state.
        long base = ProgressionEvents.killXp(z);
        int before = b.getReceivedMessages().size();
        z.hurt(a.damageSources().playerAttack(a), 10000f);
        // The mate receives 60% of the base, rounded; a base of 25 yields exactly one line, "+15
        // XP".
        assertEquals(List.of("+" + Math.round(base * 0.6) + " XP"), xpLines(b, before));
    }

    /** Reglas de escala y reparto: solo no escala; el compañero a 59 bloques escala pero no comparte (más de 48); el NPC aliado recibe el 80%. */
    @Test
    void scalingAndShareRules() {
        ServerPlayer solo = join("Lonely", 12000);
        assertEquals(1, zombie(solo).getData(ModAttachments.MOB_DATA).party());
        assertEquals(1.0, PartyScaling.health(1));
        assertEquals(1, PartyScaling.bossExtraPhases(3));
        // FarMate stands 60 blocks east of FarLead: near enough to count toward scaling but, as
        // asserted below, too far to receive any XP.
        ServerPlayer a = join("FarLead", 12500), b = join("FarMate", 12560);
        team(a, b);
        // Exactly the 150 coins hire costs; hireRules shows that one coin less is refused.
        Currency.give(a, 150);
        TribeNpc g = guard(a, "Gil");
        assertTrue(PartyService.hire(a, g, 0));
        Zombie z = zombie(a);
        assertEquals(3, z.getData(ModAttachments.MOB_DATA).party(), "a menos de 64 bloques cuentan el compañero y el NPC");
        long base = ProgressionEvents.killXp(z);
        // The NPC's XP and level are captured before the kill so that only this kill's share is
        // measured.
        int before = b.getReceivedMessages().size(), npcXp = g.getNpcXp(), lvl = g.getNpcLevel();
        z.hurt(a.damageSources().playerAttack(a), 10000f);
        assertTrue(xpLines(b, before).isEmpty());
        // The ally receives AllyService.scaledXp applied to 80% of the base, rounded, added to its
        // previous XP, with no level gained.
        assertEquals(npcXp + AllyService.scaledXp(g, Math.round(base * 0.8f)), g.getNpcXp());
        assertEquals(lvl, g.getNpcLevel());
    }

    /** Reglas del grupo: rechazar, invitar a alguien ocupado, solo el líder invita, máximo 4, la invitación caduca y el líder expulsa desde la pantalla. */
    @Test
    void partyRules() {
        ServerPlayer a = join("RuleLead", 13000), b = join("RuleB", 13001), c = join("RuleC", 13002), d = join("RuleD", 13003), e = join("RuleE", 13004);
        host.run(a, "/ixralia party invite RuleB");
        host.run(b, "/ixralia party decline");
        // After declining, nothing is pending, so the accept fails with no_invite.
        host.run(b, "/ixralia party accept");
        assertTrue(said(b, "ixralia.party.no_invite"));
        assertNull(party(b));
        team(a, b);
        host.run(b, "/ixralia party invite RuleC");
        assertTrue(said(b, "ixralia.party.only_leader"));
        // b is already in a's party, so c's invitation is refused with target_busy.
        host.run(c, "/ixralia party invite RuleB");
        assertTrue(said(c, "ixralia.party.target_busy"));
        team(a, c);
        team(a, d);
        // a, b, c and d make four, so a fifth invitation is refused with full.
        host.run(a, "/ixralia party invite RuleE");
        assertTrue(said(a, "ixralia.party.full"));
        host.run(d, "/ixralia party leave");
        host.run(a, "/ixralia party invite RuleE");
        long now = host.overworld.getGameTime();
        PartyManager mgr = PartyManager.get(host.server);
        // An invitation still resolves one tick before INVITE_TICKS has passed and no longer
        // resolves one tick after.
        assertEquals(a.getUUID(), mgr.pendingInviter(e.getUUID(), now + PartyService.INVITE_TICKS - 1));
        assertNull(mgr.pendingInviter(e.getUUID(), now + PartyService.INVITE_TICKS + 1), "la invitación caduca a los 60 s");
        host.run(e, "/ixralia party accept");
        assertNull(party(e));
        client(a);
        // Twenty ticks let the party screen receive the current party before it is opened.
        host.tick(20);
        IxraliaClient.OPEN_PARTY.click();
        host.tick(1);
        assertEquals(3, party(a).members.size());
        // The first ✖ button is taken to kick b, who leaves the party and is told so.
        button("✖").onPress();
        assertEquals(2, party(a).members.size());
        assertTrue(said(b, "ixralia.party.kicked"));
        host.run(a, "/ixralia party leave");
        // After the leader leaves, c, the next member in order, becomes leader.
        assertEquals(c.getUUID(), party(c).leader, "el liderazgo pasa al siguiente en línea");
    }

    private static TribeNpc guard(ServerPlayer near, String name) {
        TribeNpc g = ModNpcs.TRIBE_NPC.get().create(host.overworld);
        g.moveTo(near.getX() + 2, near.getY(), near.getZ());
        // Sets the guard up as a human with the given name, using its own position as its home.
        g.setup("human", NpcRole.GUARD, null, name, g.blockPosition());
        host.overworld.addFreshEntity(g);
        return g;
    }

    /** 2.3: "!hire" en el diálogo de un guardia con clase cobra 150 monedas y termina la charla; el guardia sigue al líder. */
    @Test
    void recruitAGuard() {
        ServerPlayer a = join("Hirer", 14000);
        TribeNpc g = guard(a, "Gord");
        Currency.give(a, 200);
        client(a);
        // Talking to the guard opens the dialogue screen, which has the hire button.
        a.interactOn(g, InteractionHand.MAIN_HAND);
        button("hire").onPress();
        assertEquals(List.of(a.getUUID(), g.getUUID()), party(a).members);
        assertEquals(0, g.talkTimeoutLeft(), "contratar termina la charla");
        // 200 minus the hire cost of 150 leaves 50.
        assertEquals(50, Currency.balance(a));
        host.tick(20);
        // Twenty ticks are allowed for the hired guard to start following the party leader.
        assertEquals(a.getUUID(), g.followTarget);
        a.moveTo(a.getX() + 100, a.getY(), a.getZ());
        host.tick(20);
        // After a 100-block jump by the leader, the guard ends up within 3 blocks of it, as a
        // squared distance under 9 shows.
        assertTrue(g.distanceToSqr(a) < 9, "a más de 40 bloques se teletransporta junto al líder");
    }

    /** Reglas de la contratación: sin 150 monedas o con reputación negativa no se contrata; al salir el líder el NPC queda libre; su muerte se avisa. */
    @Test
    void hireRules() {
        ServerPlayer a = join("Cheap", 15000);
        TribeNpc g = guard(a, "Hugo");
        Currency.give(a, 149);
        client(a);
        a.interactOn(g, InteractionHand.MAIN_HAND);
        button("hire").onPress();
        assertTrue(said(a, "ixralia.party.hire_cost"));
        assertNull(party(a));
        // A refused hire takes no money.
        assertEquals(149, Currency.balance(a));
        Currency.give(a, 1);
        // The third argument to hire is negative here, which is refused with the hire_reputation
        // message even though a now has 150 coins.
        assertFalse(PartyService.hire(a, g, -1));
        assertTrue(said(a, "ixralia.party.hire_reputation"));
        assertTrue(PartyService.hire(a, g, 0));
        host.run(a, "/ixralia party leave");
        // When the only player leaves, the hired NPC stops following and is no longer in any
        // party.
        assertFalse(g.followingParty);
        assertNull(PartyManager.get(host.server).partyOf(g.getUUID()));
        TribeNpc h = guard(a, "Ines");
        Currency.give(a, 150);
        assertTrue(PartyService.hire(a, h, 0));
        // The damage is lethal, so the leader is told the NPC died and the NPC is removed from the
        // party.
        h.hurt(a.damageSources().generic(), 100000f);
        assertTrue(said(a, "ixralia.party.npc_died"));
        assertNull(PartyManager.get(host.server).partyOf(h.getUUID()));
    }

    /** 2.4: shift + clic derecho en el NPC del grupo abre su hoja; "Auto" gasta sus puntos y "Reset" cuesta 5 por nivel. */
    @Test
    void developAnAlly() {
        ServerPlayer a = join("Dever", 16000);
        TribeNpc g = guard(a, "Dora");
        Currency.give(a, 150);
        client(a);
        a.interactOn(g, InteractionHand.MAIN_HAND);
        button("hire").onPress();
        Minecraft.getInstance().setScreen(null);
        // Shift is held only for the one interaction, which opens the ally's skill sheet instead
        // of the dialogue.
        a.setShiftKeyDown(true);
        a.interactOn(g, InteractionHand.MAIN_HAND);
        a.setShiftKeyDown(false);
        assertInstanceOf(SkillScreen.class, Minecraft.getInstance().screen);
        int points = g.ally().getStatPoints();
        button("Auto").onPress();
        assertFalse(g.ally().getTalents().isEmpty());
        assertTrue(g.ally().getStatPoints() < points);
        // Auto is expected to have added at least one attribute modifier whose id path starts with
        // "ally/".
        assertTrue(BuiltInRegistries.ATTRIBUTE.holders().map(g::getAttribute).filter(i -> i != null)
                .flatMap(i -> i.getModifiers().stream()).anyMatch(m -> m.id().getPath().startsWith("ally/")));
        host.tick(1);
        // The hire spent all 150 coins, so this reset is refused for lack of money and the talents
        // stay.
        button("Reset").onPress(); // sin monedas
        assertTrue(said(a, "ixralia.talents.reset_no_money"));
        assertFalse(g.ally().getTalents().isEmpty());
        Currency.give(a, 1000);
        button("Reset").onPress();
        assertTrue(g.ally().getTalents().isEmpty());
        // The reset charges exactly AllyService.resetCost for the ally.
        assertEquals(1000 - AllyService.resetCost(g), Currency.balance(a));
    }

    /** 2.1/2.3/2.4 desde la colonia: "añadir soldado" en la pantalla G, "Gestionar" abre su hoja y la subclase pide nivel 50. */
    @Test
    void soldierFromTheColony() {
        ServerPlayer a = join("Mayor", 17000);
        host.run(a, "/ixralia setrace @s ixralia:human");
        host.run(a, "/ixralia setclass @s ixralia:swordsman");
        // Founds the colony 6 blocks south of the mayor; the soldier appears 3 blocks to the north
        // with the swordsman class.
        assertEquals(Colonies.Result.OK, Colonies.found(a, host.overworld, a.blockPosition().south(6), true));
        Colony col = ColonyManager.get(host.overworld).ofPlayer(a);
        TribeNpc s = Colonies.spawnCitizen(host.overworld, col, "human", Job.SOLDIER, a.blockPosition().north(3), "swordsman");
        client(a);
        // Sin grupo no hay sincronía periódica: los candidatos llegan al (re)conectarse el cliente.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(a));
        IxraliaClient.OPEN_PARTY.click();
        host.tick(1);
        // The candidate's button is labelled with its NPC name; pressing it adds the soldier to
        // the party.
        button(s.getNpcName()).onPress();
        assertTrue(party(a).members.contains(s.getUUID()));
        host.tick(1);
        button("Manage").onPress();
        assertInstanceOf(SkillScreen.class, Minecraft.getInstance().screen);
        assertFalse(button("Subclass").active, "nivel 1: la subclase está cerrada");
        // Two million XP is expected to lift the soldier to at least SUBCLASS_LEVEL, the level the
        // subclass button requires.
        com.ixralia.npc.NpcLevels.addXp(s, 2_000_000);
        assertTrue(s.ally().getLevel() >= AllyService.SUBCLASS_LEVEL);
        // The sheet is reopened through shift-interaction so that its buttons reflect the new
        // level.
        Minecraft.getInstance().setScreen(null);
        a.setShiftKeyDown(true);
        a.interactOn(s, InteractionHand.MAIN_HAND);
        a.setShiftKeyDown(false);
        button("Subclass").onPress();
        assertInstanceOf(AllySubclassScreen.class, Minecraft.getInstance().screen);
        // Choosing Knight sets the ally's class to ixralia:knight.
        button("Knight").onPress();
        assertEquals(Optional.of(ResourceLocation.parse("ixralia:knight")), s.ally().getRpgClass());
    }
}
