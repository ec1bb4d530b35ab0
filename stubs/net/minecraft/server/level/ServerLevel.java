// Plain stand-in for Minecraft.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.StructureGeneration;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** The server side of a level: its seed, players, entity ticking, weather, saved data and structure generation. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final RecipeManager recipes = new RecipeManager();
    private final StructureGeneration structures;
    private LevelData.RespawnData respawnData;
    private int clearWeatherTime;
    private int rainTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, ResourceKey<Biome> biome) {
        super(dimension, false, new ChunkGenerator(new BiomeSource(biomeHolder(biome))), RandomSource.create(seed));
        this.server = server;
        this.seed = seed;
        this.respawnData = new LevelData.RespawnData(new BlockPos(0, ChunkGenerator.SURFACE_Y + 1, 0), 0, 0);
        this.rainTime = 12000 + random.nextInt(168000);
        this.structures = new StructureGeneration(this);
    }

    private static Holder<Biome> biomeHolder(ResourceKey<Biome> key) {
        Registry<Biome> biomes = BuiltInRegistries.registry(Registries.BIOME);
        return biomes.get(key).map(h -> (Holder<Biome>) h).orElseGet(() -> biomes.registerHolder(key.identifier(), new Biome()));
    }

    public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return seed; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public RecipeManager recipeAccess() { return recipes; }
    public LevelData.RespawnData getRespawnData() { return respawnData; }
    /**
     * This stub builds the difficulty from day time alone. Minecraft also weighs the world
     * difficulty, the chunk's inhabited time and the moon phase.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(dayTime); }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    public void removePlayerImmediately(ServerPlayer player) {
        player.discard();
        removeDeadEntities();
    }

    /** Clear weather for clearTime ticks, or the given rain state for weatherTime ticks. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** One tick: time and weather advance, every entity but the players ticks (EntityTickEvent around it), removed entities leave. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        dayTime++;
        tickWeather();
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved() || entity instanceof ServerPlayer) continue;
            EntityTickEvent.Pre pre = NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
            if (pre instanceof ICancellableEvent c && c.isCanceled()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        removeDeadEntities();
    }

    /**
     * This stub has no thunder timer: thunder changes only through setWeatherParameters and is
     * cleared during clear weather. Minecraft counts thunder time on its own and toggles it apart
     * from rain.
     */
    private void tickWeather() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = false;
            thundering = false;
        } else if (rainTime > 0) {
            rainTime--;
        } else {
            raining = !raining;
            rainTime = raining ? 12000 + random.nextInt(12000) : 12000 + random.nextInt(168000);
        }
    }

    /** Written down in effects; returns how many players (within 32 blocks) would see it. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        recordEffect("particle " + type.describe() + " " + Math.round(x * 100) / 100.0 + " " + Math.round(y * 100) / 100.0 + " " + Math.round(z * 100) / 100.0 + " x" + count);
        int seen = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < 32 * 32) seen++;
        return seen;
    }

    /** Host step 9: places the structures of the data pack's structure sets in the chunks of the area (inclusive). */
    public int generateArea(int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        return structures.generate(minChunkX, minChunkZ, maxChunkX, maxChunkZ);
    }

    public StructureGeneration structures() { return structures; }

    // A chunk the server reads or writes is generated first (structures included), as the game generates a chunk it loads.
    @Override public BlockState getBlockState(BlockPos pos) { if (structures != null) structures.touch(pos); return super.getBlockState(pos); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { if (structures != null) structures.touch(pos); return super.getBlockEntity(pos); }
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { if (structures != null) structures.touch(pos); return super.setBlock(pos, state, flags); }
}
