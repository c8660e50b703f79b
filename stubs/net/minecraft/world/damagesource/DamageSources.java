// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSources (plain host stand-in for this build, not the real library).
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game, which takes each holder from the damage_type registry and throws when the key
 * is absent, a missing registry or key here yields a shared holder built once per key by vanilla.
 */
public class DamageSources {
    // Vanilla damage types with the vanilla tags the host checks, used when the registry access has no damage_type data.
    private static final Map<ResourceKey<DamageType>, Holder.Reference<DamageType>> DEFAULTS = new HashMap<>();

    private final RegistryAccess registries;
    private final DamageSource generic, magic, wither, fall, starve, dryOut, inFire, onFire, lava, drown, outOfWorld, freeze, genericKill;

    public DamageSources(RegistryAccess registries) {
        this.registries = registries;
        generic = source(DamageTypes.GENERIC);
        magic = source(DamageTypes.MAGIC);
        wither = source(DamageTypes.WITHER);
        fall = source(DamageTypes.FALL);
        starve = source(DamageTypes.STARVE);
        dryOut = source(DamageTypes.DRY_OUT);
        inFire = source(DamageTypes.IN_FIRE);
        onFire = source(DamageTypes.ON_FIRE);
        lava = source(DamageTypes.LAVA);
        drown = source(DamageTypes.DROWN);
        outOfWorld = source(DamageTypes.FELL_OUT_OF_WORLD);
        freeze = source(DamageTypes.FREEZE);
        genericKill = source(DamageTypes.GENERIC_KILL);
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        Optional<Registry<DamageType>> reg = registries.registry(Registries.DAMAGE_TYPE);
        if (reg.isPresent()) {
            var h = reg.get().getHolder(key);
            if (h.isPresent()) return h.get();
        }
        synchronized (DEFAULTS) {
            return DEFAULTS.computeIfAbsent(key, DamageSources::vanilla);
        }
    }

    private static Holder.Reference<DamageType> vanilla(ResourceKey<DamageType> key) {
        String path = key.location().getPath();
        Holder.Reference<DamageType> h = Holder.Reference.createStandAlone(key, new DamageType(path, 0.1f));
        // The fallback holders get at most one of three tags, unlike the game's data; fall, for
        // example, lacks the fall tag it carries in the game.
        List<TagKey<DamageType>> tags = switch (path) {
            case "in_fire", "on_fire", "lava", "hot_floor", "lightning_bolt" -> List.of(DamageTypeTags.IS_FIRE);
            case "arrow", "thrown", "trident", "fireball", "wither_skull" -> List.of(DamageTypeTags.IS_PROJECTILE);
            case "out_of_world", "generic_kill" -> List.of(DamageTypeTags.BYPASSES_INVULNERABILITY);
            default -> List.of();
        };
        tags.forEach(h::addTag);
        return h;
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) { return new DamageSource(holder(key), entity); }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    public DamageSource generic() { return generic; }

    public DamageSource magic() { return magic; }

    public DamageSource wither() { return wither; }

    public DamageSource fall() { return fall; }

    public DamageSource starve() { return starve; }

    public DamageSource dryOut() { return dryOut; }

    public DamageSource inFire() { return inFire; }

    public DamageSource onFire() { return onFire; }

    public DamageSource lava() { return lava; }

    public DamageSource drown() { return drown; }

    public DamageSource fellOutOfWorld() { return outOfWorld; }

    public DamageSource freeze() { return freeze; }

    public DamageSource genericKill() { return genericKill; }

    public DamageSource sweetBerryBush() { return source(DamageTypes.SWEET_BERRY_BUSH); }

    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }

    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }

    public DamageSource thorns(Entity entity) { return source(DamageTypes.THORNS, entity); }

    public DamageSource thrown(Entity direct, @Nullable Entity causing) { return source(DamageTypes.THROWN, direct, causing); }

    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
