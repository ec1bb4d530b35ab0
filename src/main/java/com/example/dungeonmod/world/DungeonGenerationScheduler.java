/*
 * Builds dungeons across server ticks instead of all at once. Requests wait in a FIFO queue, and
 * each tick does one of three things: start planning the next request, advance the current plan by
 * one step, or apply part of a finished plan, so only one request is in progress at a time. While
 * a planning call runs, its Capture is bound to the server thread, and place, stateAt and the
 * after and defer methods record into it instead of touching the world. A completed plan becomes a
 * Job that replays the blocks in phases under per-tick limits, runs the recorded actions, and then
 * runs the request's finished callback.
 */
package com.example.dungeonmod.world;

import com.example.dungeonmod.DungeonMod;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Plans dungeons one at a time into an in-memory capture, then applies the captured blocks,
 * lighting updates, block entities and entities gradually across server ticks.
 */
@EventBusSubscriber(modid = "dungeon_descent")
public final class DungeonGenerationScheduler {
    /**
     * Upper bound on captured blocks written per tick across the shell, entity-block and
     * decoration lists combined; the lighting phase has its own cap of 256.
     */
    private static final int BLOCKS_PER_TICK = 5_000;
    // Distinct chunks that may be written to in a single tick.
    private static final int MAX_CHUNKS_PER_TICK = 2;
    /**
     * The same flag value is used for direct writes in place and for replayed writes in Job, so
     * both paths place blocks alike.
     */
    private static final int PLACEMENT_FLAGS = 50;

    private static final Queue<Request> WAITING = new ArrayDeque<>();
    /**
     * Bound only inside startNext and continuePlanning and removed in their finally blocks, so any
     * other call sees no capture and writes straight to the world.
     */
    private static final ThreadLocal<Capture> CAPTURE = new ThreadLocal<>();
    /**
     * At most one of active and planning is set, because continuePlanning clears planning in the
     * same step that creates active.
     */
    private static Job active;
    private static Planning planning;

    private DungeonGenerationScheduler() {}

    public static void enqueue(ServerLevel level, BlockPos anchor, Runnable finished) {
        enqueue(level, anchor, false, finished);
    }

    public static void enqueue(ServerLevel level, BlockPos anchor, boolean greaterFace, Runnable finished) {
        // finished doubles as failed here, so callers of this overload get the same callback on
        // success and on failure.
        enqueue(level, anchor, greaterFace, finished, finished);
    }

    public static void enqueue(ServerLevel level, BlockPos anchor, boolean greaterFace, Runnable finished, Runnable failed) {
        WAITING.add(new Request(level, anchor.immutable(), greaterFace, finished, failed));
    }

    public static void place(ServerLevel level, BlockPos pos, BlockState state) {
        Capture capture = CAPTURE.get();
        if (capture != null && capture.level == level) {
            // Re-putting a position replaces its state but keeps its first slot in the
            // LinkedHashMap, so replay follows first-placement order and only the last state
            // written survives.
            capture.blocks.put(pos.immutable(), state);
        } else {
            level.setBlock(pos, state, PLACEMENT_FLAGS);
        }
    }

    /**
     * Lookup order is a non-null state from LevelOneTestGenerator.nativeStateAt, then a block
     * planned in the current capture, then the live world, so planning code reads its own
     * unwritten blocks back.
     */
    public static BlockState stateAt(ServerLevel level, BlockPos pos) {
        BlockState nativeState = LevelOneTestGenerator.nativeStateAt(pos);
        if (nativeState != null) {
            return nativeState;
        }
        Capture capture = CAPTURE.get();
        if (capture != null && capture.level == level) {
            BlockState planned = capture.blocks.get(pos);
            if (planned != null) {
                return planned;
            }
        }
        return level.getBlockState(pos);
    }

    public static void afterBlocks(ServerLevel level, Runnable action) {
        if (LevelOneTestGenerator.nativeSideEffectsSuppressed()) {
            return;
        }
        if (LevelOneTestGenerator.isNativeGeneration()) {
            // During native generation, hand the action to the server thread to run later.
            level.getServer().execute(action);
            return;
        }
        Capture capture = CAPTURE.get();
        // Captured actions wait for Job's phase 4, after every block write and lighting check;
        // with no matching capture the action runs at once.
        if (capture != null && capture.level == level) {
            capture.blockEntities.add(action);
        } else {
            action.run();
        }
    }

    /**
     * Routes like afterBlocks, but with no matching capture it runs nothing and returns false so
     * the caller handles the action; true means the action was queued, or dropped while side
     * effects are suppressed.
     */
    public static boolean deferAfterBlocks(ServerLevel level, Runnable action) {
        if (LevelOneTestGenerator.nativeSideEffectsSuppressed()) {
            return true;
        }
        if (LevelOneTestGenerator.isNativeGeneration()) {
            level.getServer().execute(action);
            return true;
        }
        Capture capture = CAPTURE.get();
        if (capture != null && capture.level == level) {
            capture.blockEntities.add(action);
            return true;
        }
        return false;
    }

    /**
     * Captured actions go to the entities list, which Job runs in phase 5, after all afterBlocks
     * actions.
     */
    public static void afterBlockEntities(ServerLevel level, Runnable action) {
        if (LevelOneTestGenerator.nativeSideEffectsSuppressed()) {
            return;
        }
        if (LevelOneTestGenerator.isNativeGeneration()) {
            level.getServer().execute(action);
            return;
        }
        Capture capture = CAPTURE.get();
        if (capture != null && capture.level == level) {
            capture.entities.add(action);
        } else {
            action.run();
        }
    }

    public static boolean deferEntity(ServerLevel level, Runnable action) {
        if (LevelOneTestGenerator.nativeSideEffectsSuppressed()) {
            return true;
        }
        if (LevelOneTestGenerator.isNativeGeneration()) {
            level.getServer().execute(action);
            return true;
        }
        Capture capture = CAPTURE.get();
        if (capture != null && capture.level == level) {
            capture.entities.add(action);
            return true;
        }
        return false;
    }

    /**
     * Each tick does one kind of work, so a new plan is first stepped on the following tick, and
     * the next request starts only the tick after a job finishes.
     */
    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post event) {
        if (active == null && planning == null) {
            startNext();
        } else if (planning != null) {
            continuePlanning();
        } else if (active != null && active.tick()) {
            active = null;
        }
    }

    /**
     * Work in progress gets its failed callback, while queued requests that never started are
     * discarded without either callback.
     */
    @SubscribeEvent
    public static void serverStopping(ServerStoppingEvent event) {
        WAITING.clear();
        CAPTURE.remove();
        if (active != null) {
            active.cancel();
            active = null;
        }
        if (planning != null) {
            planning.request.failed.run();
            planning = null;
        }
        UnderholdWorldgenQueue.clear();
        CursedUnderholdStructure.clearLayoutCache();
    }

    private static void startNext() {
        Request request = WAITING.poll();
        // A request whose level has no server is dropped without running finished or failed.
        if (request == null || request.level.getServer() == null) {
            return;
        }

        Capture capture = new Capture(request.level);
        // Bound before startSession so that blocks placed while the session starts are captured
        // too.
        CAPTURE.set(capture);
        try {
            planning = new Planning(request, capture, LevelOneTestGenerator.startSession(
                    request.level, request.anchor, request.greaterFace));
        } catch (RuntimeException exception) {
            // When startSession throws, planning stays null and the next request is polled on the
            // following tick.
            request.failed.run();
            DungeonMod.LOGGER.error("Failed to plan Cursed Underhold at {}", request.anchor, exception);
        } finally {
            CAPTURE.remove();
        }
    }

    private static void continuePlanning() {
        CAPTURE.set(planning.capture);
        try {
            // A true result means the plan is complete; its capture becomes a Job that starts
            // applying on the next tick.
            if (planning.session.step()) {
                active = new Job(planning.request, planning.capture);
                planning = null;
            }
        } catch (RuntimeException exception) {
            planning.request.failed.run();
            DungeonMod.LOGGER.error("Failed to plan Cursed Underhold at {}", planning.request.anchor, exception);
            planning = null;
        } finally {
            CAPTURE.remove();
        }
    }

    private record Request(ServerLevel level, BlockPos anchor, boolean greaterFace,
                           Runnable finished, Runnable failed) {}

    private record Planning(Request request, Capture capture,
                            LevelOneTestGenerator.GenerationSession session) {}

    private static final class Capture {
        final ServerLevel level;
        final LinkedHashMap<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        final List<Runnable> blockEntities = new ArrayList<>();
        final List<Runnable> entities = new ArrayList<>();

        Capture(ServerLevel level) {
            this.level = level;
        }
    }

    /**
     * Applies captured placement across ticks: full blocks and air first, then block-entity
     * blocks, then remaining decorations, then lighting checks, and finally the deferred block
     * entity and entity actions.
     */
    private static final class Job {
        final Request request;
        final List<Map.Entry<BlockPos, BlockState>> shell = new ArrayList<>();
        final List<Map.Entry<BlockPos, BlockState>> entityBlocks = new ArrayList<>();
        final List<Map.Entry<BlockPos, BlockState>> decorations = new ArrayList<>();
        final List<Runnable> blockEntities;
        final List<Runnable> entities;
        final Set<Long> forced = new LinkedHashSet<>();
        final Set<BlockPos> lighting = new LinkedHashSet<>();
        int phase;
        int cursor;

        /**
         * Each entry goes into exactly one list: air or a full-collision block to shell, otherwise
         * an EntityBlock to entityBlocks, otherwise decorations, so an entity block with a
         * full-cube shape is placed with the shell. Air and light-emitting positions also get a
         * lighting check. The action lists are the capture's own lists.
         */
        Job(Request request, Capture capture) {
            this.request = request;
            blockEntities = capture.blockEntities;
            entities = capture.entities;
            for (Map.Entry<BlockPos, BlockState> entry : capture.blocks.entrySet()) {
                BlockState state = entry.getValue();
                if (state.isAir() || state.isCollisionShapeFullBlock(request.level, entry.getKey())) {
                    shell.add(entry);
                } else if (state.getBlock() instanceof EntityBlock) {
                    entityBlocks.add(entry);
                } else {
                    decorations.add(entry);
                }
                if (state.getLightEmission() > 0 || state.isAir()) {
                    lighting.add(entry.getKey());
                }
            }
        }

        /**
         * Returns true only when all phases are done. Example with 3,000 shell and 4,000
         * entity-block entries in two chunks: one tick writes the 3,000 shell entries, moves to
         * phase 1 and writes 2,000 entity blocks before the budget runs out; the next tick resumes
         * at entity cursor 2,000.
         */
        boolean tick() {
            // Chunk tracking resets each tick, so the two-chunk limit applies per tick and is
            // shared by the block writes and lighting checks made in that tick.
            releaseChunks();
            int budget = BLOCKS_PER_TICK;
            while (budget > 0 && phase < 3) {
                List<Map.Entry<BlockPos, BlockState>> list = phase == 0
                        ? shell
                        : phase == 1 ? entityBlocks : decorations;
                if (cursor >= list.size()) {
                    phase++;
                    cursor = 0;
                    continue;
                }
                int end = Math.min(list.size(), cursor + budget);
                while (cursor < end) {
                    Map.Entry<BlockPos, BlockState> entry = list.get(cursor);
                    if (!force(entry.getKey())) {
                        // The entry whose chunk would break the limit stays at cursor and is the
                        // first one retried next tick.
                        return false;
                    }
                    cursor++;
                    request.level.setBlock(entry.getKey(), entry.getValue(), PLACEMENT_FLAGS);
                    budget--;
                }
            }
            if (phase < 3) {
                return false;
            }

            if (phase == 3) {
                // Each checked position is removed, so a stop at the chunk limit resumes at the
                // first unchecked one.
                int count = Math.min(256, lighting.size());
                Iterator<BlockPos> iterator = lighting.iterator();
                while (count-- > 0 && iterator.hasNext()) {
                    BlockPos pos = iterator.next();
                    if (!force(pos)) {
                        break;
                    }
                    request.level.getChunkSource().getLightEngine().checkBlock(pos);
                    iterator.remove();
                }
                if (!lighting.isEmpty()) {
                    return false;
                }
                phase++;
            }

            // Both action phases run whole in one tick with no budget, in the same tick that
            // lighting finished, and every entity action comes after every block-entity action.
            if (phase == 4) {
                blockEntities.forEach(Runnable::run);
                phase++;
            }
            if (phase == 5) {
                entities.forEach(Runnable::run);
                phase++;
            }
            releaseChunks();
            // Completion is reported before the finished callback runs.
            NaturalDungeonGeneration.markWorldgenComplete(request.level, request.anchor);
            request.finished.run();
            return true;
        }

        /**
         * The shift by 4 floors negative values, so x = -1 lands in chunk -1 and x = 17 in chunk
         * 1. A chunk already used this tick always passes; a new one passes only while fewer than
         * MAX_CHUNKS_PER_TICK are recorded.
         */
        private boolean force(BlockPos pos) {
            long packed = ChunkPos.pack(pos.getX() >> 4, pos.getZ() >> 4);
            if (!forced.contains(packed) && forced.size() >= MAX_CHUNKS_PER_TICK) {
                return false;
            }
            if (forced.add(packed)) {
                // Load the chunk before anything is written into it.
                request.level.getChunk(ChunkPos.getX(packed), ChunkPos.getZ(packed));
            }
            return true;
        }

        private void releaseChunks() {
            forced.clear();
        }

        /**
         * Runs failed instead of finished and leaves the worldgen unmarked.
         */
        private void cancel() {
            releaseChunks();
            request.failed.run();
        }

    }
}
