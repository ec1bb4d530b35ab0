/*
 * Defines one sword-based item class that behaves as several boss weapons, with the enum value
 * passed at construction choosing the right-click ability, tooltip text and whether GeckoLib
 * animation and rendering are attached. The use method branches on that value and runs each
 * ability's world effects only on the server side. It then applies a per-stack cooldown and, on
 * the server, one point of durability damage to the stack in the hand that was used. Only the two
 * blade kinds register as synced animatables and supply a renderer.
 */
package com.example.dungeonmod.item;

import com.example.dungeonmod.client.render.TwinboneWeaponRenderer;
import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BossWeaponItem extends Item implements BossEquipmentItem, GeoItem {
    public enum Kind { TWINBONE_BLADES, BONE_REAVER, GAOLER_CHAIN, PRISON_HAMMER, ROTHEART_STAFF, COLOSSUS_MAUL, ASHEN_GREATSWORD }

    private final BossSet set;
    private final Kind kind;
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public BossWeaponItem(ToolMaterial material, int damage, float speed, BossSet set, Kind kind, Properties properties) {
        // Every kind is fire resistant and gets the sword component built from the given material,
        // damage and speed, whatever its right-click ability.
        super(properties.fireResistant().sword(material, damage, speed));
        this.set = set;
        this.kind = kind;
        // Only these two kinds take part in GeckoLib's synced animation; the same two kinds are
        // checked in createGeoRenderer.
        if (kind == Kind.TWINBONE_BLADES || kind == Kind.BONE_REAVER) {
            GeoItem.registerSyncedAnimatable(this);
        }
    }

    @Override public BossSet bossSet() { return set; }
    public Kind kind() { return kind; }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // Other kinds supply no provider and keep ordinary item rendering.
        if (kind != Kind.TWINBONE_BLADES && kind != Kind.BONE_REAVER) return;
        consumer.accept(new GeoRenderProvider() {
            private TwinboneWeaponRenderer renderer;

            @Override
            public TwinboneWeaponRenderer getGeoItemRenderer() {
                // The renderer is built on first request and then reused for the life of this
                // provider.
                if (renderer == null) {
                    renderer = new TwinboneWeaponRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A stack still on cooldown fails before any branch runs, so no ability, cooldown or
        // durability cost is applied.
        if (player.getCooldowns().isOnCooldown(stack)) return InteractionResult.FAIL;
        if (kind == Kind.GAOLER_CHAIN) {
            Vec3 eye = player.getEyePosition();
            Vec3 end = eye.add(player.getLookAngle().scale(18.0));
            LivingEntity target = null;
            double best = 999.0;
            // The box spans the 18-block look segment padded by 2 blocks. The target is the living
            // entity in that box nearest the player, not the one nearest the aim line, and only
            // entities under 999 squared distance qualify.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(eye, end).inflate(2.0), e -> e != player && e.isAlive())) {
                double d = e.distanceToSqr(player);
                if (d < best) { target = e; best = d; }
            }
            if (target == null) return InteractionResult.FAIL;
            if (!level.isClientSide()) {
                // The pull uses only the horizontal direction toward the player at speed 1.35,
                // with a fixed upward 0.35 so the target is lifted while being dragged.
                Vec3 pull = player.position().subtract(target.position()).normalize().scale(1.35);
                target.setDeltaMovement(pull.x, 0.35, pull.z);
                // Marks the entity so its changed velocity is sent to clients.
                target.hurtMarked = true;
            }
            // 80 ticks is 4 seconds at 20 ticks per second. The cooldown is set on both client and
            // server.
            player.getCooldowns().addCooldown(stack, 80);
        } else if (kind == Kind.ROTHEART_STAFF) {
            if (player.isShiftKeyDown()) {
                if (level instanceof ServerLevel server) {
                    Vec3 eye = player.getEyePosition();
                    Vec3 look = player.getLookAngle();
                    // Particles are placed every 0.55 blocks for 18 steps, reaching about 9.9
                    // blocks and matching the 10-block damage reach below, with the two particle
                    // types alternating.
                    for (int i = 1; i <= 18; i++) {
                        Vec3 p = eye.add(look.scale(i * 0.55));
                        server.sendParticles(i % 2 == 0 ? ParticleTypes.ITEM_SLIME : ParticleTypes.SPORE_BLOSSOM_AIR, p.x, p.y, p.z, 3, 0.18, 0.18, 0.18, 0.018);
                    }
                    AABB streamBox = new AABB(eye, eye.add(look.scale(10.0))).inflate(1.35);
                    for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, streamBox, e -> e != player && e.isAlive())) {
                        Vec3 toward = target.getEyePosition().subtract(eye);
                        // The box only pre-filters candidates. A target is hit only if its eye is
                        // within 10 blocks (100 squared) and within the cone where the dot product
                        // with the look direction is at least 0.82.
                        if (toward.lengthSqr() > 100.0 || toward.normalize().dot(look) < 0.82) continue;
                        target.hurt(player.damageSources().magic(), 3.0F);
                        target.addEffect(new MobEffectInstance(MobEffects.POISON, 180, 1));
                        target.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 0));
                    }
                    level.playSound(null, player.blockPosition(), SoundEvents.SLIME_SQUISH_SMALL, SoundSource.PLAYERS, 1.0F, 0.65F);
                }
                player.getCooldowns().addCooldown(stack, 100);
            } else {
                if (!level.isClientSide()) {
                    Snowball blob = new Snowball(level, player, Items.SLIME_BALL.getDefaultInstance());
                    blob.getPersistentData().putBoolean("DungeonRotheartBlob", true);
                    blob.setPos(player.getX(), player.getEyeY() - 0.15, player.getZ());
                    // Fires the blob along the player's view at speed 1.65 with 0.25 inaccuracy.
                    blob.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 1.65F, 0.25F);
                    level.addFreshEntity(blob);
                }
                player.getCooldowns().addCooldown(stack, 40);
            }
        } else if (kind == Kind.PRISON_HAMMER || kind == Kind.COLOSSUS_MAUL) {
            if (!level.isClientSide()) {
                // The shockwave radius is 5 blocks around the player's box for the maul and 3 for
                // the hammer. Damage is 10 or 7.
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(kind == Kind.COLOSSUS_MAUL ? 5.0 : 3.0), e -> e != player && e.isAlive())) {
                    e.hurt(player.damageSources().playerAttack(player), kind == Kind.COLOSSUS_MAUL ? 10.0F : 7.0F);
                    // Passing the player-minus-target offset pushes each target away from the
                    // player.
                    e.knockback(1.4, player.getX() - e.getX(), player.getZ() - e.getZ());
                }
            }
            player.getCooldowns().addCooldown(stack, kind == Kind.COLOSSUS_MAUL ? 120 : 80);
        } else if (kind == Kind.ASHEN_GREATSWORD) {
            if (!level.isClientSide()) {
                // The hit area is the player's box stretched 7 blocks along the look direction,
                // then padded 2 blocks on every side.
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().expandTowards(player.getLookAngle().scale(7.0)).inflate(2.0), e -> e != player && e.isAlive())) {
                    e.hurt(player.damageSources().playerAttack(player), 9.0F);
                    e.igniteForSeconds(6.0F);
                }
            }
            player.getCooldowns().addCooldown(stack, 100);
        } else {
            // The two blade kinds have no right-click ability, so they pass and pay no cooldown or
            // durability.
            return InteractionResult.PASS;
        }
        // Durability is charged on the server only, to the slot matching the hand used.
        if (!level.isClientSide()) stack.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> textConsumer, TooltipFlag flag) {
        textConsumer.accept(Component.literal(set.display + " Collection").withStyle(set.color));
        // The switch expression must cover every Kind, so adding an enum value requires a tooltip
        // case here.
        String s = switch (kind) {
            case TWINBONE_BLADES -> "Fast consecutive strikes";
            case BONE_REAVER -> "Bonus damage against undead";
            case GAOLER_CHAIN -> "Right-click: pull a targeted enemy";
            case PRISON_HAMMER, COLOSSUS_MAUL -> "Right-click: ground shockwave";
            case ROTHEART_STAFF -> "Right-click: poison blob | Sneak + right-click: withering poison stream";
            case ASHEN_GREATSWORD -> "Right-click: release a flame strike";
        };
        textConsumer.accept(Component.literal(s).withStyle(ChatFormatting.GRAY));
    }
}
