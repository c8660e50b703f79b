/*
 * Runs server-side particle animations spread over several server ticks. play turns a shape name,
 * origin, facing, size and point count into a per-tick frame callback, then queues it with its
 * duration in a shared list capped at 160 entries. onServerTick calls every queued frame once per
 * tick with a progress value that climbs from 1/duration to 1, and removes the task after its
 * final tick. A frame that throws a RuntimeException is ended on that tick, and the other tasks
 * keep running.
 */
package com.ixralia.ability;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Plays animated, tick-distributed, server-side particle shapes.
 */
@EventBusSubscriber(modid = "ixralia")
public final class Vfx {

    /**
     * One running animation. age counts the frames already played.
     */
    private static final class Task {
        final ServerLevel level;
        final int duration;
        final Consumer<Float> frame;
        int age;

        Task(ServerLevel level, int duration, Consumer<Float> frame) {
            this.level = level;
            // Clamping to at least 1 keeps the phase division from dividing by zero, so a duration
            // of 0 or less plays a single frame with t = 1.
            this.duration = Math.max(1, duration);
            this.frame = frame;
        }
    }

    private static final List<Task> TASKS = new ArrayList<>();
    /**
     * Once this many tasks are pending, play drops new effects instead of replacing old ones.
     */
    private static final int MAX_TASKS = 160;

    /**
     * Names with their own case in play's switch. Any other name falls to the default expanding
     * ring.
     */
    public static final List<String> SHAPES = List.of(
            "ring", "ring_up", "helix", "spiral", "burst", "pillar", "rain", "beam", "star",
            "wave", "slash", "dome", "vortex", "orbit", "cross", "geyser", "meteor", "bolt",
            "burst_up", "blossom");

    public static void play(ServerLevel level, Vec3 origin, Vec3 look, String shape,
                            ParticleOptions p, float size, int count, int duration) {
        if (p == null || TASKS.size() >= MAX_TASKS) return;
        // Facing is flattened to the horizontal plane. A look straight up or down has near-zero
        // length there, so it falls back to +Z.
        Vec3 fwd = new Vec3(look.x, 0, look.z);
        fwd = fwd.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : fwd.normalize();
        final Vec3 f = fwd;
        // Horizontal perpendicular to f. For example, f = (0,0,1) gives right = (-1,0,0).
        final Vec3 right = new Vec3(-f.z, 0, f.x);
        final int n = Math.max(4, count);
        final RandomSource rnd = level.random;

        Consumer<Float> frame = switch (shape) {
            // ring grows its radius to size*t. rain ignores t and drops n particles each tick, 7
            // to 9 blocks up, at random spots in a disc. The sqrt spreads them evenly by area.
            // With count 0, the (0,-1,0) argument is a direction and 0.9 its speed.
            case "ring", "rain" -> t -> {
                if (shape.equals("rain")) {
                    for (int i = 0; i < n; i++) {
                        double a = rnd.nextDouble() * Math.PI * 2, r = Math.sqrt(rnd.nextDouble()) * size;
                        level.sendParticles(p, origin.x + Math.cos(a) * r, origin.y + 7 + rnd.nextDouble() * 2, origin.z + Math.sin(a) * r, 0, 0, -1, 0, 0.9);
                    }
                } else circle(level, p, origin.add(0, 0.15, 0), size * t, n);
            };
            // A fixed-radius ring that rises 3.2 blocks over the duration.
            case "ring_up" -> t -> circle(level, p, origin.add(0, 3.2 * t, 0), size, n);
            case "helix" -> t -> {
                for (int strand = 0; strand < 2; strand++)
                    for (int k = 0; k < 6; k++) {
                        // Six points trail the head, each 0.03 of progress behind it and clamped
                        // at height 0. The two strands sit pi apart, on opposite sides.
                        float h = Math.max(0, t - k * 0.03f) * 2.8f;
                        double a = h * 3.2 + strand * Math.PI;
                        point(level, p, origin.x + Math.cos(a) * size, origin.y + h, origin.z + Math.sin(a) * size);
                    }
            };
            case "spiral" -> t -> {
                for (int arm = 0; arm < 3; arm++)
                    for (int k = 0; k < 8; k++) {
                        // Arms are 2.094 rad apart, about a third of a turn. The angle grows with
                        // radius, so each arm curls as it extends.
                        double r = size * Math.max(0, t - k * 0.02), a = r * 1.6 + arm * 2.094;
                        point(level, p, origin.x + Math.cos(a) * r, origin.y + 0.15, origin.z + Math.sin(a) * r);
                    }
            };
            case "burst" -> t -> {
                double gold = 2.39996;
                for (int i = 0; i < n; i++) {
                    // y steps evenly from near 1 to near -1, and each point turns by the fixed
                    // angle gold, spreading points over a sphere of radius size*t centred 1 block
                    // up. With n = 4, y is 0.75, 0.25, -0.25 and -0.75.
                    double y = 1 - (2.0 * (i + 0.5) / n), rr = Math.sqrt(1 - y * y), a = i * gold, r = size * t;
                    point(level, p, origin.x + Math.cos(a) * rr * r, origin.y + 1 + y * r, origin.z + Math.sin(a) * rr * r);
                }
            };
            case "burst_up" -> t -> {
                for (int i = 0; i < n; i++) {
                    // Count 0 again makes (0,1,0) a direction, so particles shoot upward at a
                    // speed from 0.25 to 0.55.
                    double a = rnd.nextDouble() * Math.PI * 2, r = rnd.nextDouble() * size * .5;
                    level.sendParticles(p, origin.x + Math.cos(a) * r, origin.y + .2, origin.z + Math.sin(a) * r, 0,
                            0, 1, 0, .25 + rnd.nextDouble() * .3);
                }
            };
            case "pillar" -> t -> {
                double top = size * t;
                // Points every 0.35 blocks up to height size*t, drawn in mirrored pairs. The t*12
                // term spins the pattern as it grows.
                for (double y = 0; y < top; y += 0.35) {
                    double a = y * 5 + t * 12, r = 0.45 + 0.15 * Math.sin(y * 3);
                    point(level, p, origin.x + Math.cos(a) * r, origin.y + y, origin.z + Math.sin(a) * r);
                    point(level, p, origin.x - Math.cos(a) * r, origin.y + y, origin.z - Math.sin(a) * r);
                }
            };
            case "beam" -> t -> {
                // Full length is reached at t = 0.4. Distances are multiples of the unflattened
                // look vector, so the beam can aim up or down.
                double len = size * Math.min(1, t * 2.5);
                for (double d = 0.5; d < len; d += 0.4) {
                    Vec3 at = origin.add(look.scale(d));
                    point(level, p, at.x + (rnd.nextDouble() - .5) * .15, at.y + (rnd.nextDouble() - .5) * .15,
                            at.z + (rnd.nextDouble() - .5) * .15);
                }
            };
            case "star" -> t -> {
                Vec3[] v = new Vec3[5];
                for (int i = 0; i < 5; i++) {
                    // Five vertices on a circle of radius size, starting at -pi/2. Joining each
                    // vertex to the one two ahead draws a star.
                    double a = -Math.PI / 2 + i * 2 * Math.PI / 5;
                    v[i] = origin.add(Math.cos(a) * size, 0.2, Math.sin(a) * size);
                }
                for (int i = 0; i < 5; i++) {
                    Vec3 from = v[i], to = v[(i + 2) % 5];
                    for (int k = 0; k <= 10; k++) {
                        double s = k / 10.0;
                        // Each line draws only up to fraction t*1.2 of its length, so the star is
                        // complete near t = 0.83.
                        if (s > t * 1.2) break;
                        point(level, p, from.x + (to.x - from.x) * s, from.y, from.z + (to.z - from.z) * s);
                    }
                }
            };
            case "wave" -> t -> {
                double r = size * t;
                for (int i = -n / 2; i <= n / 2; i++) {
                    // Fan of directions spanning plus or minus 75 degrees around f. With n = 4, i
                    // runs -2..2 at 37.5-degree steps.
                    double a = i * (Math.PI / 2.4) / Math.max(1, n / 2);
                    Vec3 dir = f.scale(Math.cos(a)).add(right.scale(Math.sin(a)));
                    point(level, p, origin.x + dir.x * r, origin.y + 0.8, origin.z + dir.z * r);
                }
            };
            case "slash" -> t -> {
                // Tilt is derived from the origin, so the same spot always slashes the same way.
                // Java's % keeps the sign, so negative sums land below 1 and pick 0.6.
                double tilt = ((origin.x * 7 + origin.z * 13) % 2 < 1) ? 0.6 : -0.6;
                for (int i = 0; i < n; i++) {
                    double s = i / (double) n;
                    if (s > t * 1.3) break;
                    // Arc from about -81 to +81 degrees across the front, 1.3 blocks up. It is
                    // revealed progressively and finished near t = 0.77.
                    double a = (s - 0.5) * Math.PI * 0.9;
                    Vec3 at = origin.add(0, 1.3, 0).add(f.scale(Math.cos(a) * size))
                            .add(right.scale(Math.sin(a) * size)).add(0, Math.sin(a) * size * tilt, 0);
                    point(level, p, at.x, at.y, at.z);
                }
            };
            case "dome" -> t -> {
                // random points on the upper hemisphere
                if ((int) (t * 100) % 3 != 0) return;
                for (int i = 0; i < n; i++) {
                    double a = rnd.nextDouble() * Math.PI * 2, e = rnd.nextDouble() * Math.PI / 2;
                    point(level, p, origin.x + Math.cos(a) * Math.cos(e) * size, origin.y + Math.sin(e) * size,
                            origin.z + Math.sin(a) * Math.cos(e) * size);
                }
            };
            case "vortex" -> t -> {
                for (int arm = 0; arm < 4; arm++)
                    for (int k = 0; k < 6; k++) {
                        // u is clamped to 0..1 and reaches 1 near t = 0.71. Radius shrinks to zero
                        // while height rises 2.2 blocks, so the four arms spiral inward and up.
                        double u = Math.max(0, Math.min(1, t * 1.4 - k * 0.04));
                        double r = size * (1 - u), a = u * 9 + arm * Math.PI / 2;
                        point(level, p, origin.x + Math.cos(a) * r, origin.y + 0.2 + u * 2.2, origin.z + Math.sin(a) * r);
                    }
            };
            case "orbit" -> t -> {
                // At most 8 points, evenly spaced, making three full turns over the duration while
                // bobbing 0.25 blocks.
                for (int i = 0; i < Math.min(n, 8); i++) {
                    double a = t * Math.PI * 6 + i * 2 * Math.PI / Math.min(n, 8);
                    point(level, p, origin.x + Math.cos(a) * size, origin.y + 1 + Math.sin(a * 2) * 0.25,
                            origin.z + Math.sin(a) * size);
                }
            };
            case "cross" -> t -> {
                for (int i = 0; i < n; i++) {
                    // s runs from -1 to just under 1. Points with |s| above t*1.4 are skipped, so
                    // the X grows from its centre and is full near t = 0.71.
                    double s = (double) i / n * 2 - 1;
                    if (Math.abs(s) > t * 1.4) continue;
                    Vec3 base = origin.add(0, 1.3, 0).add(f.scale(size * 0.8));
                    point(level, p, base.x + right.x * s * size * .7, base.y + s * size * .7, base.z + right.z * s * size * .7);
                    point(level, p, base.x + right.x * s * size * .7, base.y - s * size * .7, base.z + right.z * s * size * .7);
                }
            };
            case "geyser" -> t -> {
                // At least 2 emitters per tick, each sending 3 particles with a small horizontal
                // spread.
                for (int i = 0; i < Math.max(2, n / 6); i++) {
                    double a = rnd.nextDouble() * Math.PI * 2, r = Math.sqrt(rnd.nextDouble()) * size;
                    level.sendParticles(p, origin.x + Math.cos(a) * r, origin.y + 0.1, origin.z + Math.sin(a) * r, 3,
                            0.05, 0, 0.05, 0.35);
                }
            };
            case "meteor" -> t -> {
                // a streak falling in from above
                for (int i = 0; i < 5; i++) {
                    // Five points, each 0.01 of progress behind the previous one. They travel in a
                    // straight line from 14 up and offset (5, 3) to the origin, reaching it near t
                    // = 0.87.
                    double u = Math.min(1, t * 1.15 - i * 0.01);
                    if (u <= 0) continue;
                    double h = 14 * (1 - u);
                    point(level, p, origin.x + 5 * (1 - u) + (i - 2) * 0.12, origin.y + h, origin.z + 3 * (1 - u));
                }
                // Near the end, n/2 impact particles scatter in a size-wide square up to 1.5
                // blocks high.
                if (t > 0.85f)
                    for (int i = 0; i < n / 2; i++)
                        point(level, p, origin.x + (rnd.nextDouble() - .5) * size, origin.y + rnd.nextDouble() * 1.5,
                                origin.z + (rnd.nextDouble() - .5) * size);
            };
            case "bolt" -> t -> {
                double x = origin.x, z = origin.z;
                // A random walk of 20 points down from 10 blocks above. It is rebuilt every tick,
                // so the bolt flickers.
                for (double y = origin.y + 10; y > origin.y; y -= 0.5) {
                    x += (rnd.nextDouble() - .5) * 0.6;
                    z += (rnd.nextDouble() - .5) * 0.6;
                    point(level, p, x, y, z);
                }
            };
            case "blossom" -> t -> {
                for (int petal = 0; petal < 6; petal++)
                    for (int k = 0; k < 5; k++) {
                        // Six petals 60 degrees apart, each with five points out to radius size*t.
                        // The sine term bends each petal, and the whole flower rises 0.4 blocks.
                        double r = size * t * (k + 1) / 5.0, a = petal * Math.PI / 3 + Math.sin(r * 2) * 0.35;
                        point(level, p, origin.x + Math.cos(a) * r, origin.y + 0.2 + 0.4 * t, origin.z + Math.sin(a) * r);
                    }
            };
            default -> t -> circle(level, p, origin.add(0, 0.15, 0), size * t, n);
        };

        // The lock guards TASKS against onServerTick iterating it at the same moment.
        synchronized (TASKS) {
            TASKS.add(new Task(level, duration, frame));
        }
    }

    private static void point(ServerLevel level, ParticleOptions p, double x, double y, double z) {
        level.sendParticles(p, x, y, z, 1, 0, 0, 0, 0);
    }

    private static void circle(ServerLevel level, ParticleOptions p, Vec3 c, double r, int n) {
        // Radii of 0.05 or less draw nothing, so the first frames of a growing ring can be empty.
        if (r <= 0.05) return;
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            point(level, p, c.x + Math.cos(a) * r, c.y, c.z + Math.sin(a) * r);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (TASKS.isEmpty()) return;
        synchronized (TASKS) {
            Iterator<Task> it = TASKS.iterator();
            while (it.hasNext()) {
                Task t = it.next();
                // Phase runs from 1/duration to 1. For duration 4, ages 0 through 3 give 0.25,
                // 0.5, 0.75 and 1.0.
                float phase = (t.age + 1f) / t.duration;
                try {
                    t.frame.accept(Math.min(1f, phase));
                } catch (RuntimeException e) {
                    // Setting age to duration makes the increment below remove this task, while
                    // the loop goes on to the rest.
                    t.age = t.duration;
                }
                t.age++;
                if (t.age >= t.duration) it.remove();
            }
        }
    }

    private Vfx() {}
}
