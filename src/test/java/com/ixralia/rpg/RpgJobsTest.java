/*
 * Tests RPG progression end to end on a shared booted host. It covers character creation,
 * evolution, rebirth and sigil items, the character sheet and HUD, kill XP, mana, tomes, the
 * talent tree, ability slots and casts, passive triggers, racial traits and the /ixralia commands.
 * Tests act as a player would: they press buttons found by their translated labels, click talent
 * nodes where the skill screen draws them, press key mappings and use items. They then check the
 * server-side attachment and chat. Packets from the client resolve to the most recently joined
 * player, and two static counters carry state between helpers.
 */
package com.ixralia.rpg;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.IxraliaClient;
import com.ixralia.client.CharacterScreen;
import com.ixralia.client.OriginScreen;
import com.ixralia.client.SkillScreen;
import com.ixralia.item.ModItems;
import host.IxraliaHost;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Los trabajos RPG (jobs.md §1) desde el arranque: el jugador entra, pulsa botones y teclas, usa objetos. */
class RpgJobsTest {
    static final IxraliaHost host = IxraliaHost.boot();
    /**
     * spot counts joins and is never reset, so every player in the run gets its own place. tab is
     * the index of the usable class whose tree the helpers read; it is set to 1 for a subclass tab
     * and reset after each test.
     */
    static int spot, tab;

    /** Un jugador nuevo, que es además el jugador del cliente en proceso, lejos de los demás. */
    private static ServerPlayer join(String name) {
        // The supplier is set before login and looks the name up each time it is called, so client
        // packets reach this player once login has added it to the player list.
        PacketDistributor.clientPlayer = () -> host.server.getPlayerList().getPlayerByName(name);
        ServerPlayer p = host.login(name);
        // Each join stands 64 blocks further east of x=2000; the third join, for example, lands at
        // x=2128. Yaw and pitch of zero face positive z, where zombie(p, dz) puts its targets and
        // where the blink is measured.
        p.moveTo(2000 + 64 * spot++, p.getY(), 0.5, 0, 0);
        return p;
    }

    @AfterEach
    void restore() {
        Minecraft.getInstance().setScreen(null);
        // Client packets go back to the host's own player once the test is over.
        PacketDistributor.clientPlayer = () -> host.player;
        // Later tests start on the first usable class tree.
        tab = 0;
    }

    private static Screen screen() { return Minecraft.getInstance().screen; }

    private static Button button(String label) {
        List<String> seen = new ArrayList<>();
        // Only visible buttons count, and the label must match exactly, so a hidden button with
        // the same label is skipped.
        for (var w : screen().children())
            if (w instanceof Button b && b.visible) {
                if (b.getMessage().getString().equals(label)) return b;
                seen.add(b.getMessage().getString());
            }
        throw new AssertionError("no button " + label + " in " + seen);
    }

    private static void press(String... labels) {
        // Labels with one of the three key prefixes are translated before the lookup; others, such
        // as "X" or "R", are matched as written. Each press acts on the screen as the previous
        // press left it.
        for (String l : labels) button(l.startsWith("ixralia.") || l.startsWith("race.") || l.startsWith("class.") ? tr(l) : l).onPress();
    }

    /** Entra y crea el personaje en la pantalla de origen. */
    private static ServerPlayer character(String name, String race, String cls) {
        ServerPlayer p = join(name);
        // The four presses pick the race, move to the class page, pick the class and confirm.
        press("race.ixralia." + race, NEXT, "class.ixralia." + cls, CONFIRM);
        return p;
    }

    // A level-2 character of a base class, moved on to one of its evolved classes (the skill screen closed first).
    private static ServerPlayer evolved(String name, String race, String base, String cls) {
        // The skill screen is closed so that the new player's origin screen is the one the presses
        // act on.
        Minecraft.getInstance().setScreen(null);
        ServerPlayer p = character(name, race, base);
        host.run(p, "/ixralia setclass @s ixralia:" + cls);
        host.run(p, "/ixralia setlevel @s 2");
        // One tick after the commands lets the new class and level reach the client mirror that
        // the talent helpers read.
        host.tick(1);
        return p;
    }

    private static List<String> chat(ServerPlayer p, int from) {
        List<String> out = new ArrayList<>();
        // Returns the chat received from index from onward; tests record the size before an action
        // and read only what that action produced.
        for (Component c : p.getReceivedMessages().subList(from, p.getReceivedMessages().size())) out.add(c.getString());
        return out;
    }

    /** El texto que el jugador ve para una clave de traducción. */
    private static String tr(String key, Object... args) { return Component.translatable(key, args).getString(); }

    private static String race(String path) { return tr("race.ixralia." + path); }

    private static String cls(String path) { return tr("class.ixralia." + path); }

    /**
     * Translation keys that press turns into on-screen labels.
     */
    private static final String NEXT = "ixralia.origin.next", CONFIRM = "ixralia.origin.confirm";

    private static PlayerRpgData data(ServerPlayer p) { return p.getData(ModAttachments.RPG_DATA); }

    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("ixralia", path); }

    /** Usa (clic derecho) el objeto en la mano principal. */
    private static ItemStack use(ServerPlayer p, Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The item's use is called directly on this stack, and the stack is returned so the caller
        // can check its count or emptiness afterwards.
        stack.getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
        return stack;
    }

    private static void key(net.minecraft.client.KeyMapping k) {
        // click records one press of the mapping, and the following tick lets the client handle
        // it.
        k.click();
        host.tick(1);
    }

    /** Pulsa J (si hace falta) y aprende los nodos en orden con el botón "Learn". */
    private static void learn(String... nodes) {
        // The skill screen is opened only when it is not already showing, so successive learn
        // calls stay on the same screen and tab.
        if (!(screen() instanceof SkillScreen)) key(IxraliaClient.OPEN_SKILLS);
        for (String n : nodes) {
            clickNode(n);
            // The Learn button's label includes the node's cost, so the lookup fails if the node's
            // cost changes.
            button(tr("ixralia.talents.learn", node(n).cost())).onPress();
            host.tick(1);
        }
    }

    private static TalentTree tree() {
        var mp = Minecraft.getInstance().player;
        // Reads the client mirror's data and takes the usable class at index tab, so a subclass
        // tree needs tab set to 1 first.
        var cls = com.ixralia.ability.AbilityRules.usableClasses(mp.registryAccess(), mp.getData(ModAttachments.RPG_DATA)).get(tab);
        return TalentRules.tree(mp.registryAccess(), cls).orElseThrow();
    }

    private static TalentTree.Node node(String id) { return tree().node(id).orElseThrow(); }

    /** Clic sobre el nodo, donde la pantalla lo dibuja (lienzo centrado, zoom que encaja el árbol). */
    private static void clickNode(String id) {
        // The radius starts at 100 and grows to the farthest node's distance from the tree's
        // centre.
        double maxR = 100;
        for (TalentTree.Node n : tree().nodes()) maxR = Math.max(maxR, Math.hypot(n.x(), n.y()));
        // The canvas runs from 10 to the width less a 190-wide side panel and two 6-pixel gaps,
        // and from 46 down to 10 above the bottom.
        int w = Minecraft.GUI_WIDTH, h = Minecraft.GUI_HEIGHT, l = 10, r = w - 6 - 190 - 6, t = 46, b = h - 10;
        // The zoom fits a diameter of 2·maxR plus 70 into the canvas's smaller side, clamped to
        // between 0.25 and 1.1. A 270-pixel side with maxR 100 gives 270/270, a zoom of 1.0.
        float zoom = (float) Math.max(0.25, Math.min(1.1, Math.min(r - l, b - t) / (2.0 * maxR + 70)));
        TalentTree.Node n = node(id);
        // The node is drawn at the canvas centre plus its offset times the zoom; the click must be
        // handled, or the check fails.
        assertTrue(screen().mouseClicked((l + r) / 2 + n.x() * zoom, (t + b) / 2 + n.y() * zoom, 0));
    }

    private static Zombie zombie(ServerPlayer p, double dz) {
        Zombie z = EntityType.ZOMBIE.create(p.level());
        // dz moves the zombie along z only, straight ahead of the player's zero yaw, or behind it
        // when negative.
        z.moveTo(p.getX(), p.getY(), p.getZ() + dz, 0, 0);
        p.level().addFreshEntity(z);
        // Un zombi corriente: sin afijos de élite (espinas...) que cambien las cuentas.
        z.setData(ModAttachments.MOB_DATA, new com.ixralia.mob.MobData(1, com.ixralia.mob.MobTier.NORMAL, List.of(), 1, false));
        return z;
    }

    // 1.1
    @Test
    void createCharacterFromTheLoginScreen() {
        ServerPlayer p = join("RpgCreator");
        // A fresh login with no origin opens the origin screen at once.
        assertInstanceOf(OriginScreen.class, screen());
        int before = p.getReceivedMessages().size();
        press("race.ixralia.human", NEXT, "class.ixralia.swordsman", CONFIRM);
        PlayerRpgData d = data(p);
        assertEquals(id("human"), d.getRace().orElseThrow());
        assertEquals(id("swordsman"), d.getRpgClass().orElseThrow());
        // A new character starts with a full mana bar.
        assertEquals(StatFormulas.maxMana(p), d.getMana());
        assertTrue(chat(p, before).contains(tr("ixralia.origin.created", race("human"), cls("swordsman"))), chat(p, before).toString());
        assertNull(screen());
        // The client mirror already shows the class, so creation syncs to the client within the
        // same call.
        assertEquals(id("swordsman"), Minecraft.getInstance().player.getData(ModAttachments.RPG_DATA).getRpgClass().orElseThrow());
    }

    // 1.2
    @Test
    void evolveFromTheCharacterSheet() {
        ServerPlayer p = character("RpgEvolver", "human", "swordsman");
        host.run(p, "/ixralia setlevel @s 49");
        int before = p.getReceivedMessages().size();
        // From level 49, two greater tomes end at exactly level 50, the level at which the
        // can_evolve message is sent.
        for (int i = 0; i < 2; i++) use(p, ModItems.GREATER_XP_TOME.get(), 1);
        assertEquals(50, data(p).getLevel());
        assertTrue(chat(p, before).contains(tr("ixralia.origin.can_evolve")), chat(p, before).toString());
        key(IxraliaClient.OPEN_CHARACTER);
        assertInstanceOf(CharacterScreen.class, screen());
        // Evolve on the sheet opens the class choice, where knight is picked and confirmed.
        press("ixralia.screen.evolve", "class.ixralia.knight", CONFIRM);
        assertEquals(id("knight"), data(p).getRpgClass().orElseThrow());
        assertTrue(chat(p, before).contains(tr("ixralia.origin.evolved", cls("knight"))));
    }

    // 1.3
    @Test
    void rebirthScrollReopensCreation() {
        ServerPlayer p = character("RpgReborn", "elf", "mage");
        // A learned talent gives the rebirth something to clear.
        learn("root");
        Minecraft.getInstance().setScreen(null);
        int before = p.getReceivedMessages().size();
        // The first use only asks for confirmation: a message is sent and the race stays.
        ItemStack scroll = use(p, ModItems.REBIRTH_SCROLL.get(), 1);
        assertTrue(chat(p, before).contains(tr("ixralia.rebirth.confirm")));
        assertTrue(data(p).getRace().isPresent());
        // The second use spends the scroll and clears race, class and talents, leaving the single
        // stat point of level 1.
        scroll.getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
        assertTrue(scroll.isEmpty());
        assertTrue(data(p).getRace().isEmpty() && data(p).getRpgClass().isEmpty() && data(p).getTalents().isEmpty());
        assertEquals(1, data(p).getStatPoints());
        assertInstanceOf(OriginScreen.class, screen());
        press("race.ixralia.dwarf", NEXT, "class.ixralia.archer", CONFIRM);
        assertEquals(id("dwarf"), data(p).getRace().orElseThrow());
    }

    // 1.4
    @Test
    void classSigilChangesClassOnSecondUse() {
        ServerPlayer p = character("RpgSigil", "human", "swordsman");
        // A learned swordsman talent shows that the class change prunes the old class's talents.
        learn("root");
        int before = p.getReceivedMessages().size();
        ItemStack sigil = use(p, ModItems.COMMANDER_SIGIL.get(), 1);
        assertEquals(id("swordsman"), data(p).getRpgClass().orElseThrow());
        sigil.getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
        assertEquals(id("commander"), data(p).getRpgClass().orElseThrow());
        assertTrue(sigil.isEmpty());
        assertTrue(data(p).getTalents().isEmpty(), "swordsman talents pruned");
        assertEquals(1, data(p).getStatPoints());
        // Exactly two messages for the two uses: a confirm prompt, then the used notice, both
        // naming commander.
        assertEquals(List.of(tr("ixralia.sigil.confirm", cls("commander")), tr("ixralia.sigil.used", cls("commander"))), chat(p, before));
    }

    @Test
    void classSigilRefusesWithoutOriginSameClassOrForbiddenRace() {
        ServerPlayer fresh = join("RpgSigilNone");
        // The origin screen that join opened is closed, so the player uses the sigil with no race
        // or class.
        Minecraft.getInstance().setScreen(null);
        int before = fresh.getReceivedMessages().size();
        // The sigil is not spent when the player has no origin.
        assertFalse(use(fresh, ModItems.THIEF_SIGIL.get(), 1).isEmpty());
        assertEquals(List.of(tr("ixralia.sigil.no_origin")), chat(fresh, before));
        ServerPlayer fairy = character("RpgSigilFairy", "fairy", "mage");
        before = fairy.getReceivedMessages().size();
        use(fairy, ModItems.BERSERK_SIGIL.get(), 1);
        // A forbidden sigil is refused on every click; the second use repeats the refusal and
        // never reaches a confirm.
        use(fairy, ModItems.BERSERK_SIGIL.get(), 1);
        use(fairy, ModItems.ARTIFICER_SIGIL.get(), 1); // first click of a good sigil only asks to confirm
        String forbidden = tr("ixralia.sigil.forbidden", cls("berserk"));
        assertEquals(List.of(forbidden, forbidden, tr("ixralia.sigil.confirm", cls("artificer"))), chat(fairy, before));
        assertEquals(id("mage"), data(fairy).getRpgClass().orElseThrow());
        // With the class set to thief, the thief sigil is refused at once as already held, before
        // any confirm step.
        host.run(fairy, "/ixralia setclass @s ixralia:thief");
        before = fairy.getReceivedMessages().size();
        use(fairy, ModItems.THIEF_SIGIL.get(), 1);
        assertEquals(List.of(tr("ixralia.sigil.already")), chat(fairy, before));
    }

    // 1.5
    @Test
    void characterSheetAndHudReadTheSyncedCharacter() {
        ServerPlayer p = character("RpgSheet", "human", "swordsman");
        key(IxraliaClient.OPEN_CHARACTER);
        CharacterScreen sheet = assertInstanceOf(CharacterScreen.class, screen());
        // The graphics object is built with a null buffer source, and the sheet and HUD are drawn
        // once with it, reading from the synced client data.
        var g = new net.minecraft.client.gui.GuiGraphics(Minecraft.getInstance(), null);
        sheet.render(g, 0, 0, 0);
        new com.ixralia.client.RpgHudLayer().render(g, null);
        var mirror = Minecraft.getInstance().player;
        // The total is read from the client mirror, not from the server player.
        assertEquals(3, RpgBonuses.totalStat(mirror, Stat.STRENGTH)); // human 1 + swordsman 2
        assertFalse(isVisible(tr("ixralia.screen.evolve")));
        host.run(p, "/ixralia setlevel @s 50");
        // The evolve button appears on the same open sheet after setlevel 50, so the sheet rereads
        // the data once the sync arrives.
        assertTrue(isVisible(tr("ixralia.screen.evolve")), "evolve shows once the sync arrives");
    }

    private static boolean isVisible(String label) {
        return screen().children().stream().anyMatch(w -> w instanceof Button b && b.visible && b.getMessage().getString().equals(label));
    }

    // 1.6
    @Test
    void killsGiveXpAndLevelUps() {
        ServerPlayer p = character("RpgSlayer", "dwarf", "swordsman");
        int before = p.getReceivedMessages().size();
        Zombie z = zombie(p, 2);
        // The XP is computed before the kill, while the zombie's data can still be read.
        long xp = com.ixralia.event.ProgressionEvents.killXp(z);
        z.hurt(p.damageSources().playerAttack(p), 1000);
        assertFalse(z.isAlive());
        // A kill sends exactly one chat line: a plus sign, the amount and "XP".
        assertEquals(List.of("+" + xp + " XP"), chat(p, before));
        assertEquals(xp, data(p).getXp());
        // Up to 20 more kills, stopping as soon as level 2 is reached.
        for (int i = 0; i < 20 && data(p).getLevel() == 1; i++) zombie(p, 2).hurt(p.damageSources().playerAttack(p), 1000);
        assertEquals(2, data(p).getLevel());
        // The level-up message carries the new level and the unspent point total.
        assertTrue(chat(p, before).contains(tr("ixralia.levelup", 2, data(p).getStatPoints())), chat(p, before).toString());
        assertEquals(2, Minecraft.getInstance().player.getData(ModAttachments.RPG_DATA).getLevel());
        // Nothing for a death the player did not cause.
        long had = data(p).getXp();
        // Generic damage has no player as its source, so the kill gives no XP.
        zombie(p, 2).hurt(p.damageSources().generic(), 1000);
        assertEquals(had, data(p).getXp());
    }

    @Test
    void killXpFollowsHealthKindAndLevel() {
        ServerPlayer p = character("RpgXpRules", "dwarf", "swordsman");
        Zombie z = zombie(p, 3);
        var cow = EntityType.COW.create(p.level());
        cow.moveTo(p.getX() + 3, p.getY(), p.getZ());
        p.level().addFreshEntity(cow);
        var md = z.getData(ModAttachments.MOB_DATA);
        // Monsters: full max health, scaled by mob level and tier; other creatures: a quarter, no mob data.
        assertEquals(Math.round(z.getMaxHealth() * (1 + 0.1 * md.level()) * md.tier().xp * com.ixralia.party.PartyScaling.reward(md.party())),
                com.ixralia.event.ProgressionEvents.killXp(z));
        // Other creatures give a quarter of max health, at least 1. A 10-health cow gives
        // round(2.5) = 3.
        assertEquals(Math.max(1, Math.round(cow.getMaxHealth() * 0.25)), com.ixralia.event.ProgressionEvents.killXp(cow));
        // Human affinity for swordsman (+10 %) and the adaptable trait (+10 %) raise what a tome gives.
        ServerPlayer h = character("RpgXpHuman", "human", "swordsman");
        host.run(h, "/ixralia setlevel @s 100");
        use(h, ModItems.XP_TOME.get(), 1);
        // The two 10 % boosts round in turn: round(300 × 1.1f) = 330, then round(330 × 1.1) = 363.
        assertEquals(Math.round(Math.round(300 * 1.1f) * 1.1), data(h).getXp());
    }

    // 1.7
    @Test
    void manaRegeneratesAndPotionsRestoreIt() {
        ServerPlayer p = character("RpgMana", "dwarf", "mage");
        float max = StatFormulas.maxMana(p);
        data(p).setMana(0);
        // From empty mana, twenty ticks add exactly one manaRegen amount.
        host.tick(20);
        assertEquals(StatFormulas.manaRegen(p), data(p).getMana(), 1e-4);
        // The client mirror reads the same mana, so regen is synced.
        assertEquals(data(p).getMana(), Minecraft.getInstance().player.getData(ModAttachments.RPG_DATA).getMana(), 1e-4);
        ItemStack potion = use(p, ModItems.MANA_POTION.get(), 2);
        // A stack of two potions: one adds 50, capped at max mana, and one potion stays in the
        // stack.
        assertEquals(Math.min(max, StatFormulas.manaRegen(p) + 50), data(p).getMana(), 1e-4);
        assertEquals(1, potion.getCount());
        use(p, ModItems.GREATER_MANA_POTION.get(), 1);
        assertEquals(max, data(p).getMana());
        // On a full bar the potion is refused and its count stays at 1.
        assertEquals(1, use(p, ModItems.MANA_POTION.get(), 1).getCount(), "a full bar refuses the potion");
        // DEX scales the player's projectile damage.
        var cow = EntityType.COW.create(p.level());
        cow.moveTo(p.getX() + 3, p.getY(), p.getZ());
        p.level().addFreshEntity(cow);
        // Thrown damage from the player is scaled by the DEX multiplier: 4 × rangedMultiplier
        // comes off the cow's health.
        cow.hurt(p.damageSources().thrown(p, p), 4);
        assertEquals(cow.getMaxHealth() - 4 * StatFormulas.rangedMultiplier(p), cow.getHealth(), 1e-3);
    }

    // 1.8
    @Test
    void tomesGiveXpAndTheForgetScrollRefunds() {
        ServerPlayer p = character("RpgTome", "dwarf", "swordsman");
        ItemStack tome = use(p, ModItems.XP_TOME.get(), 1);
        // The XP tome is spent on use and raises the level past 1.
        assertTrue(tome.isEmpty());
        assertTrue(data(p).getLevel() > 1);
        int level = data(p).getLevel();
        use(p, ModItems.GREATER_XP_TOME.get(), 1);
        assertTrue(data(p).getLevel() > level);
        learn("root", "blade_mastery");
        assertEquals(2, data(p).getTalents().size());
        int before = p.getReceivedMessages().size();
        use(p, ModItems.FORGET_SCROLL.get(), 1);
        assertTrue(data(p).getTalents().isEmpty() && data(p).getAbilities().isEmpty());
        // After forgetting, the point total equals the level: one point per level, with every
        // talent refunded.
        assertEquals(data(p).getLevel(), data(p).getStatPoints());
        assertEquals(List.of(tr("ixralia.forget.used")), chat(p, before));
    }

    // 1.9
    @Test
    void learnATalentFromTheSkillScreen() {
        ServerPlayer p = character("RpgLearner", "dwarf", "swordsman");
        int str = RpgBonuses.totalStat(p, Stat.STRENGTH);
        learn("root");
        assertTrue(data(p).hasTalent(id("swordsman/root")));
        // Root costs the only point a level-1 character has.
        assertEquals(0, data(p).getStatPoints());
        assertEquals(str + 1, RpgBonuses.totalStat(p, Stat.STRENGTH));
        // The client mirror sees the same +1 to strength as the server.
        assertEquals(str + 1, RpgBonuses.totalStat(Minecraft.getInstance().player, Stat.STRENGTH));
    }

    @Test
    void talentNodesCheckParentsLevelPointsAndClass() {
        ServerPlayer p = character("RpgTalentRules", "dwarf", "swordsman");
        // Level 6 gives 6 points for the six nodes learned below.
        host.run(p, "/ixralia setlevel @s 6");
        double hp = p.getMaxHealth();
        learn("root", "blade_mastery", "vigor");
        assertEquals(1, data(p).getAbilityRank(id("blade_mastery")));
        // vigor adds 2 to max health.
        assertEquals(hp + 2, p.getMaxHealth(), 1e-6); // ATTR node
        clickNode("power_strike");
        // power_strike stays locked until its parent is learned; the selected node's button shows
        // why.
        assertFalse(button(tr("ixralia.talents.locked_parent")).active);
        clickNode("swift_footwork");
        assertTrue(button(tr("ixralia.talents.learn", 1)).active);
        learn("swift_footwork", "focus", "power_strike");
        clickNode("power_strike_rank");
        // With every point spent, the next rank's button shows no_points and is inactive.
        assertFalse(button(tr("ixralia.skills.no_points")).active);
        // Lowering the level refunds every talent, so the nodes are learned again, now at level 4.
        host.run(p, "/ixralia setlevel @s 4"); // refunds everything and lowers the level
        host.tick(1);
        learn("root", "blade_mastery");
        clickNode("swift_footwork");
        // swift_footwork needs level 5 and vigor needs level 6, so at level 4 both buttons are
        // locked.
        assertFalse(button(tr("ixralia.talents.locked_level", 5)).active);
        learn("focus");
        clickNode("vigor");
        assertFalse(button(tr("ixralia.talents.locked_level", 6)).active);
        // The server re-checks what a client sends: another class's tree, or a node it cannot take yet.
        int pts = data(p).getStatPoints();
        // Three forged requests: a tree of a class the player lacks, a node whose parent is now
        // unlearned, and an unknown node. None of them spends a point or adds a talent, so root,
        // blade_mastery and focus remain.
        PacketDistributor.sendToServer(new com.ixralia.network.AbilityPayloads.LearnTalent(id("mage"), "root"));
        PacketDistributor.sendToServer(new com.ixralia.network.AbilityPayloads.LearnTalent(id("swordsman"), "power_strike"));
        PacketDistributor.sendToServer(new com.ixralia.network.AbilityPayloads.LearnTalent(id("swordsman"), "nosuchnode"));
        assertEquals(pts, data(p).getStatPoints());
        assertEquals(3, data(p).getTalents().size());
    }

    // 1.10
    @Test
    void resetTalentsCostsCoins() {
        ServerPlayer p = character("RpgResetter", "dwarf", "swordsman");
        host.run(p, "/ixralia setlevel @s 4");
        host.tick(1);
        learn("root", "blade_mastery", "focus");
        int before = p.getReceivedMessages().size();
        press("ixralia.talents.reset");
        // At level 4 the quoted reset cost is 20, and without coins nothing is reset.
        assertEquals(List.of(tr("ixralia.talents.reset_no_money", 20L)), chat(p, before));
        assertEquals(3, data(p).getTalents().size());
        p.getInventory().add(new ItemStack(ModItems.COIN.get(), 25));
        press("ixralia.talents.reset");
        assertTrue(data(p).getTalents().isEmpty());
        // After paying 20 of the 25 coins, all 4 points are back and 5 coins remain.
        assertEquals(4, data(p).getStatPoints());
        assertEquals(5, com.ixralia.npc.Currency.balance(p));
        // The second chat line answers the second press; the first was the refusal.
        assertEquals(tr("ixralia.talents.reset_done"), chat(p, before).get(1));
    }

    // 1.11
    @Test
    void bindAnAbilityToASlotButton() {
        ServerPlayer p = character("RpgBinder", "dwarf", "swordsman");
        host.run(p, "/ixralia setlevel @s 10");
        host.tick(1);
        learn("root", "blade_mastery", "swift_footwork", "power_strike");
        ResourceLocation strike = id("power_strike");
        // A newly learned active ability fills slot 0 without a button press.
        assertEquals(strike, data(p).getSlot(0)); // a learned active ability takes the first free slot
        // Pressing X with the ability selected moves it from slot 0 to slot 1.
        press("X");
        assertEquals(strike, data(p).getSlot(1));
        assertNull(data(p).getSlot(0));
        // R is inactive for power_strike, which is not an ultimate.
        assertFalse(button("R").active, "slot R is for ultimates");
        // The server refuses what the buttons would not allow.
        PacketDistributor.sendToServer(new com.ixralia.network.AbilityPayloads.SetSlot(5, java.util.Optional.of(strike)));
        PacketDistributor.sendToServer(new com.ixralia.network.AbilityPayloads.SetSlot(2, java.util.Optional.of(id("blade_mastery"))));
        PacketDistributor.sendToServer(new com.ixralia.network.AbilityPayloads.SetSlot(3, java.util.Optional.of(id("whirlwind"))));
        assertNull(data(p).getSlot(5));
        assertNull(data(p).getSlot(2));
        assertNull(data(p).getSlot(3));
        press("X"); // pressing the bound slot again clears it
        assertNull(data(p).getSlot(1));
    }

    /** Personaje de espadachín nivel 10 con golpe poderoso en Z. */
    private static ServerPlayer striker(String name) {
        ServerPlayer p = character(name, "dwarf", "swordsman");
        host.run(p, "/ixralia setlevel @s 10");
        host.tick(1);
        // Learning these five nodes puts power_strike on the first ability key and whirlwind on
        // the second.
        learn("root", "blade_mastery", "swift_footwork", "power_strike", "whirlwind");
        Minecraft.getInstance().setScreen(null);
        return p;
    }

    // 1.12
    @Test
    void castAnAbilityWithItsKey() {
        ServerPlayer p = striker("RpgCaster");
        Zombie z = zombie(p, 2);
        float mana = data(p).getMana();
        key(IxraliaClient.ABILITY_KEYS[0]);
        assertSame(p, z.getLastHurtByMob()); // hit (an elite's absorption may soak the damage)
        // A cast costs 10 mana and starts a 120-tick cooldown, six seconds at 20 ticks each.
        assertEquals(mana - 10, data(p).getMana(), 1e-3);
        assertEquals(120, data(p).getCooldownEnd(id("power_strike")) - p.level().getGameTime());
        // The client's cooldown fraction is above zero right after the cast, so the cooldown
        // reached the client.
        assertTrue(com.ixralia.client.ClientAbilityState.fraction(id("power_strike")) > 0);
    }

    @Test
    void castFailsOnEmptySlotCooldownAndMana() {
        ServerPlayer p = striker("RpgCastRules");
        int before = p.getReceivedMessages().size();
        // The fourth key has nothing bound, so the empty message comes first.
        key(IxraliaClient.ABILITY_KEYS[3]);
        key(IxraliaClient.ABILITY_KEYS[0]);
        // The first power_strike casts and sends no chat; the second meets its cooldown.
        key(IxraliaClient.ABILITY_KEYS[0]);
        data(p).setMana(5);
        key(IxraliaClient.ABILITY_KEYS[1]);
        // Exactly the three refusals in that order, one for each failed key press.
        assertEquals(List.of(tr("ixralia.cast.empty"), tr("ixralia.cast.cooldown"), tr("ixralia.cast.no_mana")), chat(p, before));
        // In creative, mana is waived only when the server's creativeFreeCasts is on (off by default).
        p.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
        key(IxraliaClient.ABILITY_KEYS[1]);
        // Creative mode alone does not waive mana: the fourth message is another no_mana.
        assertEquals(tr("ixralia.cast.no_mana"), chat(p, before).get(3));
        // The config is shared by the whole run, so it is set back to false in finally even if the
        // cast throws.
        com.ixralia.IxraliaConfig.CREATIVE_FREE_CASTS.set(true);
        try {
            key(IxraliaClient.ABILITY_KEYS[1]);
        } finally {
            com.ixralia.IxraliaConfig.CREATIVE_FREE_CASTS.set(false);
        }
        assertTrue(data(p).getCooldownEnd(id("whirlwind")) > p.level().getGameTime());
        assertTrue(data(p).getMana() < 18);
        // Gear cooldown reduction is capped at 40 %.
        p.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        ItemStack sword = new ItemStack(net.minecraft.world.item.Items.IRON_SWORD);
        sword.set(com.ixralia.loot.ModComponents.GEAR.get(), new com.ixralia.loot.GearData(com.ixralia.loot.Rarity.RARE, 10,
                List.of(new com.ixralia.loot.GearData.Affix(com.ixralia.loot.AffixType.COOLDOWN, 0.9f)),
                java.util.Optional.empty(), java.util.Optional.empty(), 0, List.of()));
        p.setItemInHand(InteractionHand.MAIN_HAND, sword);
        // 121 ticks outlast the earlier 120-tick cooldown, and the tick also lets the held sword's
        // affix apply.
        host.tick(121);
        data(p).setMana(100);
        key(IxraliaClient.ABILITY_KEYS[0]);
        // A 0.9 cooldown affix is capped at 0.4, so the 120-tick cooldown becomes round(120 × 0.6)
        // = 72.
        assertEquals(Math.round(6 * 20 * 0.6f), data(p).getCooldownEnd(id("power_strike")) - p.level().getGameTime());
    }

    @Test
    void deliveriesReachTheirTargets() {
        ServerPlayer p = character("RpgMage", "dwarf", "mage");
        host.run(p, "/ixralia setlevel @s 30");
        host.tick(1);
        learn("root", "arcane_mind", "mana_flow", "fireball", "frost_nova", "lightning_bolt", "blink", "meteor");
        Minecraft.getInstance().setScreen(null);
        // Four learned actives fill slots 0 to 3 and meteor takes slot 5, the ultimate slot; slot
        // 4 is left out of the check.
        assertEquals(List.of(id("fireball"), id("frost_nova"), id("lightning_bolt"), id("blink"), id("meteor")),
                java.util.stream.IntStream.of(0, 1, 2, 3, 5).mapToObj(i -> data(p).getSlot(i)).toList());
        // Enough mana for all five casts in a row.
        data(p).setMana(1000);
        // PROJECTILE: the bolt flies and hits the zombie ahead.
        Zombie far = zombie(p, 8);
        key(IxraliaClient.ABILITY_KEYS[0]);
        // Ten ticks give the projectile time to fly the eight blocks to the zombie.
        host.tick(10);
        assertTrue(far.getLastHurtByMob() == p && far.getRemainingFireTicks() > 0);
        // AREA: frost nova damages and freezes what stands around.
        Zombie near = zombie(p, -3);
        key(IxraliaClient.ABILITY_KEYS[1]);
        assertTrue(near.getLastHurtByMob() == p && near.getTicksFrozen() > 0);
        // TARGET: lightning on the zombie in sight.
        Zombie seen = zombie(p, 5);
        key(IxraliaClient.ABILITY_KEYS[2]);
        assertSame(p, seen.getLastHurtByMob());
        // A lightning bolt entity stands within two blocks of the target.
        assertFalse(p.level().getEntitiesOfClass(net.minecraft.world.entity.LightningBolt.class, seen.getBoundingBox().inflate(2)).isEmpty());
        // BLINK: a jump forward along the look.
        double z0 = p.getZ();
        key(IxraliaClient.ABILITY_KEYS[3]);
        assertTrue(p.getZ() > z0 + 5, "blinked to " + p.getZ());
        // TARGET_AREA (ultimate on R): the meteor lands where the player looks.
        Zombie aim = zombie(p, 6);
        key(IxraliaClient.ABILITY_KEYS[5]);
        assertSame(p, aim.getLastHurtByMob());
    }

    @Test
    void summonsExpireAndTauntsPullAggro() {
        ServerPlayer p = character("RpgHunter", "dwarf", "archer");
        host.run(p, "/ixralia setlevel @s 50");
        host.run(p, "/ixralia setclass @s ixralia:hunter");
        key(IxraliaClient.OPEN_SKILLS);
        // Clicks the subclass tab at the position the skill screen draws it; tab is then set to 1
        // so the helpers read the hunter tree.
        assertTrue(screen().mouseClicked(6 + 4 + 124 + 60, 6 + 27, 0)); // the subclass tab
        tab = 1;
        learn("root", "predator_instinct", "call_wolf");
        Minecraft.getInstance().setScreen(null);
        key(IxraliaClient.ABILITY_KEYS[0]);
        var wolves = p.level().getEntitiesOfClass(net.minecraft.world.entity.animal.Wolf.class, p.getBoundingBox().inflate(3));
        assertEquals(1, wolves.size());
        var wolf = wolves.get(0);
        assertEquals(p.getUUID(), com.ixralia.ability.Summons.ownerOf(wolf));
        // The wolf's mob level is 0.8 × the owner's 50, which gives 40.
        assertEquals(40, wolf.getData(ModAttachments.MOB_DATA).level()); // 0.8 x the owner's level
        // 1201 ticks run one tick past a 1200-tick lifetime.
        host.tick(1201);
        assertFalse(wolf.isAlive(), "the summon expires");
        // Back to the first tree before the tank, a base class, learns its nodes.
        tab = 0;
        // Tank: the roar makes the zombies around target the caster.
        ServerPlayer tank = character("RpgTaunter", "dwarf", "tank");
        host.run(tank, "/ixralia setlevel @s 8");
        host.tick(1);
        learn("root", "fortitude", "iron_will", "shield_bash", "taunt_roar");
        Minecraft.getInstance().setScreen(null);
        Zombie z = zombie(tank, 4);
        // The zombie's target is cleared so that only the roar can set it to the tank.
        z.setTarget(null);
        key(IxraliaClient.ABILITY_KEYS[1]);
        assertSame(tank, z.getTarget());
    }

    // 1.13
    @Test
    void passiveTriggersFireOnKillsAndLowHealth() {
        ServerPlayer mage = character("RpgPassive", "dwarf", "mage");
        host.run(mage, "/ixralia setlevel @s 5");
        host.tick(1);
        learn("root", "arcane_mind", "mana_flow");
        data(mage).setMana(0);
        zombie(mage, 2).hurt(mage.damageSources().playerAttack(mage), 1000);
        // With mana at zero, one kill restores at least 10.
        assertTrue(data(mage).getMana() >= 10, "mana_flow restores mana on a kill: " + data(mage).getMana());
        // LOW_HEALTH (berserk frenzy) fires once, then waits for its cooldown.
        ServerPlayer b = evolved("RpgFrenzy", "dwarf", "swordsman", "berserk");
        learn("root", "frenzy");
        Zombie z = zombie(b, 2);
        // The hit leaves the berserk on 2 health, low enough for frenzy to give strength.
        b.hurt(b.damageSources().mobAttack(z), b.getHealth() - 2);
        assertTrue(b.hasEffect(net.minecraft.world.effect.MobEffects.DAMAGE_BOOST));
        b.removeAllEffects();
        // Clearing the hurt cooldown lets the second hit land, so only frenzy's own cooldown can
        // stop the second trigger.
        b.invulnerableTime = 0;
        b.hurt(b.damageSources().mobAttack(z), 0.5f);
        assertFalse(b.hasEffect(net.minecraft.world.effect.MobEffects.DAMAGE_BOOST));
        // Gear powers: a mythic "executioner" weapon heals and strengthens on a kill.
        b.setHealth(5);
        ItemStack axe = new ItemStack(net.minecraft.world.item.Items.IRON_SWORD);
        axe.set(com.ixralia.loot.ModComponents.GEAR.get(), new com.ixralia.loot.GearData(com.ixralia.loot.Rarity.valueOf("MYTHIC"), 20,
                List.of(), java.util.Optional.of("executioner"), java.util.Optional.empty(), 0, List.of()));
        b.setItemInHand(InteractionHand.MAIN_HAND, axe);
        // One tick lets the newly held weapon's power apply before the kill.
        host.tick(1);
        // The zombie that hit the berserk is still alive, so it serves as the kill for the
        // executioner power.
        z.hurt(b.damageSources().playerAttack(b), 1000);
        assertTrue(b.hasEffect(net.minecraft.world.effect.MobEffects.DAMAGE_BOOST));
        // From 5 health, the kill heals at least 3.
        assertTrue(b.getHealth() >= 8);
        // A kill trigger's give_item reaches the killer: the thief's nimble fingers (15 %) over 60 kills.
        ServerPlayer thief = evolved("RpgThief", "human", "archer", "thief");
        learn("root", "nimble_fingers");
        // At 15 % per kill, 60 kills all miss with a chance of 0.85^60, about 0.006 %.
        for (int i = 0; i < 60; i++) zombie(thief, 2).hurt(thief.damageSources().playerAttack(thief), 1000);
        assertTrue(thief.getInventory().items.stream().anyMatch(s -> s.is(net.minecraft.world.item.Items.GOLD_INGOT)));
    }

    // 1.14
    @Test
    void jumpKeyFlapsDraconidWings() {
        ServerPlayer p = character("RpgDraconid", "draconid", "archer");
        // The player is marked airborne, so holding jump counts as a flap and not as a jump.
        p.setOnGround(false);
        var jump = Minecraft.getInstance().options.keyJump;
        try {
            jump.setDown(true);
            host.tick(1);
        } finally {
            // Releasing the key in finally stops later tests from starting with jump held down.
            jump.setDown(false);
            host.tick(1);
        }
        assertTrue(p.getDeltaMovement().y >= 0.5, "flap: " + p.getDeltaMovement());
        // The flap count is kept in the player's persistent data.
        assertEquals(1, p.getPersistentData().getInt("ixralia_flaps"));
    }

    @Test
    void racialTraitsReactToTicksDamageFallsAndTargets() {
        // Gear ban: a lycan cannot keep an iron helmet on.
        ServerPlayer lycan = character("RpgLycan", "lycan", "archer");
        ItemStack helmet = new ItemStack(net.minecraft.world.item.Items.IRON_HELMET);
        lycan.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD, helmet);
        // Ten ticks are enough for the trait to take off the iron helmet and put it back in the
        // inventory.
        host.tick(10);
        assertTrue(lycan.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD).isEmpty());
        assertTrue(lycan.getInventory().items.stream().anyMatch(st -> st.is(net.minecraft.world.item.Items.IRON_HELMET)));
        assertTrue(chat(lycan, 0).contains(tr("ixralia.trait.cannot_wear", new ItemStack(net.minecraft.world.item.Items.IRON_HELMET).getHoverName())), chat(lycan, 0).toString());
        // Damage: humans hit 5 % softer, golems take 15 % less, netherfolk set their attacker on fire.
        ServerPlayer human = character("RpgHumanHit", "human", "archer");
        var cow = EntityType.COW.create(human.level());
        cow.moveTo(human.getX() + 2, human.getY(), human.getZ());
        human.level().addFreshEntity(cow);
        cow.hurt(human.damageSources().playerAttack(human), 4);
        // A human's hit does 95 % of 4 to the cow.
        assertEquals(cow.getMaxHealth() - 4 * 0.95f, cow.getHealth(), 1e-4);
        ServerPlayer golem = character("RpgGolemRace", "golem", "tank");
        Zombie z = zombie(golem, 2);
        float hp = golem.getHealth();
        golem.hurt(golem.damageSources().mobAttack(z), 4);
        // The golem race takes 85 % of a 4-point hit.
        assertEquals(hp - 4 * 0.85f, golem.getHealth(), 1e-4);
        ServerPlayer nether = character("RpgNetherfolk", "netherfolk", "mage");
        Zombie burner = zombie(nether, 2);
        nether.hurt(nether.damageSources().mobAttack(burner), 2);
        assertTrue(burner.getRemainingFireTicks() > 0);
        // Falls: a slime bounces instead of taking damage.
        ServerPlayer slime = character("RpgSlime", "slime", "archer");
        hp = slime.getHealth();
        // A ten-block fall costs a slime nothing and gives it an upward speed above 0.35 instead.
        slime.causeFallDamage(10, 1, slime.damageSources().fall());
        assertEquals(hp, slime.getHealth());
        assertTrue(slime.getDeltaMovement().y > 0.35);
        // Targets: undead leave a fearsome monster alone unless it hurt them.
        ServerPlayer monster = character("RpgMonster", "monster", "tank");
        Zombie undead = zombie(monster, 3);
        undead.setTarget(monster);
        // The undead zombie refuses the monster as a target until the monster has hurt it.
        assertNull(undead.getTarget());
        undead.setLastHurtByMob(monster);
        undead.setTarget(monster);
        assertSame(monster, undead.getTarget());
    }

    // 1.15
    @Test
    void rpgCommands() {
        ServerPlayer p = character("RpgCommands", "human", "swordsman");
        List<String> info = host.run(p, "/ixralia info");
        assertTrue(info.contains(tr("ixralia.info.race", race("human"))) && info.contains(tr("ixralia.info.class", cls("swordsman"))), info.toString());
        // The races list reports 17 races.
        assertTrue(host.run(p, "/ixralia list races").contains(tr("ixralia.list.races", 17)));
        assertEquals(tr("ixralia.command.reputation"), host.run(p, "/ixralia reputation").get(0));
        // Stats are spent in the talent tree, so the spend command only answers with that message.
        assertEquals(List.of(tr("ixralia.command.stats_in_tree")), host.run(p, "/ixralia spend strength 2"));
        // Operator commands on another player.
        ServerPlayer other = character("RpgCommandTarget", "dwarf", "swordsman");
        assertTrue(host.run(p, "/ixralia info RpgCommandTarget").contains(tr("ixralia.info.race", race("dwarf"))));
        host.run(p, "/ixralia setlevel RpgCommandTarget 10");
        assertEquals(10, data(other).getLevel());
        // setlevel on another player also sets their points to one per level.
        assertEquals(10, data(other).getStatPoints());
        Minecraft.getInstance().setScreen(null);
        // Client packets now resolve to RpgCommandTarget, the most recent join, so these talents
        // go to that player.
        learn("root", "blade_mastery");
        host.run(p, "/ixralia setclass RpgCommandTarget ixralia:mage");
        assertEquals(id("mage"), data(other).getRpgClass().orElseThrow());
        assertTrue(data(other).getTalents().isEmpty(), "swordsman talents pruned");
        // Changing the class prunes the talents and refunds their points, back to 10.
        assertEquals(10, data(other).getStatPoints());
        host.run(p, "/ixralia setrace RpgCommandTarget ixralia:elf");
        assertEquals(id("elf"), data(other).getRace().orElseThrow());
        int before = other.getReceivedMessages().size();
        host.run(p, "/ixralia addxp RpgCommandTarget 100000");
        assertTrue(data(other).getLevel() > 10);
        // The first message the target receives after addxp is the level-up line with its new
        // level and points.
        assertTrue(chat(other, before).get(0).equals(tr("ixralia.levelup", data(other).getLevel(), data(other).getStatPoints())));
        // An unknown class id is answered with an error naming the id.
        assertEquals(List.of(tr("ixralia.command.unknown_class", "ixralia:nosuch")), host.run(p, "/ixralia setclass RpgCommandTarget ixralia:nosuch"));
        host.run(p, "/ixralia reset RpgCommandTarget");
        // reset clears the race and sets the level back to 1.
        assertTrue(data(other).getRace().isEmpty() && data(other).getLevel() == 1);
        // Without operator rights the data commands are not there.
        p.setPermissionLevel(0);
        host.run(p, "/ixralia setlevel @s 40");
        // At permission level 0 setlevel has no effect, while info still answers.
        assertEquals(1, data(p).getLevel());
        assertFalse(host.run(p, "/ixralia info").isEmpty());
    }

    @Test
    void originPicksAreRevalidatedAndRandomGivesBonusPoints() {
        ServerPlayer p = join("RpgRandom");
        // The origin screen refuses Esc, so creation cannot be skipped.
        assertFalse(Minecraft.getInstance().screen.shouldCloseOnEsc(), "creation cannot be escaped");
        press("ixralia.origin.random", NEXT, "ixralia.origin.random", CONFIRM);
        // Each random side gives the configured bonus, so random race and random class give twice
        // that.
        int bonus = 2 * com.ixralia.IxraliaConfig.RANDOM_BONUS_POINTS.getAsInt();
        assertTrue(data(p).getRace().isPresent() && data(p).getRpgClass().isPresent());
        // One point for level 1 plus the bonus for both random sides.
        assertEquals(1 + bonus, data(p).getStatPoints());
        assertTrue(chat(p, 0).contains(tr("ixralia.origin.random_bonus", bonus)));
        // A forged pick (an advanced class, a forbidden pairing) is refused and the screen comes back.
        ServerPlayer q = join("RpgForged");
        Minecraft.getInstance().setScreen(null);
        var opt = java.util.Optional.of(id("fairy"));
        // Two forged picks: fairy with berserk, and human with knight, an advanced class. Both are
        // refused, no race is set and the origin screen comes back.
        PacketDistributor.sendToServer(new com.ixralia.network.ChooseOriginPayload(opt, java.util.Optional.of(id("berserk"))));
        PacketDistributor.sendToServer(new com.ixralia.network.ChooseOriginPayload(java.util.Optional.of(id("human")), java.util.Optional.of(id("knight"))));
        assertTrue(data(q).getRace().isEmpty());
        assertInstanceOf(OriginScreen.class, screen());
        // A chosen race with a random class: one random side, one bonus.
        press("race.ixralia.fairy", NEXT);
        press("ixralia.origin.random", CONFIRM);
        assertEquals(id("fairy"), data(q).getRace().orElseThrow());
        // Only the class was random, so only half the double bonus is given.
        assertEquals(1 + bonus / 2, data(q).getStatPoints());
        // Evolving before the unlock level, or once created, is refused.
        PacketDistributor.sendToServer(new com.ixralia.network.EvolvePayload(java.util.Optional.empty()));
        // An evolve request below the unlock level and a second origin pick after creation both
        // leave a base-tier class and the same points.
        PacketDistributor.sendToServer(new com.ixralia.network.ChooseOriginPayload(opt, java.util.Optional.of(id("tank"))));
        assertEquals(ClassTier.BASE, ClassRules.classes(q.registryAccess()).get(data(q).getRpgClass().get()).tier());
        assertEquals(1 + bonus / 2, data(q).getStatPoints());
        // A random evolution picks an advanced subclass and gives the bonus again.
        host.run(q, "/ixralia setlevel @s 50");
        key(IxraliaClient.OPEN_CHARACTER);
        press("ixralia.screen.evolve", "ixralia.origin.random", CONFIRM);
        assertEquals(ClassTier.ADVANCED, ClassRules.classes(q.registryAccess()).get(data(q).getRpgClass().get()).tier());
        // setlevel gives 50 points, one per level, and the random evolution adds the full bonus
        // again.
        assertEquals(50 + bonus, data(q).getStatPoints());
    }
}
