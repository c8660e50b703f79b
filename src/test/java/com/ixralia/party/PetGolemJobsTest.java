/*
 * End-to-end tests for pets and golems, run against one host that is booted once and shared by
 * every test in the class. Each test logs in a fresh server player at its own x coordinate and
 * makes it the in-process client player as well. Screens the server opens then appear on
 * Minecraft.getInstance(), and pressing their buttons sends packets back as that same player. Pets
 * are hatched by holding an egg and then driven through the roster and talent screens. Golems are
 * built by swapping items into a forge menu and pressing its buttons. Before and after each test
 * the client player and the packet supplier that join overwrites are saved and put back.
 */
package com.ixralia.party;

import static org.junit.jupiter.api.Assertions.*;

import com.ixralia.client.PetRosterScreen;
import com.ixralia.client.PetScreen;
import com.ixralia.client.SkillScreen;
import com.ixralia.golem.GolemEntity;
import com.ixralia.golem.GolemMenu;
import com.ixralia.golem.GolemService;
import com.ixralia.golem.ModGolems;
import com.ixralia.npc.Currency;
import com.ixralia.pet.ModPets;
import com.ixralia.pet.PetEntity;
import com.ixralia.pet.PetRoster;
import com.ixralia.pet.PetService;
import com.ixralia.rpg.PlayerRpgData;
import host.IxraliaHost;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Mascotas (3.1–3.3) y gólems (4.1–4.2) desde el arranque del anfitrión. */
class PetGolemJobsTest {
    /**
     * The host is static, so the worlds, players and entities one test leaves behind are still
     * there for the next. Distinct login names and far-apart x positions keep each test's pets,
     * golems and zombies out of the others' checks.
     */
    static final IxraliaHost host = IxraliaHost.boot();
    /**
     * The client player as it was before the test; join replaces it and restore puts it back.
     */
    private LocalPlayer savedPlayer;
    /**
     * The packet supplier as it was before the test; join points it at the new player and restore
     * puts it back.
     */
    private Supplier<ServerPlayer> savedClient;

    @BeforeEach
    void save() {
        savedPlayer = Minecraft.getInstance().player;
        savedClient = PacketDistributor.clientPlayer;
    }

    /** Un jugador nuevo, lejos de los demás, que es además el jugador del cliente en proceso. */
    private static ServerPlayer join(String name, double x) {
        ServerPlayer p = host.login(name);
        // Only x changes: y keeps the login height and z is fixed at 0.5, so every test's player
        // stands on one line, thousands of blocks from the next.
        p.moveTo(x, p.getY(), 0.5);
        Minecraft mc = Minecraft.getInstance();
        // Clearing the screen stops one left open by the login, or by an earlier step, from
        // answering button lookups meant for the screen this test opens.
        mc.setScreen(null);
        // Packets the client side sends are now handled as coming from p, so button presses act on
        // this player.
        PacketDistributor.clientPlayer = () -> p;
        // A client player with p's game profile, so code running on the client reads the same
        // identity as the server player.
        mc.player = new LocalPlayer(mc.level, p.getGameProfile(), mc.getConnection());
        return p;
    }

    @AfterEach
    void restore() {
        // The screen is closed before the players are restored, so the next test cannot find this
        // test's buttons.
        Minecraft.getInstance().setScreen(null);
        PacketDistributor.clientPlayer = savedClient;
        Minecraft.getInstance().player = savedPlayer;
    }

    private static Button button(String part) {
        var s = Minecraft.getInstance().screen;
        // Takes the first button whose label contains part, ignoring case, so "stow" matches
        // "Stow". When several labels match, the order of the screen's children decides. When none
        // match, the error lists every button label on the screen.
        return s.children().stream().filter(w -> w instanceof Button b && b.getMessage().getString().toLowerCase().contains(part.toLowerCase()))
                .map(w -> (Button) w).findFirst().orElseThrow(() -> new AssertionError("no button " + part + " in " + s.children().stream()
                        .filter(w -> w instanceof Button).map(w -> ((Button) w).getMessage().getString()).toList()));
    }

    /** Usa el objeto en la mano principal y lo mantiene {@code ticks} ticks. */
    private static void use(ServerPlayer p, ItemStack stack, int ticks) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // After the use call, the ticks let an item whose effect finishes over time, such as the
        // held egg, run to the end.
        p.getMainHandItem().use(p.level(), p, InteractionHand.MAIN_HAND);
        host.tick(ticks);
    }

    private static PetEntity hatch(ServerPlayer p) {
        use(p, new ItemStack(ModPets.ANCIENT_EGG.get()), 45); // 40 de eclosión y unos ticks de la mascota
        List<PetEntity> pets = PetService.ownedPets(p);
        // Takes the last pet in the owner's live list, or null when there is none. Callers treat
        // it as the pet just hatched. In hatchRules, though, the third pet is stored and not
        // summoned, so the last live pet there is an older one.
        return pets.isEmpty() ? null : pets.get(pets.size() - 1);
    }

    private static boolean said(ServerPlayer p, String part) {
        // A message counts if its rendered text contains part, or if it is translatable and its
        // key equals part exactly. A check therefore passes on a raw key whether or not the
        // language resolves it.
        return p.getReceivedMessages().stream().anyMatch(c -> c.getString().contains(part)
                || c.getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents t && t.getKey().equals(part));
    }

    private static Zombie zombie(ServerPlayer near) {
        Zombie z = EntityType.ZOMBIE.create(host.overworld);
        // One block east of the player, close enough for the nearby pet or golem to take part in
        // the kill.
        z.moveTo(near.getX() + 1, near.getY(), near.getZ());
        host.overworld.addFreshEntity(z);
        var d = z.getData(com.ixralia.rpg.ModAttachments.MOB_DATA); // sin afijos al azar: espinas o explosivo herirían al jugador
        // MobData is replaced as a whole: level, tier, party and boss are copied from the data the
        // zombie got at spawn, and only the list is emptied.
        z.setData(com.ixralia.rpg.ModAttachments.MOB_DATA, new com.ixralia.mob.MobData(d.level(), d.tier(), List.of(), d.party(), d.boss()));
        return z;
    }

    /** 3.1: el huevo ancestral, sostenido 2 s, eclosiona una mascota invocada; la primera trae el collar. */
    @Test
    void hatchAPet() {
        ServerPlayer p = join("Hatcher", 20000);
        // A stack of two eggs held for the full 40 ticks.
        use(p, new ItemStack(ModPets.ANCIENT_EGG.get(), 2), 40);
        // One of the two eggs is left, so a hatch spends a single egg from the stack.
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(1, PetService.roster(p).entries.size());
        PetEntity pet = PetService.ownedPets(p).get(0);
        assertTrue(pet.isAlive() && pet.isOwnedBy(p) && pet.level() == p.level());
        assertEquals(1, p.getInventory().countItem(ModPets.COLLAR.get()));
        assertTrue(said(p, "ixralia.pet.hatched"));
    }

    /** Reglas de la eclosión: 2 mascotas activas como máximo, un solo collar, y con 30 en la guarida el huevo no se gasta. */
    @Test
    void hatchRules() {
        ServerPlayer p = join("Breeder", 21000);
        // With a cap of two active pets, the third hatch is stored in the roster but not summoned.
        // The roster holds 3 entries while only 2 pets are alive, and the collar is not given a
        // second time.
        hatch(p); hatch(p); hatch(p);
        PetRoster roster = PetService.roster(p);
        assertEquals(3, roster.entries.size());
        assertEquals(2, roster.activeCount());
        assertEquals(2, PetService.ownedPets(p).size());
        assertEquals(1, p.getInventory().countItem(ModPets.COLLAR.get()));
        // Fills the roster up to MAX_STORED with extra entries of the first pet's kind. They are
        // added straight to the list and spawn nothing, so the next egg meets a full roster.
        while (roster.entries.size() < PetRoster.MAX_STORED)
            roster.entries.add(new PetRoster.Entry(UUID.randomUUID(), roster.entries.get(0).kind, 1, 0, java.util.Map.of(), false, 0));
        use(p, new ItemStack(ModPets.ANCIENT_EGG.get()), 40);
        // The egg is still in hand, so a full roster refuses the hatch before the egg is spent.
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(PetRoster.MAX_STORED, roster.entries.size());
        assertTrue(said(p, "ixralia.pet.roster_full") || said(p, "roster is full"));
    }

    /** 3.2: el collar abre la guarida; guardar, invocar y liberar con sus botones. */
    @Test
    void petRoster() {
        ServerPlayer p = join("Keeper", 22000);
        PetEntity pet = hatch(p);
        int slot = p.getInventory().findSlotMatchingItem(new ItemStack(ModPets.COLLAR.get()));
        ItemStack collar = p.getInventory().getItem(slot); // el collar ganado pasa a la mano
        p.getInventory().setItem(slot, ItemStack.EMPTY);
        // One tick of use with the collar is enough to open the roster screen on the client side.
        use(p, collar, 1);
        assertInstanceOf(PetRosterScreen.class, Minecraft.getInstance().screen);
        // Stowing removes the live entity and marks its roster entry inactive, but keeps the
        // entry.
        button("stow").onPress();
        assertTrue(pet.isRemoved());
        assertTrue(PetService.ownedPets(p).isEmpty());
        assertFalse(PetService.roster(p).entries.get(0).active);
        // The host is ticked once between two screen actions before the next button is looked up.
        host.tick(1);
        button("summon").onPress();
        assertEquals(1, PetService.ownedPets(p).size());
        host.tick(1);
        // Manage switches to the per-pet screen; closing it afterwards means the collar must be
        // used again to reach the roster.
        button("Manage").onPress();
        assertInstanceOf(PetScreen.class, Minecraft.getInstance().screen);
        Minecraft.getInstance().setScreen(null);
        use(p, collar, 1);
        // The ✖ button releases the pet: its roster entry is gone and no live pet is left.
        button("✖").onPress();
        assertTrue(PetService.roster(p).entries.isEmpty());
        assertTrue(PetService.ownedPets(p).isEmpty());
    }

    /** Ciclo de vida de fondo: XP por muertes, desmayo de 4 min, reinvocación cada 60 ticks y guardado al salir. */
    @Test
    void petLifecycle() {
        ServerPlayer p = join("Tamer", 23000);
        PetEntity pet = hatch(p);
        // The owner's kill with the pet nearby gives it XP. The check also accepts a level-up,
        // since XP can reset when a level is gained.
        zombie(p).hurt(p.damageSources().playerAttack(p), 10000f);
        assertTrue(pet.getPetXp() > 0 || pet.getPetLevel() > 1);
        // The entry is held by reference; the later checks read active and readyAt after the
        // service has changed them on this same object.
        PetRoster.Entry entry = PetService.roster(p).entries.get(0);
        pet.discard(); // se perdió: vuelve junto al dueño
        // After 60 ticks a pet whose entity is gone is summoned again next to the owner, as a new
        // entity.
        host.tick(60);
        PetEntity back = PetService.ownedPets(p).get(0);
        assertNotSame(pet, back);
        // XP carries over to the new entity, so progress lives in the roster and not on the
        // entity.
        assertEquals(pet.getPetXp(), back.getPetXp());
        // Lethal damage knocks the pet out: its entry goes inactive and readyAt is pushed at least
        // REVIVE_TICKS ahead. The minus one allows a tick of slack between when readyAt is stamped
        // and when the time is read here.
        back.hurt(p.damageSources().generic(), 10000f);
        assertFalse(entry.active);
        assertTrue(entry.readyAt >= p.level().getGameTime() + PetService.REVIVE_TICKS - 1);
        // A toggle during the cooldown only sends a cooldown message and summons nothing.
        PetService.toggle(p, entry.id); // aún desmayada
        assertTrue(said(p, "ixralia.pet.cooldown") || said(p, "Cooldown"));
        assertTrue(PetService.ownedPets(p).isEmpty());
        // Setting readyAt to zero ends the cooldown, so the next toggle summons the pet.
        entry.readyAt = 0;
        PetService.toggle(p, entry.id);
        PetEntity again = PetService.ownedPets(p).get(0);
        // Taking the player out of the player list stands for logging out; the live pet is removed
        // with the owner.
        host.server.getPlayerList().remove(p);
        assertTrue(again.isRemoved());
    }

    /** 3.3: clic derecho con la mano vacía abre el árbol; aprender da rango, y el dueño recibe el bono a menos de 48 bloques. */
    @Test
    void petTalentTree() {
        ServerPlayer p = join("Trainer", 24000);
        PetEntity pet = hatch(p);
        // An empty hand makes the interaction open the pet's sheet instead of using an item on it.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.interactOn(pet, InteractionHand.MAIN_HAND);
        assertInstanceOf(PetScreen.class, Minecraft.getInstance().screen);
        // Clicks the first active button whose label contains a zero. Afterwards exactly one rank
        // is spent in total and no free points are left.
        Minecraft.getInstance().screen.children().stream().filter(w -> w instanceof Button b && b.active && b.getMessage().getString().contains("0"))
                .map(w -> (Button) w).findFirst().orElseThrow().onPress();
        assertEquals(1, pet.ranks().values().stream().mapToInt(Integer::intValue).sum());
        assertEquals(0, pet.freePoints());
        // Un nivel más da un punto; el nodo de atributo g2 da al dueño un punto entero por rango.
        var g2 = pet.kind.node("g2");
        // The owner's total for g2's stat before the node is learned, as the baseline for the +1
        // check.
        int stat = com.ixralia.rpg.RpgBonuses.totalStat(p, g2.stat());
        // XP equal to xpToNext of the current level raises the pet exactly one level, which gives
        // one talent point.
        pet.addXp(PetEntity.xpToNext(pet.getPetLevel()));
        p.interactOn(pet, InteractionHand.MAIN_HAND); // la hoja se abre de nuevo con el punto
        host.tick(1);
        ((Button) Minecraft.getInstance().screen.children().get(pet.kind.tree.indexOf(g2))).onPress();
        assertEquals(1, pet.rank("g2"));
        host.tick(1);
        // After a tick the owner's stat is one above the baseline: one rank in g2 gives one whole
        // point.
        assertEquals(stat + 1, com.ixralia.rpg.RpgBonuses.totalStat(p, g2.stat()));
        assertFalse(petModifiers(p).isEmpty(), "bono del tipo de mascota cerca del dueño");
        // A hundred blocks is past the 48-block range, and twenty ticks give the bonus time to
        // drop; walking back restores it before the reset checks.
        p.moveTo(p.getX() + 100, p.getY(), p.getZ());
        host.tick(20);
        assertTrue(petModifiers(p).isEmpty(), "lejos no hay bono");
        p.moveTo(p.getX() - 100, p.getY(), p.getZ());
        host.tick(20);
        button("Reset").onPress(); // sin monedas
        assertTrue(said(p, "ixralia.talents.reset_no_money"));
        assertFalse(pet.ranks().isEmpty());
        Currency.give(p, 10);
        button("Reset").onPress();
        assertTrue(pet.ranks().isEmpty());
        // The reset costs 5 coins per pet level, taken from the 10 given. A level-2 pet, for
        // example, costs 10 and leaves a balance of 0.
        assertEquals(10 - 5L * pet.getPetLevel(), Currency.balance(p));
    }

    private static List<AttributeModifier> petModifiers(ServerPlayer p) {
        // Walks every registered attribute the player has, flattens their modifiers and keeps
        // those whose id path contains "pet/". An empty list means no pet bonus applies.
        return BuiltInRegistries.ATTRIBUTE.holders().map(h -> p.getAttribute(h)).filter(i -> i != null)
                .flatMap(i -> i.getModifiers().stream()).filter(m -> m.id().getPath().contains("pet/")).toList();
    }

    // --- gólems -----------------------------------------------------------------------------------

    /** Abre la forja y coloca los objetos con las teclas de la barra rápida (índice de ranura del menú → objeto). */
    private static GolemMenu forge(ServerPlayer p, int[] slots, Item... items) {
        // The forge is placed two blocks east of the player and opened by using the block with an
        // empty hand.
        BlockPos at = p.blockPosition().east(2);
        host.overworld.setBlock(at, ModGolems.FORGE.get().defaultBlockState(), 3);
        // Item i goes into hotbar slot i, so items must fit in the nine hotbar slots and slots
        // needs at least as many entries as items.
        for (int i = 0; i < items.length; i++) p.getInventory().setItem(i, new ItemStack(items[i]));
        host.overworld.getBlockState(at).useWithoutItem(host.overworld, p, new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
        // A SWAP click with button i exchanges hotbar slot i with menu slot slots[i], which moves
        // each item into its forge slot. The cast below assumes the block opened a GolemMenu.
        for (int i = 0; i < items.length; i++) p.containerMenu.clicked(slots[i], i, ClickType.SWAP, p);
        return (GolemMenu) p.containerMenu;
    }

    /**
     * Looks up the core item by the id "ixralia:golem_core_" followed by the class name.
     */
    private static Item core(String cls) { return BuiltInRegistries.ITEM.get(ResourceLocation.parse("ixralia:golem_core_" + cls)); }

    /**
     * Forge slot order matching the item order callers pass: pumpkin, three block slots, then the
     * core.
     */
    private static final int[] FULL = {GolemMenu.PUMPKIN, 1, 2, 3, GolemMenu.CORE};

    /** 4.1: en la forja, "Construir" con calabaza, 3 bloques y núcleo crea el gólem y consume todo; "Desmontar" lo quita. */
    @Test
    void buildAndDismantleAGolem() {
        ServerPlayer p = join("Smith", 25000);
        GolemMenu menu = forge(p, FULL, Items.CARVED_PUMPKIN, Items.IRON_BLOCK, Items.OBSIDIAN, Items.STONE, core("tank"));
        // placedBlocks reports the three block slots in slot order, not in any other order.
        assertEquals(List.of("iron_block", "obsidian", "stone"), menu.placedBlocks());
        button("Build").onPress();
        GolemEntity g = GolemService.golemOf(p);
        assertNotNull(g);
        assertEquals("tank", GolemService.data(p).classId);
        assertEquals(List.of("iron_block", "obsidian", "stone"), p.getData(com.ixralia.rpg.ModAttachments.GOLEM).blocks);
        // Building empties every input slot, pumpkin and core included.
        assertTrue(menu.getItems().subList(0, GolemMenu.SLOTS).stream().allMatch(ItemStack::isEmpty));
        // Each placed block adds modifiers whose ids start with "golem_block/"; armor is the
        // attribute checked here.
        assertTrue(g.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR).getModifiers().stream()
                .anyMatch(m -> m.id().getPath().startsWith("golem_block/")), "los bloques dan sus atributos");
        // Dismantling removes the entity and clears the stored golem data, so neither golemOf nor
        // exists finds it.
        button("Dismantle").onPress();
        assertTrue(g.isRemoved());
        assertNull(GolemService.golemOf(p));
        assertFalse(GolemService.data(p).exists());
    }

    /** Reglas de la forja: falta calabaza, bloques o núcleo, o ya hay un gólem — nada se consume. */
    @Test
    void golemBuildRules() {
        ServerPlayer p = join("Apprentice", 26000);
        // No pumpkin is passed in, so the first build fails at the pumpkin check.
        GolemMenu menu = forge(p, new int[] {1, 2, 3, GolemMenu.CORE}, Items.IRON_BLOCK, Items.OBSIDIAN, Items.STONE, core("mage"));
        button("Build").onPress();
        assertTrue(said(p, "ixralia.golem.need_pumpkin"));
        // Hotbar slot 8 is the staging slot: each SWAP exchanges it with a menu slot, and setItem
        // refills it before the next exchange.
        menu.clicked(3, 8, ClickType.SWAP, p); // quita un bloque: solo quedan 2
        menu.clicked(GolemMenu.PUMPKIN, 8, ClickType.SWAP, p);
        p.getInventory().setItem(8, new ItemStack(Items.PUMPKIN));
        menu.clicked(GolemMenu.PUMPKIN, 8, ClickType.SWAP, p);
        button("Build").onPress();
        assertTrue(said(p, "ixralia.golem.need_blocks"));
        // Dirt is refused by the block slot, so the count stays at 2.
        p.getInventory().setItem(8, new ItemStack(Items.DIRT)); // la tierra no es bloque de gólem
        menu.clicked(3, 8, ClickType.SWAP, p);
        assertEquals(2, menu.placedBlocks().size());
        p.getInventory().setItem(8, new ItemStack(Items.COBBLESTONE));
        menu.clicked(3, 8, ClickType.SWAP, p);
        // Moving the core out to hotbar 7 leaves a full set apart from the core, so the next build
        // fails only on that.
        menu.clicked(GolemMenu.CORE, 7, ClickType.SWAP, p); // saca el núcleo
        button("Build").onPress();
        assertTrue(said(p, "ixralia.golem.need_core"));
        menu.clicked(GolemMenu.CORE, 7, ClickType.SWAP, p);
        button("Build").onPress();
        assertNotNull(GolemService.golemOf(p));
        // A second forge with a full set while a golem exists refuses the build, and all three
        // blocks stay in place.
        GolemMenu second = forge(p, FULL, Items.CARVED_PUMPKIN, Items.IRON_BLOCK, Items.OBSIDIAN, Items.STONE, core("tank"));
        button("Build").onPress();
        assertTrue(said(p, "ixralia.golem.has_one"));
        assertEquals(3, second.placedBlocks().size());
        GolemEntity g = GolemService.golemOf(p);
        host.server.getPlayerList().remove(p); // al salir el gólem se retira; sus datos quedan
        assertTrue(g.isRemoved());
        assertTrue(GolemService.data(p).exists());
    }

    /** 4.2: lingotes lo curan, la mano vacía abre su hoja de aliado, gana XP de las muertes, vuelve si se pierde y muere para siempre. */
    @Test
    void golemCompanion() {
        ServerPlayer p = join("Owner", 27000);
        forge(p, FULL, Items.CARVED_PUMPKIN, Items.MAGMA_BLOCK, Items.OBSIDIAN, Items.STONE, core("swordsman"));
        button("Build").onPress();
        // The forge menu is closed so that the later interactions act on the golem and not on the
        // menu.
        p.closeContainer();
        GolemEntity g = GolemService.golemOf(p);
        g.setHealth(10f);
        // A stack of two ingots, to show that a heal spends only one.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT, 2));
        p.interactOn(g, InteractionHand.MAIN_HAND);
        // One ingot heals a quarter of max health. At 100 max health, for example, 10 rises to 35.
        assertEquals(10f + g.getMaxHealth() * 0.25f, g.getHealth(), 0.01f);
        assertEquals(1, p.getMainHandItem().getCount());
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With an empty hand the same interaction opens the golem's ally sheet instead of healing.
        p.interactOn(g, InteractionHand.MAIN_HAND);
        assertInstanceOf(SkillScreen.class, Minecraft.getInstance().screen);
        int xp = g.getNpcXp();
        zombie(p).hurt(p.damageSources().playerAttack(p), 10000f);
        assertTrue(g.getNpcXp() > xp || g.getNpcLevel() > 1);
        g.discard();
        // Sixty ticks after its entity is discarded, the golem is back with the same blocks, so it
        // is rebuilt from the stored data.
        host.tick(60);
        GolemEntity back = GolemService.golemOf(p);
        assertNotNull(back);
        assertEquals(List.of("magma_block", "obsidian", "stone"), back.data().blocks);
        // The zombie is spawned before the golem dies so that it is within range of the magma
        // block's blast.
        Zombie foe = zombie(p);
        back.hurt(p.damageSources().generic(), 100000f);
        assertTrue(said(p, "ixralia.golem.destroyed") || said(p, "golem was destroyed"));
        assertTrue(foe.getHealth() < foe.getMaxHealth(), "el bloque de magma estalla al morir el gólem");
        assertFalse(GolemService.data(p).exists());
        // Once the data is cleared, sixty more ticks bring nothing back: a destroyed golem is not
        // restored.
        host.tick(60);
        assertNull(GolemService.golemOf(p));
    }

    /** Dos gólems guardados sin datos de aliado: el progreso de aliado de uno no aparece en el otro. */
    @Test
    void savedGolemsWithoutAllyKeepTheirOwnProgress() {
        ServerPlayer a = join("Sculptor", 28000), b = join("Carver", 28500);
        for (ServerPlayer p : List.of(a, b)) {
            // The saved golem tag holds only the class, with no ally progress in it.
            CompoundTag golem = new CompoundTag();
            golem.putString("class", "tank");
            CompoundTag saved = p.saveWithoutId(new CompoundTag());
            CompoundTag att = saved.getCompound("neoforge:attachments");
            att.put("ixralia:golem", golem);
            saved.put("neoforge:attachments", att);
            // The player is saved to NBT, the golem attachment is put into its attachments
            // compound, and the result is loaded back as if from disk.
            p.load(saved);
        }
        // XP equal to xpToNext(1) raises player a's golem ally from level 1 to 2.
        GolemService.data(a).ally.addXp(PlayerRpgData.xpToNext(1));
        assertEquals(2, GolemService.data(a).ally.getLevel());
        // Player b's ally stays at level 1, so the two loaded attachments do not share one ally
        // object.
        assertEquals(1, GolemService.data(b).ally.getLevel());
    }

    /** Dos gólems con espinas (obsidiana) que se golpean: las espinas hieren al atacante una vez, sin rebotar sin fin. */
    @Test
    void thornsGolemsHitEachOther() {
        GolemEntity[] g = new GolemEntity[2];
        for (int i = 0; i < 2; i++) {
            // The players stand six blocks apart on x, and each forge sits two blocks east of its
            // own player, so the two sites do not overlap.
            ServerPlayer p = join(i == 0 ? "Quarrier" : "Mortar", 29000 + i * 6);
            forge(p, FULL, Items.CARVED_PUMPKIN, Items.IRON_BLOCK, Items.OBSIDIAN, Items.STONE, core("tank"));
            button("Build").onPress();
            p.closeContainer();
            g[i] = GolemService.golemOf(p);
        }
        // hurt returns true, so the hit landed. The call returning at all shows the thorns
        // response does not keep bouncing between the two golems.
        assertTrue(g[1].hurt(g[0].damageSources().mobAttack(g[0]), 2f));
        assertTrue(g[0].getHealth() < g[0].getMaxHealth(), "las espinas hieren al atacante");
    }
}
