package com.ixralia.npc;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/**
 * Objetivos de IA propios de {@link TribeNpc}: dormir de noche en una cama libre,
 * la marcha de los asaltantes, seguir al equipo y quedarse en el puesto de trabajo.
 */
public final class NpcGoals {
    private NpcGoals() {}

    /** ¿Está el NPC a más de {@code radius} bloques (en horizontal) de {@code pos}? */
    private static boolean outside(TribeNpc npc, BlockPos pos, int radius) {
        double dx = npc.getX() - (pos.getX() + 0.5), dz = npc.getZ() - (pos.getZ() + 0.5);
        return dx * dx + dz * dz > (double) radius * radius;
    }

    /** De noche busca una cama libre cerca, va hasta ella y duerme hasta el alba. */
    public static class SleepGoal extends Goal {
        private static final int SEARCH = 12;
        private final TribeNpc npc;
        private BlockPos bed;
        private int cooldown;

        public SleepGoal(TribeNpc npc) {
            this.npc = npc;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            if (!npc.canSleepNow() || npc.isSleeping()) return false;
            if (cooldown > 0) {
                cooldown--;
                return false;
            }
            cooldown = 40; // la búsqueda recorre bloques: no cada tick
            bed = findBed();
            return bed != null;
        }

        @Override
        public boolean canContinueToUse() {
            return bed != null && npc.canSleepNow() && npc.level().getBlockState(bed).is(BlockTags.BEDS);
        }

        @Override
        public void start() {
            npc.getNavigation().moveTo(bed.getX() + 0.5, bed.getY(), bed.getZ() + 0.5, 0.7);
        }

        @Override
        public void tick() {
            if (npc.isSleeping()) return;
            if (npc.distanceToSqr(bed.getX() + 0.5, bed.getY() + 0.5, bed.getZ() + 0.5) < 2.5 * 2.5) {
                npc.getNavigation().stop();
                npc.sleepIn(bed);
            } else if (npc.getNavigation().isDone()) {
                npc.getNavigation().moveTo(bed.getX() + 0.5, bed.getY(), bed.getZ() + 0.5, 0.7);
            }
        }

        @Override
        public void stop() {
            npc.wakeUp();
            bed = null;
        }

        /** La cabecera libre más cercana alrededor del puesto de trabajo (o del NPC). */
        private BlockPos findBed() {
            BlockPos center = npc.workTarget != null ? npc.workTarget : npc.blockPosition();
            BlockPos best = null;
            double bestDist = Double.MAX_VALUE;
            for (BlockPos p : BlockPos.betweenClosed(center.offset(-SEARCH, -3, -SEARCH),
                    center.offset(SEARCH, 3, SEARCH))) {
                BlockState st = npc.level().getBlockState(p);
                if (!st.is(BlockTags.BEDS) || st.getValue(BedBlock.PART) != BedPart.HEAD
                        || st.getValue(BedBlock.OCCUPIED)) continue;
                double d = npc.distanceToSqr(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
                if (d < bestDist) {
                    bestDist = d;
                    best = p.immutable();
                }
            }
            return best;
        }
    }

    /** Los asaltantes marchan hacia el centro de la colonia ({@code workTarget}). */
    public static class RaidGoal extends Goal {
        private final TribeNpc npc;

        public RaidGoal(TribeNpc npc) {
            this.npc = npc;
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            return npc.getRole() == NpcRole.RAIDER && npc.workTarget != null && npc.getTarget() == null
                    && outside(npc, npc.workTarget, npc.workRadius);
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public void tick() {
            if (npc.getNavigation().isDone() || npc.tickCount % 20 == 0) {
                BlockPos t = npc.workTarget;
                npc.getNavigation().moveTo(t.getX() + 0.5, t.getY(), t.getZ() + 0.5, 1.1);
            }
        }

        @Override
        public void stop() {
            npc.getNavigation().stop();
        }
    }

    /**
     * Un compañero de equipo sigue a su jugador ({@code followTarget}) o, si no está en
     * este mundo, el último punto conocido ({@code workTarget}); se para dentro de
     * {@code workRadius}.
     */
    public static class AllyFollowGoal extends Goal {
        private final TribeNpc npc;

        public AllyFollowGoal(TribeNpc npc) {
            this.npc = npc;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        private Player leader() {
            return npc.followTarget == null ? null : npc.level().getPlayerByUUID(npc.followTarget);
        }

        private BlockPos destination() {
            Player p = leader();
            return p != null ? p.blockPosition() : npc.workTarget;
        }

        @Override
        public boolean canUse() {
            if (!npc.followingParty || npc.getTarget() != null) return false;
            BlockPos d = destination();
            return d != null && outside(npc, d, npc.workRadius);
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public void tick() {
            Player p = leader();
            if (p != null) npc.getLookControl().setLookAt(p, 10f, npc.getMaxHeadXRot());
            if (npc.tickCount % 10 != 0 && !npc.getNavigation().isDone()) return;
            if (p != null) {
                npc.getNavigation().moveTo(p, 1.2);
            } else {
                BlockPos d = npc.workTarget;
                npc.getNavigation().moveTo(d.getX() + 0.5, d.getY(), d.getZ() + 0.5, 1.2);
            }
        }

        @Override
        public void stop() {
            npc.getNavigation().stop();
        }
    }

    /**
     * Un vecino con puesto ({@code workTarget}) vuelve a él si se aleja más de
     * {@code workRadius} y, dentro, de vez en cuando cambia de sitio sin salir del radio.
     */
    public static class WorkGoal extends Goal {
        private final TribeNpc npc;
        private BlockPos dest;

        public WorkGoal(TribeNpc npc) {
            this.npc = npc;
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            BlockPos t = npc.workTarget;
            if (t == null || npc.followingParty || npc.getRole() == NpcRole.RAIDER || npc.isSleeping()
                    || npc.getTarget() != null) return false;
            if (outside(npc, t, npc.workRadius)) {
                dest = t;
                return true;
            }
            if (npc.getRandom().nextInt(80) != 0) return false;
            int r = Math.max(1, npc.workRadius);
            dest = t.offset(npc.getRandom().nextInt(2 * r + 1) - r, 0, npc.getRandom().nextInt(2 * r + 1) - r);
            return true;
        }

        @Override
        public boolean canContinueToUse() {
            return npc.workTarget != null && !npc.followingParty && npc.getTarget() == null
                    && !npc.getNavigation().isDone();
        }

        @Override
        public void start() {
            npc.getNavigation().moveTo(dest.getX() + 0.5, dest.getY(), dest.getZ() + 0.5, 0.8);
        }

        @Override
        public void stop() {
            dest = null;
        }
    }
}
