// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.WrappedGoal (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public int getPriority() { return priority; }

    public Goal getGoal() { return goal; }
}
