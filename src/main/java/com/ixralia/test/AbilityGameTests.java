/*
 * Game tests, run in a live server level, that check the mod's ability data and casting against
 * the registries. One test walks the class and ability registries and checks per-class ability
 * counts, talent tree sizes, unlock nodes and the registry ids each action names. Another casts
 * every active ability from a mock player and checks that it goes on cooldown. A third covers
 * talent point accounting, learn states, area damage, the mana gate, pruning after a class change
 * and passive armour bonuses. The last checks that the mana spent matches the definition's cost in
 * both survival and creative.
 */
package com.ixralia.test;

import com.ixralia.Ixralia;
import com.ixralia.ability.AbilityDefinition;
import com.ixralia.ability.AbilityExecutor;
import com.ixralia.ability.AbilityRules;
import com.ixralia.ability.Vfx;
import com.ixralia.rpg.ClassDefinition;
import com.ixralia.rpg.ClassRules;
import com.ixralia.rpg.ClassTier;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.PlayerRpgData;
import com.ixralia.rpg.RpgBonuses;
import com.ixralia.rpg.TalentRules;
import com.ixralia.rpg.TalentTree;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Pruebas vivas de las habilidades: cada activa tiene que lanzarse y entrar
 * en recarga.
 */
@GameTestHolder("ixralia")
@PrefixGameTestTemplate(false)
public class AbilityGameTests {

    /** Cada clase tiene sus habilidades, su árbol de talentos y es coherente. */
    @GameTest(template = "empty")
    public static void everyClassHasItsAbilitiesAndTalentTree(GameTestHelper h) {
        // Abilities, classes and talent trees are read from the level's registry access, so these
        // tests check the data actually loaded into the server.
        RegistryAccess reg = h.getLevel().registryAccess();
        Registry<AbilityDefinition> abilities = AbilityRules.abilities(reg);
        Registry<ClassDefinition> classes = ClassRules.classes(reg);

        // The expected total is 12 for each ADVANCED class and 16 for any other tier. For example,
        // three base classes and two advanced ones give 3*16 + 2*12 = 72.
        int expected = 0;
        for (ResourceLocation cls : classes.keySet())
            expected += classes.get(cls).tier() == ClassTier.ADVANCED ? 12 : 16;
        // The sizes must match exactly, so an ability counted under no class, or one extra per
        // class, makes the totals differ.
        h.assertTrue(abilities.size() == expected,
                "Se esperaban " + expected + " habilidades, hay " + abilities.size());

        for (ResourceLocation cls : classes.keySet()) {
            // Each class's list is split by kind. Any kind other than these three would be missing
            // from all three counts, but it would still count toward the registry total above.
            List<ResourceLocation> list = AbilityRules.ofClass(reg, cls);
            long passives = list.stream()
                    .filter(a -> abilities.get(a).kind() == AbilityDefinition.Kind.PASSIVE).count();
            long actives = list.stream()
                    .filter(a -> abilities.get(a).kind() == AbilityDefinition.Kind.ACTIVE).count();
            long ults = list.stream()
                    .filter(a -> abilities.get(a).kind() == AbilityDefinition.Kind.ULTIMATE).count();
            boolean sub = classes.get(cls).tier() == ClassTier.ADVANCED;
            // The rule is 2 passives, 8 or 12 actives and 2 ultimates, which gives 12 or 16
            // abilities and agrees with the expected total above.
            h.assertTrue(passives == 2 && actives == (sub ? 8 : 12) && ults == 2,
                    cls + ": " + passives + " pasivas, " + actives + " normales, " + ults + " definitivas");

            // If the tree is missing, the assertion below fails and ends the test, so the later
            // tree.get() calls only run when a tree is present.
            Optional<TalentTree> tree = TalentRules.tree(reg, cls);
            h.assertTrue(tree.isPresent() && tree.get().nodes().size() == (sub ? 100 : 250),
                    cls + ": árbol de talentos incompleto");
            // Cada habilidad se desbloquea desde exactamente un nodo.
            for (ResourceLocation ab : list) {
                // Only ABILITY nodes whose optional ability equals this id are counted. A missing
                // unlock and a duplicated one both fail, with the count shown in the message.
                long nodes = tree.get().nodes().stream()
                        .filter(n -> n.kind() == TalentTree.Kind.ABILITY
                                && n.ability().filter(ab::equals).isPresent())
                        .count();
                h.assertTrue(nodes == 1, cls + ": la habilidad " + ab + " tiene " + nodes + " nodos de desbloqueo");
            }
            // Y el árbol tiene raíz: al menos un nodo que no exige nada.
            h.assertTrue(tree.get().node("root").isPresent()
                    || tree.get().nodes().stream().anyMatch(n -> n.requires().isEmpty()),
                    cls + ": el árbol no tiene raíz");
        }

        // Coherencia de cada habilidad: clase existente, partícula válida e
        // identificadores registrados.
        for (var e : abilities.entrySet()) {
            // The registry key is turned into a string only to prefix the failure messages.
            String name = e.getKey().location().toString();
            AbilityDefinition def = e.getValue();
            // The ability's class must be a key of the class registry.
            h.assertTrue(classes.containsKey(def.rpgClass()), name + ": clase inexistente " + def.rpgClass());
            // A delivery particle is optional. When present, it must resolve to a
            // SimpleParticleType, so particle types that need extra options fail here.
            def.delivery().flatMap(AbilityDefinition.Delivery::particle).ifPresent(p ->
                    h.assertTrue(BuiltInRegistries.PARTICLE_TYPE.get(p) instanceof SimpleParticleType,
                            name + ": partícula inválida " + p));
            // The check only runs for actions that carry an id; actions without one pass
            // untouched.
            Consumer<AbilityDefinition.Action> check = a -> a.id().ifPresent(id -> {
                // Each action type is checked against the registry its id belongs to.
                boolean ok = switch (a.type()) {
                    case EFFECT -> BuiltInRegistries.MOB_EFFECT.containsKey(id);
                    case TEMP_ATTRIBUTE -> BuiltInRegistries.ATTRIBUTE.containsKey(id);
                    case SUMMON -> BuiltInRegistries.ENTITY_TYPE.containsKey(id);
                    case GIVE_ITEM -> BuiltInRegistries.ITEM.containsKey(id);
                    case SOUND -> BuiltInRegistries.SOUND_EVENT.containsKey(id);
                    // Plain particle actions accept only simple particle types, with no tinted
                    // dust forms.
                    case PARTICLES -> BuiltInRegistries.PARTICLE_TYPE.get(id)
                            instanceof SimpleParticleType;
                    // VFX admite partículas simples o los polvos tintados del mod
                    // "dust_<RRGGBB>[_<RRGGBB>]", y exige una forma conocida.
                    case VFX -> (id.getNamespace().equals("ixralia")
                                    && id.getPath().matches("dust_[0-9a-fA-F]{6}(_[0-9a-fA-F]{6})?")
                                    || BuiltInRegistries.PARTICLE_TYPE.get(id) instanceof SimpleParticleType)
                            && a.shape().filter(Vfx.SHAPES::contains).isPresent();
                    // Action types not listed here are not checked.
                    default -> true;
                };
                // The type's serialized name is used in the message, so it shows the name written
                // in the data.
                h.assertTrue(ok, name + ": id inválido en " + a.type().getSerializedName() + ": " + id);
            });
            // Actions inside each trigger are checked as well as the ability's direct actions.
            def.actions().forEach(check);
            def.triggers().forEach(t -> t.actions().forEach(check));
        }
        h.succeed();
    }

    /** Se lanza cada habilidad activa y entra en recarga. */
    @GameTest(template = "empty", timeoutTicks = 200)
    public static void castEveryActiveAbility(GameTestHelper h) {
        // Every cast below comes from one mock player. Its class, ranks, slots, mana, health and
        // position are reset inside the loop.
        ServerPlayer player = h.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        // absoluteVec turns the structure-relative point (1.5, 1, 1.5) into world coordinates,
        // which is the centre of a block.
        player.moveTo(h.absoluteVec(new Vec3(1.5, 1, 1.5)));
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        RegistryAccess reg = player.registryAccess();
        data.setRace(Ixralia.id("human"));
        // Race and level are set once for every class. Only the class changes inside the loop.
        data.setLevel(60);
        // Un objetivo para las habilidades que lo necesitan.
        h.spawn(EntityType.ZOMBIE, 2, 1, 4);

        // This counts casts that returned OK and then reported COOLDOWN. It is compared against an
        // independent recount at the end.
        int cast = 0;
        for (ResourceLocation cls : ClassRules.classes(reg).keySet()) {
            // The class is switched before this class's abilities are ranked and slotted.
            data.setRpgClass(cls);
            for (ResourceLocation id : AbilityRules.ofClass(reg, cls)) {
                // orElseThrow means every id listed for a class must resolve to a definition, or
                // the test errors.
                AbilityDefinition def = AbilityRules.get(reg, id).orElseThrow();
                // The same isActive filter is used in the recount below, so both counts cover the
                // same abilities.
                if (!def.isActive()) continue;
                data.setAbilityRank(id, def.maxRank());
                // Las definitivas van en el hueco 5; las demás, todas en el 0.
                int slot = def.kind() == AbilityDefinition.Kind.ULTIMATE ? 5 : 0;
                // Every non-ultimate reuses slot 0, so each new ability overwrites the previous
                // one there.
                data.setSlot(slot, id);
                // Mana, health and position are reset before each cast because an earlier cast may
                // have drained, hurt or moved the player.
                data.setMana(100_000);
                player.setHealth(player.getMaxHealth());
                player.moveTo(h.absoluteVec(new Vec3(1.5, 1, 1.5)));

                // The first cast must return OK. Calling it again at once must return COOLDOWN,
                // which shows the first cast started a cooldown.
                AbilityExecutor.CastResult r = AbilityExecutor.cast(player, slot);
                h.assertTrue(r == AbilityExecutor.CastResult.OK, id + " no se lanzó: " + r);
                // Justo después no se puede repetir: está en recarga.
                h.assertTrue(AbilityExecutor.cast(player, slot) == AbilityExecutor.CastResult.COOLDOWN,
                        id + " no entró en recarga");
                cast++;
            }
            // Learned abilities are cleared before the next class, so one class's ranks do not
            // carry over into the next.
            data.forgetAllAbilities();
        }

        // The expected number is recounted from the registries, apart from the casting loop.
        int expected = 0;
        for (ResourceLocation cls : ClassRules.classes(reg).keySet())
            for (ResourceLocation id : AbilityRules.ofClass(reg, cls))
                if (AbilityRules.get(reg, id).orElseThrow().isActive()) expected++;
        // Besides matching the recount, more than 400 casts are required, so a registry that is
        // nearly empty cannot pass.
        h.assertTrue(cast == expected && cast > 400, "Se lanzaron " + cast + " de " + expected + " habilidades activas");
        h.succeed();
    }

    /** Daño de área, pasivas y las reglas de talentos. */
    @GameTest(template = "empty")
    public static void areaDamageAndRules(GameTestHelper h) {
        // The player stands at the centre of block (1, 1, 1). The zombie spawned later at (3, 1,
        // 1) is about one and a half blocks away along x.
        ServerPlayer player = h.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        player.moveTo(h.absoluteVec(new Vec3(1.5, 1, 1.5)));
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        RegistryAccess reg = player.registryAccess();

        data.setRace(Ixralia.id("human"));
        data.setRpgClass(Ixralia.id("mage"));
        data.setLevel(10);
        // At level 10 with nothing learned, the player is expected to have 10 talent points.
        h.assertTrue(AbilityRules.talentPoints(data) == 10, "Puntos de talento: "
                + AbilityRules.talentPoints(data));

        // La raíz no pide nada y se aprende; un nodo de más nivel queda bloqueado.
        ResourceLocation mage = Ixralia.id("mage");
        TalentTree tree = TalentRules.tree(reg, mage).orElseThrow();
        // The first node with no requirements is taken as the root, in the tree's list order.
        TalentTree.Node root = tree.nodes().stream()
                .filter(n -> n.requires().isEmpty()).findFirst().orElseThrow();
        // This picks an ABILITY node whose minimum level is above the player's level of 10.
        TalentTree.Node far = tree.nodes().stream()
                .filter(n -> n.kind() == TalentTree.Kind.ABILITY && n.minLevel() > 10)
                .findFirst().orElseThrow();
        h.assertTrue(TalentRules.state(reg, data, mage, root) == TalentRules.LearnState.LEARNABLE,
                "La raíz no es aprendible");
        // This compares ordinals, so any LearnState declared after LEARNABLE counts as blocked;
        // the test depends on that enum order.
        h.assertTrue(TalentRules.state(reg, data, mage, far).ordinal()
                > TalentRules.LearnState.LEARNABLE.ordinal(), "Un nodo lejano debería estar bloqueado");
        h.assertTrue(TalentRules.learn(reg, data, mage, root.id()), "No se pudo aprender la raíz");
        // Learning the root brings the points from 10 down to 9.
        h.assertTrue(AbilityRules.talentPoints(data) == 9, "Puntos de talento tras aprender: "
                + AbilityRules.talentPoints(data));

        // Un nodo de una clase que no tiene no es aprendible.
        TalentTree.Node bite = TalentRules.tree(reg, Ixralia.id("tamer")).orElseThrow().nodes().get(0);
        // The player's class is mage, so a node from the tamer tree must report NOT_YOUR_CLASS.
        h.assertTrue(TalentRules.state(reg, data, Ixralia.id("tamer"), bite) == TalentRules.LearnState.NOT_YOUR_CLASS,
                "Nodo de otra clase aprendible");

        // Una nova que además hace daño y aplica su efecto.
        data.setLevel(30);
        // The rank is set directly, without going through the talent tree, so only casting is
        // tested here.
        data.setAbilityRank(Ixralia.id("frost_nova"), 1);
        data.setSlot(0, Ixralia.id("frost_nova"));
        Zombie zombie = h.spawn(EntityType.ZOMBIE, 3, 1, 1);
        // Health is read before the cast, so any damage from the nova shows as a drop.
        float before = zombie.getHealth();
        h.assertTrue(AbilityExecutor.cast(player, 0) == AbilityExecutor.CastResult.OK, "No se lanzó la nova");
        h.assertTrue(zombie.getHealth() < before, "La nova no hizo daño al zombi");
        // A frozen tick count above zero is how the nova's freezing effect is checked.
        h.assertTrue(zombie.getTicksFrozen() > 0, "La nova no congeló al zombi");

        // Sin maná no se lanza.
        data.setAbilityRank(Ixralia.id("fireball"), 1);
        // Fireball goes in slot 1, so the nova in slot 0, which is still on cooldown, does not
        // affect this cast.
        data.setSlot(1, Ixralia.id("fireball"));
        // With mana at 0, the cast must be refused with NO_MANA.
        data.setMana(0);
        h.assertTrue(AbilityExecutor.cast(player, 1) == AbilityExecutor.CastResult.NO_MANA,
                "Se lanzó sin maná");

        // Al cambiar de clase se olvidan las habilidades que ya no valen.
        data.setRpgClass(Ixralia.id("tank"));
        // After switching to tank, pruning must remove both mage abilities and leave the map
        // empty.
        AbilityRules.pruneUnusable(reg, data);
        h.assertTrue(data.getAbilities().isEmpty(), "Al cambiar de clase deberían olvidarse las habilidades del mago");

        // Las pasivas dan su bonificación y crecen con el rango.
        RpgBonuses.apply(player);
        // The baseline armour is taken after one apply, with no tank passive learned.
        var armor = player.getAttributeValue(Attributes.ARMOR);
        data.setAbilityRank(Ixralia.id("fortitude"), 1);
        // Each apply recomputes the bonus. The test expects rank 3 to give baseline + 4, not +2
        // stacked on top of +4.
        RpgBonuses.apply(player);
        // Attribute values are doubles, so they are compared with a 1e-4 tolerance instead of ==.
        h.assertTrue(Math.abs(player.getAttributeValue(Attributes.ARMOR) - (armor + 2)) < 1e-4,
                "Fortaleza rango 1 no dio +2 armadura");
        data.setAbilityRank(Ixralia.id("fortitude"), 3);
        RpgBonuses.apply(player);
        h.assertTrue(Math.abs(player.getAttributeValue(Attributes.ARMOR) - (armor + 4)) < 1e-4,
                "Fortaleza rango 3 no dio +4 armadura");
        h.succeed();
    }

    /** El coste que se enseña es el que se cobra, en supervivencia y en creativo. */
    @GameTest(template = "empty")
    public static void castsSpendTheManaShown(GameTestHelper h) {
        ServerPlayer player = h.makeMockServerPlayerInLevel();
        PlayerRpgData data = player.getData(ModAttachments.RPG_DATA);
        RegistryAccess reg = player.registryAccess();
        data.setRace(Ixralia.id("human"));
        data.setRpgClass(Ixralia.id("mage"));
        // Level 30 is set so that meteor, the ultimate in the list, can be cast along with the two
        // normal spells.
        data.setLevel(30);

        // The same three casts run first in survival and then in creative. The test expects
        // creative to charge the same cost.
        for (GameType mode : new GameType[]{GameType.SURVIVAL, GameType.CREATIVE}) {
            player.setGameMode(mode);
            for (String id : new String[]{"fireball", "frost_nova", "meteor"}) {
                ResourceLocation ab = Ixralia.id(id);
                AbilityDefinition def = AbilityRules.get(reg, ab).orElseThrow();
                data.setAbilityRank(ab, 1);
                // An ultimate goes in slot 5 and the others in slot 0, the same slot picked for
                // the cast just below.
                data.setSlot(def.kind() == AbilityDefinition.Kind.ULTIMATE
                        ? 5 : 0, ab);
                // The cooldown is cleared because the second game mode recasts the same three
                // abilities.
                data.setCooldownEnd(ab, 0);
                data.setMana(500);
                int slot = def.kind() == AbilityDefinition.Kind.ULTIMATE ? 5 : 0;
                h.assertTrue(AbilityExecutor.cast(player, slot) == AbilityExecutor.CastResult.OK,
                        id + " no se lanzó en " + mode);
                // spent is only used in the failure message.
                float spent = 500 - data.getMana();
                // The mana left must equal 500 minus the definition's mana cost, within a float
                // tolerance. For example, a cost of 40 must leave 460.
                h.assertTrue(Math.abs(data.getMana() - (500 - def.manaCost())) < 1e-4,
                        id + " en " + mode + ": gastó " + spent + " en vez de " + def.manaCost());
            }
        }
        h.succeed();
    }
}
