// Plain stand-in for Minecraft.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes damage sources; the damage types are the vanilla ones, keyed under minecraft:. */
public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();
    private static final Map<ResourceKey<DamageType>, Holder<DamageType>> TYPES = new HashMap<>();

    private static Holder<DamageType> type(ResourceKey<DamageType> key) {
        synchronized (TYPES) {
            // Each type is built on first use with exhaustion 0.1. Minecraft reads the message id
            // and exhaustion of each type from data, where generic_kill, for one, has 0.0.
            return TYPES.computeIfAbsent(key, k -> new Holder.Reference<>(k, new DamageType(msgId(k.identifier().getPath()), 0.1F)));
        }
    }

    private static String msgId(String path) {
        return switch (path) {
            case "in_fire" -> "inFire";
            case "on_fire" -> "onFire";
            case "out_of_world" -> "outOfWorld";
            case "mob_attack", "mob_projectile" -> "mob";
            case "player_attack" -> "player";
            case "indirect_magic" -> "indirectMagic";
            // Unlisted paths keep their own name, so generic_kill gives generic_kill where
            // Minecraft's data says genericKill.
            default -> path;
        };
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(type(key)); }
    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(type(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(type(key), direct, causing); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
    public DamageSource arrow(Entity arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource thrown(Entity projectile, Entity owner) { return source(DamageTypes.THROWN, projectile, owner); }
    public DamageSource fireball(Entity fireball, Entity owner) { return source(DamageTypes.FIREBALL, fireball, owner); }
}
