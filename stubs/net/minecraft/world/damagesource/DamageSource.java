// Plain stand-in for Minecraft.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** A damage type plus the entity that dealt it directly and the one that caused it. */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public Entity getEntity() { return causingEntity; }
    public DamageType type() { return type.value(); }
    public String getMsgId() { return type.value().msgId(); }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }
    public boolean is(ResourceKey<DamageType> key) { return type.unwrapKey().map(k -> k == key).orElse(false); }
    public Vec3 getSourcePosition() { return directEntity == null ? null : directEntity.position(); }

    public Component getLocalizedDeathMessage(LivingEntity killed) {
        String base = "death.attack." + getMsgId();
        Entity by = causingEntity == null ? directEntity : causingEntity;
        // With an attacker, this stub adds the .player suffix. Minecraft keeps the plain key with
        // the attacker as an argument, and uses .player only for kill credit when no entity is
        // set.
        return by == null ? Component.translatable(base, killed.getDisplayName())
                : Component.translatable(base + ".player", killed.getDisplayName(), by.getDisplayName());
    }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
