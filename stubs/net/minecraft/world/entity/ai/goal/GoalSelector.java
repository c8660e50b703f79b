// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.GoalSelector (plain host stand-in for this build, not the real library).
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

// Keeps the goals in a list; the stand-in never runs AI.
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public GoalSelector() {}

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeAllGoals(Predicate<Goal> filter) { availableGoals.removeIf(w -> filter.test(w.getGoal())); }

    public void removeGoal(Goal goal) { availableGoals.removeIf(w -> w.getGoal() == goal); }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    public void tick() {}
}
