package com.ixralia.pet;

import com.ixralia.Ixralia;
import com.ixralia.loot.AffixType;
import com.ixralia.rpg.Stat;
import com.ixralia.trinket.TrinketKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Un tipo de mascota: silueta, efectos, un árbol de nodos repartidos en ramas, y un techo de nivel.
 *
 * <p><b>Data-driven:</b> el contenido vive en DATOS ({@code roster/pets.json}, generado desde
 * {@code tools/gen-pets.js}), así que añadir una mascota o sumar un nodo al árbol es CERO Java.
 * Los bonus genéricos (%stat, hit especial, bono plano de atributo, vida, daño) ya están
 * cubiertos por la data.
 */
public final class PetKind {

    /** Techo de nivel con XP. */
    public static final int MAX_LEVEL = 350;

    /** Un nodo del árbol. {@code stat != null} → nodo de % (entran {@code stat}|{@code per}|{@code special}|{@code per2}|{@code special2});
     *  también puede llevar un BONO PLANO de atributo ({@code attribute}) y/o {@code petHealth}/{@code petDamage}
     *  (un nodo puede ser solo %, solo plano, o ambos a la vez); {@code ability} → desbloquea una ability. */
    public record Node(String id, int branch, int tier, int max, String name, String desc,
                       /** id de la ability que desbloquea (clave en {@code abilities}); null si no. */
                       String ability, boolean base,
                       Stat stat, AffixType special, float per, AffixType special2, float per2,
                       /** BONO PLANO (atributo+cantidad+operación); null si no. */
                       TrinketKind.Attr attribute,
                       /** Bono de vida del nodo; 0 si no. */
                       float petHealth,
                       /** Bono de daño del nodo; 0 si no. */
                       float petDamage) {}

    // --- contenido desde el datapack ---------------------------------------
    private static final List<PetKind> ALL;
    /**
     * Keyed by id in roster order. If two pets share an id, both stay in ALL, but the later one
     * wins here.
     */
    private static final java.util.Map<String, PetKind> BY_ID = new java.util.LinkedHashMap<>();
    static {
        List<PetKind> list = new ArrayList<>();
        // A missing resource or a parse failure throws during class initialisation, so PetKind
        // becomes unusable rather than empty.
        try (var in = PetKind.class.getResourceAsStream("/data/ixralia/roster/pets.json")) {
            if (in == null) throw new IllegalStateException("Falta data/ixralia/roster/pets.json (ejecuta node tools/gen-pets.js)");
            var root = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            var abilities = root.getAsJsonObject("abilities");                        // definiciones de abilities por id
            // Every pet reads its abilities from the same shared "abilities" object, so one
            // definition can serve several pets.
            for (var e : root.getAsJsonArray("pets")) list.add(new PetKind(e.getAsJsonObject(), abilities));
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        ALL = java.util.Collections.unmodifiableList(list);
        // Fills the lookup only after ALL is complete, so byId and values() always see the same
        // set.
        for (PetKind k : ALL) BY_ID.put(k.id, k);
    }

    // --- atributos ---------------------------------------------------------
    public final String id;
    public final boolean flying;                           // bat/sprite: vuela
    public final float width, height, health;
    public final List<String> effects = new ArrayList<>(); // en qué efectos de ixralia se cuela
    /** Bonos planos base del tipo (atributo+cantidad+operación). */
    public final List<TrinketKind.Attr> attributes = new ArrayList<>();
    public final Map<AffixType, Float> specials = new EnumMap<>(AffixType.class);   // tipo de hit especial → valor
    public final List<Node> tree = new ArrayList<>();
    /** Las definiciones de las abilities del árbol, id→def. */
    public final java.util.Map<String, com.ixralia.ability.AbilityDefinition> abilities = new java.util.LinkedHashMap<>();

    private PetKind(com.google.gson.JsonObject j, com.google.gson.JsonObject allAbilities) {
        this.id = j.get("id").getAsString();
        String plan = j.get("plan").getAsString();
        // Only the "bat" and "sprite" plans fly. Any other plan string counts as ground.
        this.flying = plan.equals("bat") || plan.equals("sprite");
        this.width = j.get("w").getAsFloat();
        this.height = j.get("h").getAsFloat();
        this.health = j.get("hp").getAsFloat();
        // The final field is declared further down but must still be assigned here. It is the
        // relative drop weight used by random().
        this.weight = j.get("weight").getAsInt();
        for (var e : j.getAsJsonArray("effects")) effects.add(e.getAsString());
        for (var e : j.getAsJsonArray("attributes")) attributes.add(attr(e.getAsJsonObject()));
        for (var e : j.getAsJsonObject("specials").entrySet()) specials.put(special(e.getKey()), e.getValue().getAsFloat());
        for (var e : j.getAsJsonArray("tree")) tree.add(node(e.getAsJsonObject()));
        // Trees that share an ability id across several nodes still get one parsed definition,
        // kept in tree order.
        for (Node n : tree)   // cada ability del árbol se parsea una sola vez
            if (n.ability() != null && !abilities.containsKey(n.ability()))
                abilities.put(n.ability(), parseAbility(allAbilities.get(n.ability())));
    }

    /** Parsea UNA definición (del archivo de mascotas) a {@link com.ixralia.ability.AbilityDefinition}. */
    private static com.ixralia.ability.AbilityDefinition parseAbility(com.google.gson.JsonElement e) {
        // An invalid definition throws instead of yielding an empty result, aborting the whole
        // load.
        return com.ixralia.ability.AbilityDefinition.CODEC
            .parse(com.mojang.serialization.JsonOps.INSTANCE, e).getOrThrow();
    }

    /** Parsea UN bono plano (atributo + cantidad + operación) — el atributo base O el de un nodo. */
    private static TrinketKind.Attr attr(com.google.gson.JsonObject o) {
        return new TrinketKind.Attr(net.minecraft.resources.ResourceLocation.parse(o.get("attribute").getAsString()),
            o.get("amount").getAsDouble(),
            net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.CODEC
                .parse(com.mojang.serialization.JsonOps.INSTANCE, o.get("operation")).getOrThrow());
    }

    /** Parsea un tipo de hit ESPECIAL por su NOMBRE ("fire"…) — los jsons de mascotas lo
     *  guardan por nombre (legible). */
    private static AffixType special(String id) {
        return AffixType.CODEC.parse(com.mojang.serialization.JsonOps.INSTANCE,
            new com.google.gson.JsonPrimitive(id)).getOrThrow();
    }

    /**
     * Fields id, branch, tier, max, name and desc are required. Absent optional fields become
     * null, 0 or false, so a node with only "stat" has per = 0.
     */
    private static Node node(com.google.gson.JsonObject j) {
        return new Node(j.get("id").getAsString(),
            j.get("branch").getAsInt(), j.get("tier").getAsInt(), j.get("max").getAsInt(),
            j.get("name").getAsString(), j.get("desc").getAsString(),
            j.has("ability") ? j.get("ability").getAsString() : null,
            j.has("base") && j.get("base").getAsBoolean(),
            j.has("stat") ? Stat.byId(j.get("stat").getAsString()) : null,
            j.has("special") ? special(j.get("special").getAsString()) : null,
            j.has("per") ? j.get("per").getAsFloat() : 0,
            j.has("special2") ? special(j.get("special2").getAsString()) : null,
            j.has("per2") ? j.get("per2").getAsFloat() : 0,
            j.has("attribute") ? attr(j.getAsJsonObject("attribute")) : null,
            j.has("petHealth") ? j.get("petHealth").getAsFloat() : 0,
            j.has("petDamage") ? j.get("petDamage").getAsFloat() : 0);
    }
    public final int weight;

    /** Nombre del geo embebido (sin la extensión {@code .geo.json}). */
    public String geoId() { return "pet_" + id; }

    public static List<PetKind> values() { return ALL; }

    public static PetKind byId(String id) { return BY_ID.get(id); }

    /**
     * Linear scan. Returns null for an unknown id and the first match if ids repeat.
     */
    public Node node(String nodeId) {
        for (Node n : tree) if (n.id().equals(nodeId)) return n;
        return null;
    }

    /** La ability de la BÁSICA (la raíz de mastery) — null si no hay nodo base. */
    public String baseAbility() {
        // The first base node decides. If that node has no ability, this returns null even though
        // a base node exists.
        for (Node n : tree) if (n.base()) return n.ability();
        return null;
    }

    /* ----- reglas de activación del árbol ----- */

    public enum State { OK, MAXED, LOCKED_BRANCH, LOCKED_PREV, NO_POINTS }

    /** La rama en la que YA invertiste algo (-1 si aún no invertiste). */
    public int chosenBranch(Map<String, Integer> ranks) {
        // Takes the branch of the first ranked node in tree order. This relies on state() keeping
        // every rank inside one branch.
        for (Node n : tree) if (ranks.getOrDefault(n.id(), 0) > 0) return n.branch();
        return -1;
    }

    /**
     * The check order sets which state is reported. A node in another branch reports LOCKED_BRANCH
     * even when maxed, and NO_POINTS only shows once everything else passes.
     */
    public State state(Map<String, Integer> ranks, int points, Node n) {
        int chosen = chosenBranch(ranks);
        if (chosen >= 0 && chosen != n.branch()) return State.LOCKED_BRANCH;
        if (ranks.getOrDefault(n.id(), 0) >= n.max()) return State.MAXED;
        if (n.tier() > 1) { // el nodo de arriba de su MISMA rama debe estar al menos al 1
            // Every node of the previous tier in the same branch must be at rank 1 or more. If
            // that tier is empty, nothing locks.
            for (Node p : tree) if (p.branch() == n.branch() && p.tier() == n.tier() - 1
                    && ranks.getOrDefault(p.id(), 0) < 1) return State.LOCKED_PREV;
        }
        return points > 0 ? State.OK : State.NO_POINTS;
    }

    /** Puntos invertidos en el árbol (cada rank = 1 punto). */
    public static int spent(Map<String, Integer> ranks) {
        int s = 0;
        // Sums every value in the map, including ids that are not in this tree.
        for (int v : ranks.values()) s += v;
        return s;
    }

    /* ----- las abilities que OFRECE ----- */

    /** Lo que esta mascota ofrece según las ranks del árbol:
     *  la básica (maestría 1 + suma de sus ranks base) y cada ability desbloqueada (su rank). */
    public Map<ResourceLocation, Integer> learned(Map<String, Integer> ranks) {
        // Insertion order puts the basic ability first, then the unlocked ones in tree order.
        Map<ResourceLocation, Integer> out = new LinkedHashMap<>();
        String base = baseAbility();
        if (base != null) {
            int mastery = 0;
            for (Node n : tree) if (n.base()) mastery += ranks.getOrDefault(n.id(), 0);
            // Base nodes at ranks 2 and 3 give 1 + 5 = 6. With no ranks, the basic ability still
            // shows at 1.
            out.put(Ixralia.id(base), 1 + mastery);
        }
        for (Node n : tree) {
            // Base nodes are already folded into mastery above.
            if (n.ability() == null || n.base()) continue;
            int r = ranks.getOrDefault(n.id(), 0);
            // Unranked abilities are left out. A repeated ability id keeps the rank of the later
            // node.
            if (r > 0) out.put(Ixralia.id(n.ability()), r);
        }
        return out;
    }

    /** Mascota aleatoria de un drop (ponderada). */
    public static PetKind random(net.minecraft.util.RandomSource r) {
        int total = 0;
        for (PetKind k : ALL) total += k.weight;
        // Needs a positive total. With weights 3 and 1, x is 0 to 3: values 0 to 2 pick the first
        // pet and 3 picks the second.
        int x = r.nextInt(total);
        for (PetKind k : ALL) {
            x -= k.weight;
            if (x < 0) return k;
        }
        return ALL.get(0);
    }
}
