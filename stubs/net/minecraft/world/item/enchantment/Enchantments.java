// Plain stand-in for Minecraft.
package net.minecraft.world.item.enchantment;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The vanilla enchantments, registered under minecraft:<id> in the enchantment registry. */
public final class Enchantments {
    private static final Set<String> ARMOR = Set.of("protection", "fire_protection", "blast_protection", "projectile_protection");
    private static final Set<String> DAMAGE = Set.of("sharpness", "smite", "bane_of_arthropods");
    private static final Set<String> MINING = Set.of("fortune", "silk_touch");
    private static final Set<String> BOOTS = Set.of("depth_strider", "frost_walker");
    private static final Set<String> CROSSBOW = Set.of("multishot", "piercing");
    private static final Set<String> BOW = Set.of("infinity", "mending");

    public static final ResourceKey<Enchantment> PROTECTION = register("protection", 4, ARMOR);
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = register("fire_protection", 4, ARMOR);
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = register("blast_protection", 4, ARMOR);
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = register("projectile_protection", 4, ARMOR);
    public static final ResourceKey<Enchantment> FEATHER_FALLING = register("feather_falling", 4, Set.of());
    public static final ResourceKey<Enchantment> RESPIRATION = register("respiration", 3, Set.of());
    public static final ResourceKey<Enchantment> AQUA_AFFINITY = register("aqua_affinity", 1, Set.of());
    public static final ResourceKey<Enchantment> THORNS = register("thorns", 3, Set.of());
    public static final ResourceKey<Enchantment> DEPTH_STRIDER = register("depth_strider", 3, BOOTS);
    public static final ResourceKey<Enchantment> FROST_WALKER = register("frost_walker", 2, BOOTS);
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 5, DAMAGE);
    public static final ResourceKey<Enchantment> SMITE = register("smite", 5, DAMAGE);
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = register("bane_of_arthropods", 5, DAMAGE);
    public static final ResourceKey<Enchantment> KNOCKBACK = register("knockback", 2, Set.of());
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect", 2, Set.of());
    public static final ResourceKey<Enchantment> LOOTING = register("looting", 3, Set.of());
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", 5, Set.of());
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", 1, MINING);
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", 3, Set.of());
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", 3, MINING);
    public static final ResourceKey<Enchantment> POWER = register("power", 5, Set.of());
    public static final ResourceKey<Enchantment> PUNCH = register("punch", 2, Set.of());
    public static final ResourceKey<Enchantment> FLAME = register("flame", 1, Set.of());
    public static final ResourceKey<Enchantment> INFINITY = register("infinity", 1, BOW);
    public static final ResourceKey<Enchantment> MENDING = register("mending", 1, BOW);
    public static final ResourceKey<Enchantment> MULTISHOT = register("multishot", 1, CROSSBOW);
    public static final ResourceKey<Enchantment> PIERCING = register("piercing", 4, CROSSBOW);
    public static final ResourceKey<Enchantment> QUICK_CHARGE = register("quick_charge", 3, Set.of());

    private Enchantments() {
    }

    /** Forces registration (called from Items' static initialiser). */
    public static void bootstrap() {
    }

    /**
     * Each enchantment is put into the built-in registry when this class loads, with only a max
     * level and an exclusive group. In the game, enchantments are data-driven, load into a dynamic
     * registry with costs, supported items and effects, and this class holds only their keys.
     */
    private static ResourceKey<Enchantment> register(String path, int maxLevel, Set<String> group) {
        Identifier id = Identifier.withDefaultNamespace(path);
        Registry<Enchantment> registry = BuiltInRegistries.registry(Registries.ENCHANTMENT);
        Registry.register(registry, id, new Enchantment(id, maxLevel, group));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
