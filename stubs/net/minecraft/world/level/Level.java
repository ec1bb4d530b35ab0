// Plain stand-in for Minecraft.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * A world: terrain from the generator plus the blocks changed since (only those are stored), block entities,
 * entities, time and weather. Sounds and particles are written down in {@link #effects}.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final RandomSource random;
    protected final ChunkGenerator generator;
    private final Map<Long, BlockState> changed = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;
    /** "sound <id> <source> x y z" and "particle <type> x y z xN" lines, in order. */
    public final List<String> effects = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, ChunkGenerator generator, RandomSource random) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.generator = generator;
        this.random = random;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return clientSide; }
    @Override public RandomSource getRandom() { return random; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    public ChunkGenerator getGenerator() { return generator; }
    @Override public int getMinY() { return generator.getMinY(); }
    @Override public int getHeight() { return generator.getGenDepth(); }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }
    public Holder<Biome> getBiome(BlockPos pos) { return generator.getBiomeSource().getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2, null); }
    /**
     * Every position inside build height counts as loaded, unlike Minecraft, which asks whether
     * the chunk is actually loaded.
     */
    public boolean hasChunkAt(BlockPos pos) { return !isOutsideBuildHeight(pos.getY()); }
    /**
     * Each call builds a new LevelChunk over this level, unlike Minecraft, which hands back the
     * loaded chunk, so two calls for one chunk give different objects.
     */
    public LevelChunk getChunk(int x, int z) { return new LevelChunk(this, new ChunkPos(x, z)); }

    // ---- blocks

    @Override public BlockState getBlockState(BlockPos pos) {
        // Outside build height this gives plain air, where Minecraft gives void air.
        if (isOutsideBuildHeight(pos.getY())) return Blocks.AIR.defaultBlockState();
        BlockState state = changed.get(pos.asLong());
        return state != null ? state : generator.terrainAt(pos.getY());
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }

    /** Stores the state (or forgets the change when it equals the terrain) and keeps the block entity in step. */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: unlike Minecraft, no neighbour or shape updates, placement or
        // removal callbacks, or client syncing follow a change.
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        if (state == generator.terrainAt(pos.getY())) changed.remove(key); else changed.put(key, state);
        long column = ChunkPos.pack(pos.getX(), pos.getZ());
        if (!state.isAir()) columnTop.merge(column, pos.getY(), Math::max);
        BlockEntity be = blockEntities.get(key);
        if (be != null && old.getBlock() != state.getBlock()) {
            be.setRemoved();
            blockEntities.remove(key);
            be = null;
        }
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos.immutable(), state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(key, created);
            }
        }
        return true;
    }

    /** Replaces the block with air, first dropping what it yields (and what its container holds) when asked to. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) {
            BlockEntity be = getBlockEntity(pos);
            Block.dropResources(state, this, pos, be, breaker, ItemStack.EMPTY);
            if (be instanceof Container container) {
                for (int i = 0; i < container.getContainerSize(); i++) Block.popResource(this, pos, container.removeItemNoUpdate(i));
            }
        }
        // Minecraft's destroyBlock also plays the break effect and leaves the block's fluid behind
        // (a waterlogged block turns to water); here no effect line is recorded and the result is
        // always air.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** One above the highest block in the column that the heightmap counts. */
    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(columnTop.getOrDefault(ChunkPos.pack(x, z), getMinY()), generator.getBaseHeight(x, z, type, this, null));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, 0, z);
        for (int y = Math.min(top, getMaxY()); y >= getMinY(); y--) if (type.isOpaque().test(getBlockState(pos.set(x, y, z)))) return y + 1;
        return getMinY();
    }

    public Map<Long, BlockState> changedBlocks() { return changed; }
    public List<BlockEntity> blockEntities() { return List.copyOf(blockEntities.values()); }

    /** Walks the ray block by block and returns the first block it hits (air and, for COLLIDER, blocks without collision are skipped). */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 delta = to.subtract(from);
        // Sampling eight points per block of ray length, instead of Minecraft's exact grid walk,
        // can miss a block the ray only grazes at a corner; the fluid mode is never read, and
        // OUTLINE hits any non-air block rather than testing its outline shape.
        int steps = Math.max(1, Mth.ceil(delta.length() * 8));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.add(delta.scale(i / (double) steps));
            BlockPos pos = BlockPos.containing(at);
            if (pos.equals(last)) continue;
            last = pos;
            BlockState state = getBlockState(pos);
            boolean hit = context.block() == ClipContext.Block.COLLIDER ? !state.getCollisionShape(this, pos).isEmpty() : !state.isAir();
            if (!hit) continue;
            Vec3 location = new AABB(pos).clip(from, to).orElse(at);
            return new BlockHitResult(location, faceHit(pos, location, delta), pos, false);
        }
        Direction along = Math.abs(delta.x) >= Math.abs(delta.y) && Math.abs(delta.x) >= Math.abs(delta.z) ? (delta.x > 0 ? Direction.EAST : Direction.WEST)
                : Math.abs(delta.y) >= Math.abs(delta.z) ? (delta.y > 0 ? Direction.UP : Direction.DOWN) : (delta.z > 0 ? Direction.SOUTH : Direction.NORTH);
        return BlockHitResult.miss(to, along.getOpposite(), BlockPos.containing(to));
    }

    private static Direction faceHit(BlockPos pos, Vec3 at, Vec3 delta) {
        double eps = 1.0E-6;
        if (Math.abs(at.x - pos.getX()) < eps && delta.x > 0) return Direction.WEST;
        if (Math.abs(at.x - pos.getX() - 1) < eps && delta.x < 0) return Direction.EAST;
        if (Math.abs(at.y - pos.getY()) < eps && delta.y > 0) return Direction.DOWN;
        if (Math.abs(at.y - pos.getY() - 1) < eps && delta.y < 0) return Direction.UP;
        if (Math.abs(at.z - pos.getZ()) < eps && delta.z > 0) return Direction.NORTH;
        return Direction.SOUTH;
    }

    // ---- entities

    /** Posts EntityJoinLevelEvent; unless it is cancelled the entity joins the level. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        EntityJoinLevelEvent event = NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity));
        if (event instanceof ICancellableEvent c && c.isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** Drops entities that were removed, posting EntityLeaveLevelEvent for each. */
    protected void removeDeadEntities() {
        List<Entity> gone = new ArrayList<>();
        for (Entity e : entities) if (e.isRemoved()) gone.add(e);
        for (Entity e : gone) {
            entities.remove(e);
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e));
        }
    }

    public List<Entity> getAllEntities() { return List.copyOf(entities); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** The closest player within the distance (negative: any distance), skipping spectators and, if asked, creative players. */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean skipCreative) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            if (p.isSpectator() || (skipCreative && p.isCreative())) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((distance < 0 || d < distance * distance) && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    // ---- effects

    /** Adds an effect line; the oldest half is dropped once 20000 lines pile up. */
    protected void recordEffect(String line) {
        if (effects.size() >= 20000) effects.subList(0, 10000).clear();
        effects.add(line);
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Unlike Minecraft, nothing is played to players: only a line is recorded, and except,
        // volume and pitch are dropped.
        recordEffect("sound " + sound.location() + " " + source.getName() + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }
}
