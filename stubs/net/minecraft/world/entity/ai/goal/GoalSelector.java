// Plain stand-in for Minecraft.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Runs goals by priority each tick: running goals that can no longer continue stop; then each idle goal whose flags are
 * free (or held by an interruptable goal of a higher priority number) and that can be used starts, stopping the holders;
 * then every running goal ticks. Between those full ticks only running goals that ask to be updated every tick tick.
 */
public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> locked = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        // Sorting is this stub's own; the game keeps insertion order and uses priority only to
        // decide replacement.
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }


    private boolean flagsAvailable(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) {
            WrappedGoal holder = locked.get(f);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(w)) return false;
        }
        return true;
    }

    public void tick() {
        // The game can also disable flags per mob, which stops goals holding them; this stub
        // cannot.
        for (WrappedGoal w : goals) {
            if (w.isRunning() && !w.canContinueToUse()) w.stop();
        }
        locked.values().removeIf(w -> !w.isRunning());
        for (WrappedGoal w : goals) {
            if (w.isRunning() || !flagsAvailable(w) || !w.canUse()) continue;
            for (Goal.Flag f : w.getFlags()) {
                WrappedGoal holder = locked.get(f);
                if (holder != null && holder.isRunning()) holder.stop();
                locked.put(f, w);
            }
            w.start();
        }
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean all) {
        for (WrappedGoal w : goals) if (w.isRunning() && (all || w.requiresUpdateEveryTick())) w.tick();
    }

    public static class WrappedGoal extends Goal {
        private final int priority;
        private final Goal goal;
        private boolean running;

        public WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        public boolean canBeReplacedBy(WrappedGoal other) { return goal.isInterruptable() && other.priority < priority; }
        public int getPriority() { return priority; }
        public boolean isRunning() { return running; }
        @Override public boolean canUse() { return goal.canUse(); }
        @Override public boolean canContinueToUse() { return goal.canContinueToUse(); }
        @Override public EnumSet<Flag> getFlags() { return goal.getFlags(); }
        @Override public void tick() { goal.tick(); }
        @Override public boolean requiresUpdateEveryTick() { return goal.requiresUpdateEveryTick(); }

        @Override
        public void start() {
            if (!running) {
                running = true;
                goal.start();
            }
        }

        @Override
        public void stop() {
            if (running) {
                running = false;
                goal.stop();
            }
        }
    }
}
