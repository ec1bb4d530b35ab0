package com.example.dungeonmod.block;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry holder for the mod's blocks. BLOCKS must be attached to the mod event bus; it has to be
 * resolved before the items, since the Soulforge Anvil's BlockItem reads its block.
 */
public final class DungeonBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "dungeon_descent");

    /**
     * Hardness 5 and blast resistance 1200. The block drops only when mined with the correct tool.
     * noOcclusion stops it from hiding its neighbours' faces.
     */
    public static final Supplier<Block> SOULFORGE_ANVIL = register("soulforge_anvil",
            props -> new SoulforgeAnvilBlock(props.strength(5.0F, 1200.0F).requiresCorrectToolForDrops().noOcclusion()));
    /**
     * Placed by the generator only; like bedrock it cannot be mined (destroy time -1) and has no item.
     */
    public static final Supplier<Block> DUNGEON_TELEPORTER = register("dungeon_teleporter",
            props -> new DungeonTeleporterBlock(props.strength(-1.0F, 3600000.0F).lightLevel(state -> 7).noLootTable()));

    /**
     * One gate per target floor, index 0 for floor 2 up to index 3 for floor 5.
     */
    private static final List<Supplier<Block>> GATES = List.of(gate(2), gate(3), gate(4), gate(5));

    private DungeonBlocks() {}

    /**
     * The gate that seals the stairs down to the given floor; only floors 2 to 5 have one.
     */
    public static Block gateForTargetFloor(int targetFloor) {
        // Floor 1 has no gate, and neither does any floor past 5; both throw.
        if (targetFloor < 2 || targetFloor > 5) {
            throw new IllegalArgumentException("No gate leads to floor " + targetFloor);
        }
        // For example, floor 3 maps to index 1.
        return GATES.get(targetFloor - 2).get();
    }

    private static Supplier<Block> gate(int targetFloor) {
        // Registers level_2_gate through level_5_gate. Each block keeps its floor, which is what
        // key() and open() check.
        return register("level_" + targetFloor + "_gate",
                props -> new DungeonGateBlock(targetFloor, props.strength(-1.0F, 3600000.0F).noLootTable()));
    }

    /**
     * The factory receives properties already carrying the block's id.
     */
    private static Supplier<Block> register(String name, Function<BlockBehaviour.Properties, Block> factory) {
        // The key and the register entry use the same name, so the properties' id always matches
        // the registry name.
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("dungeon_descent", name));
        return BLOCKS.register(name, () -> factory.apply(BlockBehaviour.Properties.of().setId(key)));
    }
}
