package com.ixralia.pet;

import com.ixralia.loot.AffixType;
import com.ixralia.network.PetPayloads;
import com.ixralia.party.PartyService;
import com.ixralia.rpg.ModAttachments;
import com.ixralia.rpg.Stat;
import com.ixralia.trinket.TrinketEvents;
import com.ixralia.trinket.TrinketKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The pet (party member) subsystem. Each pet kind owns a talent tree whose ranked
 * <em>stat / special / attribute</em> nodes feed the owner's bonus aggregate.
 *
 * <p>Live pets are tracked per owner UUID in a {@link ConcurrentHashMap}; roster and
 * tree state are pushed to the client via {@code PetPayloads}.
 *
 * <p>{@link #MAX_PETS} is the party cap.
 */
@EventBusSubscriber(modid = "ixralia")
public final class PetService {

	private PetService() {
	}

	public static final int MAX_PETS = 2;
	/** Range within which a pet's ranked nodes still affect its owner. */
	public static final double NEAR = 48.0;

	/** A vanilla-attribute bonus (attribute, operation, summed amount) granted by pets. */
	public record AttrBonus(ResourceLocation attribute, AttributeModifier.Operation op, double amount) {
	}

	/** owner UUID → currently-out pet entities. */
	private static final Map<UUID, Set<PetEntity>> ACTIVE = new ConcurrentHashMap<>();

	public static void register(ServerPlayer owner, PetEntity pet) {
		// The per-owner set is a concurrent key set, so registering and iterating pets from
		// different threads does not throw ConcurrentModificationException.
		ACTIVE.computeIfAbsent(owner.getUUID(), k -> ConcurrentHashMap.newKeySet()).add(pet);
	}

	static void unregister(PetEntity pet) {
		UUID o = pet.getOwnerUUID();
		if (o == null) return;
		Set<PetEntity> set = ACTIVE.get(o);
		if (set != null) {
			set.remove(pet);
			// Dropping an emptied set keeps ACTIVE from holding one entry for every owner who ever
			// had a pet out.
			if (set.isEmpty()) ACTIVE.remove(o);
		}
	}

	/** The player's currently-out pet entities (any distance). */
	public static List<PetEntity> ownedPets(Player player) {
		List<PetEntity> out = new ArrayList<>();
		Set<PetEntity> set = ACTIVE.get(player.getUUID());
		if (set != null) for (PetEntity p : set) {
			// Dead pets can still sit in the set until they are unregistered, so they are filtered
			// out here.
			if (p.isAlive()) out.add(p);
		}
		return out;
	}

	/** Pets that are close enough to contribute their ranked nodes to their owner. */
	public static List<PetEntity> nearbyPets(Player player) {
		List<PetEntity> out = new ArrayList<>();
		for (PetEntity p : ownedPets(player)) {
			// The level check comes first because a distance across dimensions means nothing;
			// squared distance avoids a square root (48 × 48 = 2304).
			if (p.level() == player.level() && p.distanceToSqr(player) < NEAR * NEAR) out.add(p);
		}
		return out;
	}

	/** Per-player roster of owned pets. */
	public static PetRoster roster(Player player) {
		return player.getData(ModAttachments.PET_ROSTER);
	}

	/**
	 * Adds every nearby pet's bonuses into the cumulative player bonus.
	 * Three contributions: the pet kind's effects, its kind-wide specials, then per
	 * allocated non-ability node — {@code stat} (+per/rank), {@code special} (+per/rank),
	 * {@code special2} (+per2/rank).
	 */
	public static void contribute(Player player, Map<Stat, Integer> stats,
								  Map<AffixType, Float> specials, Set<String> effects) {
		for (PetEntity pet : nearbyPets(player)) {
			effects.addAll(pet.kind.effects);
			pet.kind.specials.forEach((t, v) -> specials.merge(t, v, Float::sum));
			for (PetKind.Node n : pet.kind.tree) {
				int r = pet.rank(n.id());
				// Unranked nodes and ability nodes add nothing to the aggregate.
				if (r <= 0 || n.ability() != null) continue;
				// Stats are integers, so per × rank is rounded; per 1.5 at rank 3 gives 4.5, which
				// rounds to 5.
				if (n.stat() != null) stats.merge(n.stat(), Math.round(n.per() * r), Integer::sum);
				if (n.special() != null)
					specials.merge(n.special(), n.per() * r, Float::sum);
				// A node may carry a second special with its own per-rank amount.
				if (n.special2() != null)
					specials.merge(n.special2(), n.per2() * r, Float::sum);
			}
		}
	}

	/**
	 * The vanilla-attribute bonuses a pet's tree grants its owner: each kind's
	 * inherent {@code attributes} plus each ranked {@code attribute} node scaled
	 * <em>linearly by rank</em> ({@code amount × rank}). Nearby pets only; same
	 * (attribute, operation) summed.
	 */
	public static List<AttrBonus> attributeBonuses(Player player) {
		Map<String, AttrBonus> sum = new HashMap<>();
		java.util.function.BiConsumer<TrinketKind.Attr, Double> add = (attr, mult) -> {
			// The key joins attribute and operation, so one attribute with two different
			// operations yields two separate bonuses.
			String key = attr.attribute() + "|" + attr.operation();
			AttrBonus old = sum.get(key);
			double amount = attr.amount() * mult + (old == null ? 0 : old.amount());
			sum.put(key, new AttrBonus(attr.attribute(), attr.operation(), amount));
		};
		for (PetEntity pet : nearbyPets(player)) {
			// A kind's inherent attributes count once, whatever the pet's ranks.
			for (TrinketKind.Attr a : pet.kind.attributes) add.accept(a, 1.0);
			for (PetKind.Node n : pet.kind.tree) {
				int r = pet.rank(n.id());
				// For example, a node amount of 0.02 at rank 3 adds 0.06.
				if (r > 0 && n.attribute() != null) add.accept(n.attribute(), (double) r);
			}
		}
		return new ArrayList<>(sum.values());
	}

	/** A pet's tree changed — refresh the owner's bonus aggregate. */
	public static void changed(ServerPlayer owner, PetEntity pet) {
		TrinketEvents.changed(owner);
	}

	// ───── XP & leveling ─────

	/** A player's kill of a non-player, non-pet mob gives XP to the killer's nearby pets. */
	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		LivingEntity dead = event.getEntity();
		// Only the server grants XP, and deaths of players or pets never do.
		if (dead.level().isClientSide() || dead instanceof Player || dead instanceof PetEntity) return;
		if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) return;
		// Mobs without MOB_DATA count as level 1.
		int mobLevel = dead.hasData(ModAttachments.MOB_DATA)
				? dead.getData(ModAttachments.MOB_DATA).level() : 1;
		// Level 1 gives 9 XP and level 10 gives 36; every nearby pet gets the full amount, not a
		// share.
		int amount = 6 + mobLevel * 3;
		for (PetEntity pet : nearbyPets(killer)) pet.addXp(amount);
	}

	// ───── summon / dismiss / toggle ─────

	/** Spawn an entity for a roster {@code entry}, load its saved state and mark it active. */
	public static PetEntity summon(ServerPlayer player, PetRoster.Entry entry) {
		PetKind kind = PetKind.byId(entry.kind);
		// Returns null for an unknown kind, and callers do not check for it.
		if (kind == null || !(player.level() instanceof ServerLevel level)) return null;
		PetEntity pet = ModPets.TYPES.get(kind).get().create(level);
		if (pet == null) return null;
		// Spawns within ±1.5 blocks of the player on X and Z, at the player's Y.
		pet.moveTo(player.getX() + (level.random.nextDouble() - 0.5) * 3, player.getY(),
				player.getZ() + (level.random.nextDouble() - 0.5) * 3, player.getYRot(), 0);
		// Taming sets the owner UUID, which unregister later uses to find this pet's set.
		pet.tame(player);
		pet.loadFrom(entry);
		level.addFreshEntity(pet);
		register(player, pet);
		entry.active = true;
		level.sendParticles(ParticleTypes.POOF, pet.getX(), pet.getY() + 0.5, pet.getZ(), 10, 0.3, 0.3, 0.3, 0.02);
		TrinketEvents.changed(player);
		return pet;
	}

	/** The live pet matching a roster id, if summoned. */
	private static PetEntity live(ServerPlayer player, UUID rosterId) {
		for (PetEntity p : ownedPets(player)) if (rosterId.equals(p.rosterId)) return p;
		return null;
	}

	/** Every 60 ticks, re-summon active roster pets that are missing, in another dimension or too far away. */
	@SubscribeEvent
	public static void onTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer p)) return;
		// Runs once per 60 ticks on the offset 11 (ticks 11, 71, 131 and so on); dead players and
		// spectators are skipped.
		if (p.tickCount % 60 != 11 || !p.isAlive() || p.isSpectator()) return;
		PetRoster roster = roster(p);
		for (PetRoster.Entry e : roster.entries) {
			if (!e.active) continue;
			PetEntity pet = live(p, e.id);
			// 160 blocks is far beyond NEAR, so pets between 48 and 160 blocks stay put but
			// contribute nothing.
			if (pet == null || pet.level() != p.level() || pet.distanceToSqr(p) >= 160 * 160) {
				// The old entity is discarded before re-summoning so that one roster id never has
				// two live pets.
				if (pet != null) pet.discard(); // drifted too far / foreign dim → unsummon, then re-summon near us
				// If summon fails, the entry stays active and is retried on the next pass.
				summon(p, e);
			}
		}
	}

	/** Flag a pet as <em>fainted</em>: benched until its cooldown elapses. */
	public static void fainted(ServerPlayer player, PetEntity pet) {
		// Pets with no roster id, or whose entry was released, are ignored.
		PetRoster.Entry e = pet.rosterId == null ? null : roster(player).get(pet.rosterId);
		if (e == null) return;
		pet.syncToRoster(); // save its state into the roster entry
		e.active = false;
		// readyAt is in game-time ticks; 4800 ticks is 240 s at 20 ticks per second.
		e.readyAt = player.level().getGameTime() + REVIVE_TICKS;
		player.displayClientMessage(Component.translatable("ixralia.pet.fainted", pet.getDisplayName())
				.withStyle(ChatFormatting.RED), false);
		TrinketEvents.changed(player);
		syncRoster(player, false);
		PartyService.sync(player);
	}

	/** Stow a summoned pet (keeps it in the roster): save its state, despawn, flag unsummoned. */
	public static void stow(ServerPlayer player, PetRoster.Entry entry) {
		PetEntity p = live(player, entry.id);
		if (p != null) {
			// The entity's state must be saved before discard, or progress since the last save is
			// lost.
			p.syncToRoster(); // persist its state so it carries over when re-summoned
			p.discard();
		}
		entry.active = false;
		TrinketEvents.changed(player);
	}

	public static final long REVIVE_TICKS = 4800; // 4 min benched after fainting

	/**
	 * Toggle a roster pet summoned/dismissed. Respects the party cap and the
	 * faint cooldown (a fainted pet must wait {@link #REVIVE_TICKS}).
	 */
	public static void toggle(ServerPlayer player, UUID rosterId) {
		PetRoster roster = roster(player);
		PetRoster.Entry e = roster.get(rosterId);
		if (e == null) return;
		// Stowing an active pet is always allowed, whatever the cooldown or the cap.
		if (e.active) {
			stow(player, e);
		} else if (player.level().getGameTime() < e.readyAt) {
			// Rounds up to whole seconds: 21 ticks left shows 2, and 20 ticks shows 1.
			long secsLeft = (e.readyAt - player.level().getGameTime() + 19) / 20;
			player.displayClientMessage(Component.translatable("ixralia.pet.cooldown", secsLeft)
					.withStyle(ChatFormatting.RED), true);
		} else if (roster.activeCount() >= MAX_PETS) {
			player.displayClientMessage(Component.translatable("ixralia.pet.limit", MAX_PETS)
					.withStyle(ChatFormatting.RED), true);
		} else {
			summon(player, e);
		}
		syncRoster(player, false);
		PartyService.sync(player);
	}

	/**
	 * Hatch a random pet into the roster (level 1). It is summoned right away if the
	 * party cap allows; the owner also gets one <em>Pet Collar</em> ever, granted as
	 * soon as their first egg is hatched.
	 *
	 * @return the hatched kind, or {@code null} if the roster is full
	 */
	public static PetKind hatch(ServerPlayer player) {
		PetRoster roster = roster(player);
		// The roster holds at most 30 entries.
		if (roster.entries.size() >= 30) return null;
		PetKind kind = PetKind.random(player.getRandom());
		PetRoster.Entry e = new PetRoster.Entry(UUID.randomUUID(), kind.id, 1, 0,
				java.util.Map.of(), false, 0);
		roster.entries.add(e);
		// When the party is full, the new entry stays inactive with readyAt 0, so it can be
		// summoned at once.
		if (roster.activeCount() < MAX_PETS) summon(player, e);

		// First-ever egg → the owner gets exactly one Pet Collar.
		// Gated with a persisted flag so it never repeats.
		net.minecraft.nbt.CompoundTag data = player.getPersistentData();
		// NeoForge copies the "PlayerPersisted" sub-tag across death and respawn, so the flag
		// survives dying.
		net.minecraft.nbt.CompoundTag persisted = data.getCompound("PlayerPersisted");
		if (!persisted.getBoolean("ixralia_collar_given")) {
			persisted.putBoolean("ixralia_collar_given", true);
			// getCompound returns a detached empty tag when the key is missing, so the tag must be
			// put back for the flag to persist.
			data.put("PlayerPersisted", persisted);
			net.minecraft.world.item.ItemStack collar = new net.minecraft.world.item.ItemStack(ModPets.COLLAR.get());
			// If the inventory is full, the collar drops at the player's feet.
			if (!player.getInventory().add(collar)) player.drop(collar, false);
		}

		syncRoster(player, false);
		PartyService.sync(player);
		return kind;
	}

	/** Despawn a player's pets on logout (their state is saved to the roster first). */
	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer p)) return;
		// State is saved to the roster before each pet is despawned.
		for (PetEntity pet : ownedPets(p)) { pet.syncToRoster(); pet.discard(); }
	}

	// ───── pet talent screen ↔ server ─────

	/** Resolve one of {@code player}'s own pets by entity id, or {@code null}. */
	public static PetEntity owned(ServerPlayer player, UUID entityId) {
		// Matches the entity UUID, not the roster id.
		for (PetEntity p : ownedPets(player)) if (p.getUUID().equals(entityId)) return p;
		return null;
	}

	/** Open the pet-tree screen for {@code pet}. */
	public static void open(ServerPlayer player, PetEntity pet) {
		sync(player, pet, true);
	}

	/** Push a pet's tree state to its owner. */
	public static void sync(ServerPlayer player, PetEntity pet, boolean open) {
		// Clients without this payload channel are skipped instead of being sent an unknown
		// packet.
		if (!player.connection.hasChannel(PetPayloads.Sync.TYPE)) return;
		net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
				new PetPayloads.Sync(pet.getUUID(), pet.kind.id, pet.getPetLevel(), pet.getPetXp(),
						PetEntity.xpToNext(pet.getPetLevel()), pet.freePoints(), new java.util.HashMap<>(pet.ranks()), open));
	}

	/** Rank up a pet node, then refresh sheet + screen. */
	public static void learn(ServerPlayer player, PetEntity pet, String nodeId) {
		// The sound and the bonus refresh happen only on a successful rank-up; the screen is
		// synced either way so the client matches the server.
		if (pet.learn(nodeId)) {
			player.serverLevel().playSound(null, pet.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
					SoundSource.NEUTRAL, 0.5f, 1.5f);
			changed(player, pet);
		}
		sync(player, pet, false);
	}

	/** Cost of resetting a pet's tree: 5 per pet level. */
	public static long resetCost(PetEntity pet) {
		// For example, a level 12 pet costs 60.
		return 5L * pet.getPetLevel();
	}

	/**
	 * Clears a pet's tree for a fee, then refreshes bonuses and the screen; an empty tree costs
	 * nothing and does nothing.
	 */
	public static void reset(ServerPlayer player, PetEntity pet) {
		if (pet.ranks().isEmpty()) return;
		// Players in creative (instabuild) reset for free.
		if (!player.getAbilities().instabuild) {
			if (!com.ixralia.npc.Currency.pay(player, resetCost(pet))) {
				player.displayClientMessage(Component.translatable("ixralia.talents.reset_no_money", resetCost(pet)).withStyle(ChatFormatting.RED), true);
				return;
			}
		}
		pet.resetTree();
		player.displayClientMessage(Component.translatable("ixralia.pet.reset_done", pet.getDisplayName()).withStyle(ChatFormatting.GREEN), true);
		changed(player, pet);
		sync(player, pet, false);
	}

	/** Release a roster pet for good — despawn it if summoned and drop it from the roster. */
	public static void release(ServerPlayer player, UUID rosterId) {
		PetRoster roster = roster(player);
		PetRoster.Entry e = roster.get(rosterId);
		if (e == null) return;
		PetEntity p = live(player, rosterId);
		if (p != null) {
			player.displayClientMessage(Component.translatable("ixralia.pet.released",
					p.getDisplayName()).withStyle(ChatFormatting.GRAY), true);
			p.discard();
		}
		roster.entries.remove(e);
		TrinketEvents.changed(player);
		syncRoster(player, false);
		PartyService.sync(player);
	}

	/** Push a player's whole roster to the client (open or not). */
	public static void syncRoster(ServerPlayer player, boolean open) {
		if (!player.connection.hasChannel(PetPayloads.Roster.TYPE)) return;
		List<PetPayloads.RosterEntry> list = new ArrayList<>();
		for (PetRoster.Entry e : roster(player).entries) {
			PetEntity p = e.active ? live(player, e.id) : null;
			list.add(new PetPayloads.RosterEntry(e.id, e.kind, e.level, e.active,
					p == null ? new UUID(0, 0) : p.getUUID(),
					Math.max(0, e.level - PetKind.spent(e.ranks)), e.readyAt));
		}
		net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player, new PetPayloads.Roster(list, open));
	}
}
