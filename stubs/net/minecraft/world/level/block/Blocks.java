// Plain stand-in for Minecraft.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.FluidState;

/** The vanilla blocks the mod names (plus the flat terrain's), each registered as minecraft:<id>. */
public final class Blocks {
    public static final Block AIR = reg("air", new Block(Properties.of().air().replaceable().noCollision().noLootTable()));
    public static final Block CAVE_AIR = reg("cave_air", new Block(Properties.of().air().replaceable().noCollision().noLootTable()));
    /**
     * Water and lava are plain blocks here, so unlike Minecraft's liquid blocks they never flow or
     * spread.
     */
    public static final Block WATER = reg("water", new Block(Properties.of().strength(100).liquid(FluidState.WATER_SOURCE)));
    public static final Block LAVA = reg("lava", new Block(Properties.of().strength(100).lightLevel(s -> 15).liquid(FluidState.LAVA_SOURCE)));
    public static final Block BEDROCK = solid("bedrock", Properties.of().strength(-1, 3600000).noLootTable());
    public static final Block STONE = stone("stone", 1.5F);
    public static final Block DIRT = solid("dirt", p(0.5F));
    public static final Block GRASS_BLOCK = solid("grass_block", p(0.6F));
    public static final Block ANDESITE = stone("andesite", 1.5F);
    public static final Block POLISHED_ANDESITE = stone("polished_andesite", 1.5F);
    public static final Block COBBLESTONE = stone("cobblestone", 2);
    public static final Block MOSSY_COBBLESTONE = stone("mossy_cobblestone", 2);
    public static final Block STONE_BRICKS = stone("stone_bricks", 1.5F);
    public static final Block MOSSY_STONE_BRICKS = stone("mossy_stone_bricks", 1.5F);
    public static final Block CRACKED_STONE_BRICKS = stone("cracked_stone_bricks", 1.5F);
    public static final Block CHISELED_STONE_BRICKS = stone("chiseled_stone_bricks", 1.5F);
    public static final Block DEEPSLATE = stone("deepslate", 3);
    public static final Block COBBLED_DEEPSLATE = stone("cobbled_deepslate", 3.5F);
    public static final Block POLISHED_DEEPSLATE = stone("polished_deepslate", 3.5F);
    public static final Block CHISELED_DEEPSLATE = stone("chiseled_deepslate", 3.5F);
    public static final Block DEEPSLATE_BRICKS = stone("deepslate_bricks", 3.5F);
    public static final Block CRACKED_DEEPSLATE_BRICKS = stone("cracked_deepslate_bricks", 3.5F);
    public static final Block DEEPSLATE_TILES = stone("deepslate_tiles", 3.5F);
    public static final Block TUFF = stone("tuff", 1.5F);
    public static final Block POLISHED_TUFF = stone("polished_tuff", 1.5F);
    public static final Block CHISELED_TUFF = stone("chiseled_tuff", 1.5F);
    public static final Block TUFF_BRICKS = stone("tuff_bricks", 1.5F);
    public static final Block BLACKSTONE = stone("blackstone", 1.5F);
    public static final Block POLISHED_BLACKSTONE = stone("polished_blackstone", 2);
    public static final Block POLISHED_BLACKSTONE_BRICKS = stone("polished_blackstone_bricks", 1.5F);
    public static final Block CHISELED_POLISHED_BLACKSTONE = stone("chiseled_polished_blackstone", 1.5F);
    public static final Block GILDED_BLACKSTONE = stone("gilded_blackstone", 1.5F);
    public static final Block POLISHED_BASALT = stone("polished_basalt", 1.25F);
    public static final Block SANDSTONE = stone("sandstone", 0.8F);
    public static final Block CHISELED_SANDSTONE = stone("chiseled_sandstone", 0.8F);
    public static final Block CUT_SANDSTONE = stone("cut_sandstone", 0.8F);
    public static final Block SMOOTH_SANDSTONE = stone("smooth_sandstone", 2);
    public static final Block RED_SANDSTONE = stone("red_sandstone", 0.8F);
    public static final Block NETHERRACK = stone("netherrack", 0.4F);
    public static final Block NETHER_BRICKS = stone("nether_bricks", 2);
    public static final Block CRACKED_NETHER_BRICKS = stone("cracked_nether_bricks", 2);
    public static final Block RED_NETHER_BRICKS = stone("red_nether_bricks", 2);
    public static final Block BRICKS = stone("bricks", 2);
    public static final Block ANCIENT_DEBRIS = stone("ancient_debris", 30);
    public static final Block MUD_BRICKS = stone("mud_bricks", 1.5F);
    public static final Block BONE_BLOCK = stone("bone_block", 2);
    public static final Block OBSIDIAN = stone("obsidian", 50);
    public static final Block CRYING_OBSIDIAN = solid("crying_obsidian", rock(50).lightLevel(s -> 10));
    public static final Block MAGMA_BLOCK = solid("magma_block", rock(0.5F).lightLevel(s -> 3));
    public static final Block IRON_BLOCK = stone("iron_block", 5);
    public static final Block GOLD_BLOCK = stone("gold_block", 3);
    public static final Block DIAMOND_BLOCK = stone("diamond_block", 5);
    public static final Block EMERALD_BLOCK = stone("emerald_block", 5);
    public static final Block LAPIS_BLOCK = stone("lapis_block", 3);
    public static final Block REDSTONE_BLOCK = stone("redstone_block", 5);
    public static final Block PACKED_ICE = solid("packed_ice", p(0.5F));
    public static final Block BLUE_ICE = solid("blue_ice", p(2.8F));
    public static final Block GLOWSTONE = solid("glowstone", p(0.3F).lightLevel(s -> 15));
    public static final Block GRAVEL = solid("gravel", p(0.6F));
    public static final Block MUD = solid("mud", p(0.5F));
    public static final Block MOSS_BLOCK = solid("moss_block", p(0.1F));
    public static final Block SOUL_SAND = solid("soul_sand", p(0.5F));
    public static final Block SOUL_SOIL = solid("soul_soil", p(0.5F));
    public static final Block OAK_PLANKS = solid("oak_planks", p(2));
    public static final Block BIRCH_PLANKS = solid("birch_planks", p(2));
    public static final Block JUNGLE_PLANKS = solid("jungle_planks", p(2));
    public static final Block ACACIA_PLANKS = solid("acacia_planks", p(2));
    public static final Block SPRUCE_PLANKS = solid("spruce_planks", p(2));
    public static final Block DARK_OAK_PLANKS = solid("dark_oak_planks", p(2));
    public static final Block CRIMSON_PLANKS = solid("crimson_planks", p(2));
    public static final Block SPRUCE_LOG = solid("spruce_log", p(2));
    public static final Block DARK_OAK_LOG = solid("dark_oak_log", p(2));
    public static final Block STRIPPED_DARK_OAK_LOG = solid("stripped_dark_oak_log", p(2));
    public static final Block BOOKSHELF = solid("bookshelf", p(1.5F));
    public static final Block CHISELED_BOOKSHELF = solid("chiseled_bookshelf", p(1.5F));
    public static final Block CRAFTING_TABLE = solid("crafting_table", p(2.5F));
    public static final Block CARTOGRAPHY_TABLE = solid("cartography_table", p(2.5F));
    public static final Block SMITHING_TABLE = solid("smithing_table", p(2.5F));
    /**
     * A plain block here, so unlike Minecraft's TNT it cannot be lit or explode.
     */
    public static final Block TNT = solid("tnt", p(0));
    public static final Block MANGROVE_ROOTS = part("mangrove_roots", p(0.7F));
    public static final Block STONECUTTER = part("stonecutter", rock(3.5F));
    public static final Block CAULDRON = part("cauldron", rock(2));
    public static final Block IRON_BARS = part("iron_bars", rock(5));
    public static final Block IRON_CHAIN = part("iron_chain", rock(5));
    public static final Block SCAFFOLDING = part("scaffolding", p(0));
    public static final Block POINTED_DRIPSTONE = part("pointed_dripstone", p(1.5F));
    /**
     * Skulls and heads are plain blocks here, so unlike Minecraft's they keep no rotation and get
     * no block entity.
     */
    public static final Block SKELETON_SKULL = part("skeleton_skull", p(1));
    public static final Block ZOMBIE_HEAD = part("zombie_head", p(1));
    public static final Block MOSS_CARPET = part("moss_carpet", p(0.1F));
    public static final Block POTTED_CRIMSON_FUNGUS = part("potted_crimson_fungus", p(0));
    public static final Block POTTED_DANDELION = part("potted_dandelion", p(0));
    public static final Block POTTED_FERN = part("potted_fern", p(0));
    public static final Block POTTED_POPPY = part("potted_poppy", p(0));
    public static final Block POTTED_WITHER_ROSE = part("potted_wither_rose", p(0));
    /**
     * Walls here, like the fences below, are plain blocks without the side properties Minecraft's
     * walls and fences use to join neighbours, so their state never changes.
     */
    public static final Block COBBLESTONE_WALL = part("cobblestone_wall", rock(2));
    public static final Block MOSSY_COBBLESTONE_WALL = part("mossy_cobblestone_wall", rock(2));
    public static final Block STONE_BRICK_WALL = part("stone_brick_wall", rock(1.5F));
    public static final Block DEEPSLATE_BRICK_WALL = part("deepslate_brick_wall", rock(3.5F));
    public static final Block POLISHED_BLACKSTONE_WALL = part("polished_blackstone_wall", rock(2));
    public static final Block POLISHED_BLACKSTONE_BRICK_WALL = part("polished_blackstone_brick_wall", rock(1.5F));
    public static final Block SANDSTONE_WALL = part("sandstone_wall", rock(0.8F));
    public static final Block OAK_FENCE = part("oak_fence", p(2));
    public static final Block SPRUCE_FENCE = part("spruce_fence", p(2));
    public static final Block DARK_OAK_FENCE = part("dark_oak_fence", p(2));
    public static final Block CRIMSON_FENCE = part("crimson_fence", p(2));
    /**
     * A plain block without collision, so unlike Minecraft's cobweb it does not slow entities
     * passing through.
     */
    public static final Block COBWEB = pass("cobweb", p(4));
    public static final Block BROWN_MUSHROOM = pass("brown_mushroom", p(0));
    public static final Block RED_MUSHROOM = pass("red_mushroom", p(0));
    public static final Block CRIMSON_ROOTS = pass("crimson_roots", p(0).replaceable());
    public static final Block HANGING_ROOTS = pass("hanging_roots", p(0).replaceable());
    public static final Block SNOW = pass("snow", p(0.1F).replaceable());
    public static final Block REDSTONE_WIRE = pass("redstone_wire", p(0));
    public static final Block TORCH = pass("torch", p(0).lightLevel(s -> 14));
    /**
     * Having no lit state, it always gives light 7, where Minecraft's redstone torch goes dark
     * when its block is powered.
     */
    public static final Block REDSTONE_TORCH = pass("redstone_torch", p(0).lightLevel(s -> 7));
    public static final Block SOUL_FIRE = pass("soul_fire", p(0).replaceable().noLootTable().lightLevel(s -> 10));
    public static final Block TRIPWIRE = pass("tripwire", p(0));
    /**
     * Pressure plates here are plain blocks, so unlike Minecraft's they have no powered state and
     * never react to entities.
     */
    public static final Block OAK_PRESSURE_PLATE = pass("oak_pressure_plate", p(0.5F));
    public static final Block SPRUCE_PRESSURE_PLATE = pass("spruce_pressure_plate", p(0.5F));
    public static final Block DARK_OAK_PRESSURE_PLATE = pass("dark_oak_pressure_plate", p(0.5F));
    public static final Block CRIMSON_PRESSURE_PLATE = pass("crimson_pressure_plate", p(0.5F));
    public static final Block TRIPWIRE_HOOK = reg("tripwire_hook", new TripWireHookBlock(p(0)));
    public static final Block OAK_STAIRS = stairs("oak_stairs", OAK_PLANKS);
    public static final Block SPRUCE_STAIRS = stairs("spruce_stairs", SPRUCE_PLANKS);
    public static final Block DARK_OAK_STAIRS = stairs("dark_oak_stairs", DARK_OAK_PLANKS);
    public static final Block CRIMSON_STAIRS = stairs("crimson_stairs", CRIMSON_PLANKS);
    public static final Block STONE_BRICK_STAIRS = stairs("stone_brick_stairs", STONE_BRICKS);
    public static final Block MOSSY_STONE_BRICK_STAIRS = stairs("mossy_stone_brick_stairs", MOSSY_STONE_BRICKS);
    public static final Block DEEPSLATE_BRICK_STAIRS = stairs("deepslate_brick_stairs", DEEPSLATE_BRICKS);
    public static final Block POLISHED_DEEPSLATE_STAIRS = stairs("polished_deepslate_stairs", POLISHED_DEEPSLATE);
    public static final Block POLISHED_ANDESITE_STAIRS = stairs("polished_andesite_stairs", POLISHED_ANDESITE);
    public static final Block NETHER_BRICK_STAIRS = stairs("nether_brick_stairs", NETHER_BRICKS);
    public static final Block RED_NETHER_BRICK_STAIRS = stairs("red_nether_brick_stairs", RED_NETHER_BRICKS);
    public static final Block STONE_BRICK_SLAB = slab("stone_brick_slab", STONE_BRICKS);
    public static final Block MOSSY_STONE_BRICK_SLAB = slab("mossy_stone_brick_slab", MOSSY_STONE_BRICKS);
    public static final Block POLISHED_DEEPSLATE_SLAB = slab("polished_deepslate_slab", POLISHED_DEEPSLATE);
    public static final Block POLISHED_ANDESITE_SLAB = slab("polished_andesite_slab", POLISHED_ANDESITE);
    public static final Block POLISHED_BLACKSTONE_BRICK_SLAB = slab("polished_blackstone_brick_slab", POLISHED_BLACKSTONE_BRICKS);
    public static final Block NETHER_BRICK_SLAB = slab("nether_brick_slab", NETHER_BRICKS);
    public static final Block OAK_DOOR = reg("oak_door", new DoorBlock(p(3)));
    public static final Block SPRUCE_DOOR = reg("spruce_door", new DoorBlock(p(3)));
    public static final Block DARK_OAK_DOOR = reg("dark_oak_door", new DoorBlock(p(3)));
    public static final Block CRIMSON_DOOR = reg("crimson_door", new DoorBlock(p(3)));
    public static final Block LANTERN = reg("lantern", new LanternBlock(rock(3.5F).lightLevel(s -> 15)));
    public static final Block SOUL_LANTERN = reg("soul_lantern", new LanternBlock(rock(3.5F).lightLevel(s -> 10)));
    public static final Block CAMPFIRE = reg("campfire", new CampfireBlock(15, p(2)));
    public static final Block SOUL_CAMPFIRE = reg("soul_campfire", new CampfireBlock(10, p(2)));
    public static final Block CANDLE = reg("candle", new CandleBlock(p(0.1F)));
    public static final Block ANVIL = reg("anvil", new AnvilBlock(rock(5)));
    public static final Block CHIPPED_ANVIL = reg("chipped_anvil", new AnvilBlock(rock(5)));
    public static final Block DAMAGED_ANVIL = reg("damaged_anvil", new AnvilBlock(rock(5)));
    public static final Block GRINDSTONE = reg("grindstone", new GrindstoneBlock(rock(2)));
    public static final Block LECTERN = reg("lectern", new LecternBlock(p(2.5F)));
    public static final Block CHEST = reg("chest", new ChestBlock(false, p(2.5F)));
    public static final Block TRAPPED_CHEST = reg("trapped_chest", new ChestBlock(true, p(2.5F)));
    public static final Block BARREL = reg("barrel", new BarrelBlock(p(2.5F)));
    public static final Block DISPENSER = reg("dispenser", new DispenserBlock(rock(3.5F)));
    public static final Block FURNACE = reg("furnace", new FurnaceBlock(() -> BlockEntityType.FURNACE, rock(3.5F)));
    public static final Block SMOKER = reg("smoker", new FurnaceBlock(() -> BlockEntityType.SMOKER, rock(3.5F)));
    public static final Block BLAST_FURNACE = reg("blast_furnace", new FurnaceBlock(() -> BlockEntityType.BLAST_FURNACE, rock(3.5F)));
    public static final Block SPAWNER = reg("spawner", new SpawnerBlock(rock(5).noLootTable()));
    public static final ColorSet<Block> WOOL = new ColorSet<>(c -> solid(c.getName() + "_wool", p(0.8F)));
    public static final ColorSet<Block> CARPET = new ColorSet<>(c -> part(c.getName() + "_carpet", p(0.1F)));
    public static final ColorSet<Block> DYED_TERRACOTTA = new ColorSet<>(c -> stone(c.getName() + "_terracotta", 1.25F));
    public static final ColorSet<CandleBlock> DYED_CANDLE = new ColorSet<>(c -> reg(c.getName() + "_candle", new CandleBlock(p(0.1F))));
    public static final ColorSet<BedBlock> BED = new ColorSet<>(c -> reg(c.getName() + "_bed", new BedBlock(c, p(0.2F))));

    private Blocks() {
    }

    private static <B extends Block> B reg(String id, B block) { return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(id), block); }
    private static Properties p(float hardness) { return Properties.of().strength(hardness); }
    private static Properties rock(float hardness) { return p(hardness).requiresCorrectToolForDrops(); }
    private static Block solid(String id, Properties properties) { return reg(id, new Block(properties)); }
    private static Block stone(String id, float hardness) { return solid(id, rock(hardness)); }
    private static Block part(String id, Properties properties) { return reg(id, new Block(properties.noOcclusion())); }
    private static Block pass(String id, Properties properties) { return reg(id, new Block(properties.noCollision())); }
    private static Block stairs(String id, Block base) { return reg(id, new StairBlock(base.defaultBlockState(), Properties.ofFullCopy(base))); }
    private static Block slab(String id, Block base) { return reg(id, new SlabBlock(Properties.ofFullCopy(base))); }
}
