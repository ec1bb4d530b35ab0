/*
 * Implements a family of consumable artifacts, each built with one Kind constant that decides its
 * behaviour. A right-click goes through use, which turns away Phoenix Ash and items still cooling
 * down, then calls activate on the server. Only when activate returns true does the item lose one
 * durability point, start a cooldown and play a chime. activate picks a branch per kind, using the
 * shared helpers effect, nearbyEnemies and target, and teleport for Riftstone. Each kind's uses
 * value becomes the item's durability, so durability works as the remaining charge count shown in
 * the tooltip.
 */
package com.example.dungeonmod.item;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class SoulArtifactItem extends Item {
    /**
     * Set at construction; it picks the activation branch and the tooltip text, and its uses value
     * is already built into the durability.
     */
    private final Kind kind;

    public SoulArtifactItem(Kind kind, Properties properties) {
        // Durability equals kind.uses, so an artifact breaks after that many successful
        // activations, for example 20 for RIFTSTONE and 3 for PHOENIX_ASH.
        super(properties.durability(kind.uses).rarity(Rarity.RARE));
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack artifact = player.getItemInHand(hand);
        // Phoenix Ash can never be triggered by a click: it returns FAIL on both sides, and only
        // the server sends the hint so it appears once.
        if (kind == Kind.PHOENIX_ASH) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.literal("Phoenix Ash activates automatically when fatal damage is taken.")
                        .withStyle(ChatFormatting.GOLD));
            }
            return InteractionResult.FAIL;
        }
        // Checked before the side split, so the client and the server both refuse while the
        // cooldown runs.
        if (player.getCooldowns().isOnCooldown(artifact)) return InteractionResult.FAIL;
        // The client never runs activate; it falls through to the final SUCCESS.
        if (level instanceof ServerLevel serverLevel) {
            // A failed activation (no target, no safe teleport spot, or the default branch)
            // returns before durability, cooldown and sound, so a miss costs nothing.
            if (!activate(serverLevel, (ServerPlayer) player)) return InteractionResult.FAIL;
            artifact.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            // Cooldown in ticks: 80 (4 seconds) for Riftstone and 120 (6 seconds) for every other
            // kind.
            player.getCooldowns().addCooldown(artifact, kind == Kind.RIFTSTONE ? 80 : 120);
            serverLevel.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS,
                    0.8F, 0.8F + player.getRandom().nextFloat() * 0.3F);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Applies the kind's effect and reports whether it happened. Branches that leave the switch
     * normally reach the final true, while the targeted kinds return false when target finds
     * nothing.
     */
    private boolean activate(ServerLevel level, ServerPlayer player) {
        switch (kind) {
            case BONEWIND -> {
                // Durations are in ticks, so 7200 is 6 minutes; amplifier 1 means level II.
                effect(player, MobEffects.SPEED, 7200, 1);
                effect(player, MobEffects.JUMP_BOOST, 7200, 0);
            }
            case SENTINEL_BUCKLER -> effect(player, MobEffects.RESISTANCE, 9600, 0);
            case GAOLER_HOOK -> {
                LivingEntity target = target(player, 28);
                if (target == null) return false;
                // Only the x and z of the normalized 3D vector are kept, so a height difference
                // shortens the horizontal pull below 1.45; the upward lift is a fixed 0.32.
                Vec3 pull = player.position().subtract(target.position()).normalize().scale(1.45);
                target.setDeltaMovement(pull.x, 0.32, pull.z);
                // Flags the velocity change so the server sends it to clients; without this the
                // pull would not show up.
                target.hurtMarked = true;
            }
            case IRONHIDE -> {
                effect(player, MobEffects.RESISTANCE, 7200, 0);
                effect(player, MobEffects.SLOW_FALLING, 7200, 0);
            }
            case ROTMOSS -> {
                player.removeEffect(MobEffects.POISON);
                // 8 health points is four hearts.
                player.heal(8.0F);
            }
            // Every entity that nearbyEnemies returns within 7 blocks gets 1200 ticks of Poison I;
            // the user is excluded by that filter.
            case SPORE_FLASK -> nearbyEnemies(player, 7).forEach(enemy -> enemy.addEffect(new MobEffectInstance(MobEffects.POISON, 1200, 0)));
            case STONEHEART -> {
                effect(player, MobEffects.ABSORPTION, 6000, 1);
                effect(player, MobEffects.RESISTANCE, 6000, 0);
            }
            case QUAKE_RUNE -> {
                // Each enemy takes 6 damage credited to the player and is knocked away from the
                // player with strength 1.6.
                for (LivingEntity enemy : nearbyEnemies(player, 7)) {
                    enemy.hurt(player.damageSources().playerAttack(player), 6.0F);
                    enemy.knockback(1.6, player.getX() - enemy.getX(), player.getZ() - enemy.getZ());
                }
                level.sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 0.2, player.getZ(), 45, 3, 0, 3, 0.15);
            }
            case CINDER_WARD -> {
                player.clearFire();
                effect(player, MobEffects.FIRE_RESISTANCE, 12000, 0);
            }
            case ASHEN_BRAND -> {
                Vec3 look = player.getLookAngle();
                for (LivingEntity enemy : nearbyEnemies(player, 12)) {
                    Vec3 dir = enemy.position().subtract(player.position());
                    // Keeps enemies inside a cone around the full 3D look vector. A dot product
                    // above 0.76 means within roughly 40 degrees of where the player faces.
                    if (dir.normalize().dot(look) > 0.76) {
                        enemy.hurt(player.damageSources().playerAttack(player), 7.0F);
                        enemy.igniteForSeconds(6.0F);
                    }
                }
                // Flames spawn two blocks ahead along the horizontal look, at eye height.
                level.sendParticles(ParticleTypes.FLAME, player.getX() + look.x * 2, player.getEyeY(), player.getZ() + look.z * 2, 45, 1.2, 0.5, 1.2, 0.06);
            }
            case TWINFANG -> {
                effect(player, MobEffects.STRENGTH, 7200, 0);
                effect(player, MobEffects.HASTE, 7200, 0);
            }
            case MARROWSTEP -> {
                Vec3 look = player.getLookAngle();
                // Replaces the player's velocity rather than adding to it: 1.8 times the
                // horizontal look components plus a 0.28 hop. The 80 ticks of slow falling cover
                // the landing.
                player.setDeltaMovement(look.x * 1.8, 0.28, look.z * 1.8);
                player.hurtMarked = true;
                effect(player, MobEffects.SLOW_FALLING, 80, 0);
            }
            case LAST_KEY -> {
                effect(player, MobEffects.HASTE, 9600, 1);
                // Scans the inclusive box from 3 blocks out horizontally and from 2 below to 3
                // above, which is 7 x 6 x 7 = 294 positions. Cobwebs and iron chains there are
                // destroyed with drops.
                BlockPos.betweenClosedStream(player.blockPosition().offset(-3, -2, -3), player.blockPosition().offset(3, 3, 3))
                        .forEach(pos -> {
                            if (level.getBlockState(pos).is(Blocks.COBWEB) || level.getBlockState(pos).is(Blocks.IRON_CHAIN))
                                level.destroyBlock(pos, true, player);
                        });
            }
            case EXECUTIONER_MARK -> {
                LivingEntity target = target(player, 36);
                if (target == null) return false;
                effect(target, MobEffects.GLOWING, 3600, 0);
                effect(target, MobEffects.WEAKNESS, 3600, 1);
            }
            case ROTBLOOM -> {
                // The box around the user also contains the user, so the caster is healed as well.
                for (Player ally : level.getEntitiesOfClass(Player.class, player.getBoundingBox().inflate(7), Player::isAlive)) {
                    ally.heal(5.0F);
                    effect(ally, MobEffects.REGENERATION, 2400, 0);
                }
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 1, player.getZ(), 35, 3, 1, 3, 0.04);
            }
            case MITECALLER -> {
                // Places two golems at x offsets of -0.75 and +0.75 from the player. A null from
                // create is skipped, so fewer may appear.
                for (int i = 0; i < 2; i++) {
                    SnowGolem golem = EntityTypes.SNOW_GOLEM.create(level, EntitySpawnReason.MOB_SUMMONED);
                    if (golem == null) continue;
                    golem.snapTo(player.getX() + i * 1.5 - 0.75, player.getY(), player.getZ(), 0, 0);
                    // Stores, under this key on the golem, the game time 600 ticks (30 seconds)
                    // from now.
                    golem.getPersistentData().putLong("DungeonSoulSummonExpiry", level.getGameTime() + 600);
                    level.addFreshEntity(golem);
                }
            }
            case DEEPSTONE_ANCHOR -> {
                effect(player, MobEffects.RESISTANCE, 7200, 1);
                effect(player, MobEffects.SLOWNESS, 7200, 0);
            }
            case BOULDERHEART -> {
                LivingEntity target = target(player, 42);
                if (target == null) return false;
                target.hurt(player.damageSources().playerAttack(player), 10.0F);
                // Slowness amplifier 5 (level VI) for 60 ticks, three seconds.
                effect(target, MobEffects.SLOWNESS, 60, 5);
                level.sendParticles(ParticleTypes.POOF, target.getX(), target.getY() + 1, target.getZ(), 25, 0.7, 0.8, 0.7, 0.1);
            }
            case RIFTSTONE -> {
                // Riftstone's success depends only on whether teleport found a spot.
                return teleport(level, player);
            }
            // Of the kinds shown, only PHOENIX_ASH has no case, and use already filters it out
            // before this point.
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void effect(LivingEntity entity, Holder<MobEffect> effect, int ticks, int amplifier) {
        entity.addEffect(new MobEffectInstance(effect, ticks, amplifier));
    }

    /**
     * Searches an axis-aligned box grown by range on every side, so an entity in a corner can be
     * about 1.7 times range away. It excludes the user, every player and every snow golem, so
     * summoned golems are never hit.
     */
    private static List<LivingEntity> nearbyEnemies(Player player, double range) {
        return player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(range),
                entity -> entity.isAlive() && entity != player && !(entity instanceof Player) && !(entity instanceof SnowGolem));
    }

    /**
     * Picks the closest living enemy that meets three tests: within range measured eye to eye,
     * inside a narrow cone (dot above 0.94, about 20 degrees off the look direction) and in line
     * of sight. Returns null when none qualifies, which each caller turns into a failed
     * activation.
     */
    private static LivingEntity target(Player player, double range) {
        Vec3 look = player.getLookAngle();
        return nearbyEnemies(player, range).stream()
                .filter(entity -> {
                    Vec3 offset = entity.getEyePosition().subtract(player.getEyePosition());
                    return offset.length() <= range && offset.normalize().dot(look) > 0.94 && player.hasLineOfSight(entity);
                })
                .min(Comparator.comparingDouble(player::distanceToSqr))
                .orElse(null);
    }

    /**
     * Casts a 100-block ray from the eyes that stops at collision shapes and passes through
     * fluids; a miss returns false.
     */
    private static boolean teleport(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(player.getLookAngle().scale(100));
        BlockHitResult hit = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.getType() == HitResult.Type.MISS) return false;
        // Steps 0.7 blocks back toward the player so the base block lies in front of the struck
        // face, not inside it. For example, looking straight west at a wall whose east face is at
        // x = 11.0 gives x = 11.7, which is block 11, the air in front of the wall.
        BlockPos base = BlockPos.containing(hit.getLocation().subtract(player.getLookAngle().scale(0.7)));
        // Search a few blocks above and below the hit for two free blocks over a solid floor
        for (int yoffset = 3; yoffset >= -3; yoffset--) {
            // The first offset that matches wins, so the highest fitting spot from +3 down to -3
            // is used.
            BlockPos feet = base.offset(0, yoffset, 0);
            if (level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                    && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty()
                    && !level.getBlockState(feet.below()).getCollisionShape(level, feet.below()).isEmpty()) {
                level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0, player.getZ(), 35, 0.5, 1.0, 0.5, 0.2);
                // Lands centred on the block with the view rotation unchanged; the empty set means
                // the coordinates are absolute.
                player.teleportTo(level, feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5, Set.of(),
                        player.getYRot(), player.getXRot(), true);
                // Cleared so any fall built up before the teleport is not applied at the
                // destination.
                player.fallDistance = 0;
                level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0, player.getZ(), 45, 0.6, 1.0, 0.6, 0.2);
                level.playSound(null, feet, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
                return true;
            }
        }
        player.sendOverlayMessage(Component.literal("No safe rift destination found.").withStyle(ChatFormatting.RED));
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {
        builder.accept(Component.literal(kind.description).withStyle(ChatFormatting.GRAY));
        // Remaining uses is max durability minus damage; for example, a Riftstone used 5 times
        // shows 15 / 20.
        builder.accept(Component.literal("Uses remaining: " + (stack.getMaxDamage() - stack.getDamageValue()) + " / " + kind.uses)
                .withStyle(ChatFormatting.AQUA));
        builder.accept(Component.literal("Boss Soul Shop artifact").withStyle(ChatFormatting.DARK_PURPLE));
    }

    /**
     * uses sets the durability and the tooltip's total, and description is the tooltip's first
     * line.
     */
    public enum Kind {
        BONEWIND(6, 12, "Speed II and Jump Boost for 6 minutes"),
        SENTINEL_BUCKLER(8, 10, "Resistance against incoming attacks for 8 minutes"),
        GAOLER_HOOK(10, 8, "Pulls the targeted enemy toward you"),
        IRONHIDE(10, 8, "Resistance and knockback protection for 6 minutes"),
        ROTMOSS(9, 6, "Removes poison and restores four hearts"),
        SPORE_FLASK(12, 8, "Poisons nearby enemies without harming you"),
        STONEHEART(14, 6, "Four absorption hearts and defense for 5 minutes"),
        QUAKE_RUNE(18, 5, "Damaging shockwave that launches nearby enemies"),
        CINDER_WARD(14, 8, "Extinguishes you and grants 10 minutes of fire resistance"),
        ASHEN_BRAND(22, 5, "Burning wave that ignites enemies in front of you"),
        TWINFANG(10, 8, "Strength and attack speed for 6 minutes"),
        MARROWSTEP(8, 10, "Dashes forward and grants brief slow falling"),
        LAST_KEY(12, 6, "Haste II for 8 minutes and breaks nearby cobwebs and chains"),
        EXECUTIONER_MARK(15, 6, "Marks a target with Glowing and Weakness for 3 minutes"),
        ROTBLOOM(12, 7, "Heals nearby players and grants Regeneration for 2 minutes"),
        MITECALLER(14, 5, "Summons two temporary guardian constructs"),
        DEEPSTONE_ANCHOR(13, 8, "Heavy defense for 6 minutes, but slows movement"),
        BOULDERHEART(16, 6, "Strikes the targeted enemy with a stunning stone impact"),
        PHOENIX_ASH(24, 3, "Automatically prevents fatal damage; no manual activation"),
        RIFTSTONE(12, 20, "Safely teleports to the targeted location, up to 100 blocks");

        public final int cost;
        public final int uses;
        public final String description;

        Kind(int cost, int uses, String description) {
            this.cost = cost;
            this.uses = uses;
            this.description = description;
        }
    }
}
