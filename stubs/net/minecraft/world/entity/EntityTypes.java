// Plain stand-in for Minecraft.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.skeleton.Stray;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Husk;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;

/** The vanilla entity types, registered under minecraft:<id> with their attribute sets when this class initialises. */
public final class EntityTypes {
    /**
     * None of these builders set a tracking range, so every type keeps the builder's 5 chunks,
     * unlike Minecraft, which gives most of them their own, such as 32 for the player, 8 for these
     * monsters and 4 for arrows and snowballs.
     */
    public static final EntityType<ServerPlayer> PLAYER = living("player", EntityType.Builder.<ServerPlayer>of((t, l) -> null, MobCategory.MISC).sized(0.6F, 1.8F), Player.createAttributes());
    public static final EntityType<Zombie> ZOMBIE = living("zombie", EntityType.Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F), Zombie.createAttributes());
    public static final EntityType<Husk> HUSK = living("husk", EntityType.Builder.of(Husk::new, MobCategory.MONSTER).sized(0.6F, 1.95F), Zombie.createAttributes());
    public static final EntityType<Skeleton> SKELETON = living("skeleton", EntityType.Builder.of(Skeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F), AbstractSkeleton.createAttributes());
    public static final EntityType<Stray> STRAY = living("stray", EntityType.Builder.of(Stray::new, MobCategory.MONSTER).sized(0.6F, 1.99F), AbstractSkeleton.createAttributes());
    public static final EntityType<Spider> SPIDER = living("spider", EntityType.Builder.of(Spider::new, MobCategory.MONSTER).sized(1.4F, 0.9F), Spider.createAttributes());
    public static final EntityType<CaveSpider> CAVE_SPIDER = living("cave_spider", EntityType.Builder.of(CaveSpider::new, MobCategory.MONSTER).sized(0.7F, 0.5F), CaveSpider.createCaveSpider());
    public static final EntityType<Pillager> PILLAGER = living("pillager", EntityType.Builder.of(Pillager::new, MobCategory.MONSTER).sized(0.6F, 1.95F), Pillager.createAttributes());
    public static final EntityType<Vindicator> VINDICATOR = living("vindicator", EntityType.Builder.of(Vindicator::new, MobCategory.MONSTER).sized(0.6F, 1.95F), Vindicator.createAttributes());
    public static final EntityType<Witch> WITCH = living("witch", EntityType.Builder.of(Witch::new, MobCategory.MONSTER).sized(0.6F, 1.95F), Witch.createAttributes());
    public static final EntityType<Creeper> CREEPER = living("creeper", EntityType.Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F), Creeper.createAttributes());
    public static final EntityType<EnderMan> ENDERMAN = living("enderman", EntityType.Builder.of(EnderMan::new, MobCategory.MONSTER).sized(0.6F, 2.9F), EnderMan.createAttributes());
    public static final EntityType<Blaze> BLAZE = living("blaze", EntityType.Builder.of(Blaze::new, MobCategory.MONSTER).sized(0.6F, 1.8F).fireImmune(), Blaze.createAttributes());
    public static final EntityType<SnowGolem> SNOW_GOLEM = living("snow_golem", EntityType.Builder.of(SnowGolem::new, MobCategory.MISC).sized(0.7F, 1.9F), SnowGolem.createAttributes());
    public static final EntityType<ArmorStand> ARMOR_STAND = living("armor_stand", EntityType.Builder.of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F), LivingEntity.createLivingAttributes());
    public static final EntityType<ItemEntity> ITEM = register("item", EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Snowball> SNOWBALL = register("snowball", EntityType.Builder.<Snowball>of(Snowball::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<SmallFireball> SMALL_FIREBALL = register("small_fireball", EntityType.Builder.<SmallFireball>of(SmallFireball::new, MobCategory.MISC).sized(0.3125F, 0.3125F));
    public static final EntityType<Arrow> ARROW = register("arrow", EntityType.Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud", EntityType.Builder.<AreaEffectCloud>of(AreaEffectCloud::new, MobCategory.MISC).sized(6.0F, 0.5F).fireImmune());

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(), builder.build(key));
    }

    private static <T extends LivingEntity> EntityType<T> living(String id, EntityType.Builder<T> builder, AttributeSupplier.Builder attributes) {
        EntityType<T> type = register(id, builder);
        DefaultAttributes.SUPPLIERS.put(type, attributes.build());
        return type;
    }
}
