// Plain stand-in for Minecraft.
package net.minecraft.world.entity.monster.spider;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A cave spider: its bite poisons for 7 seconds (15 on hard). */
public class CaveSpider extends Spider {
    public CaveSpider(EntityType<? extends CaveSpider> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createCaveSpider() { return Spider.createAttributes().add(Attributes.MAX_HEALTH, 12.0); }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        if (hit && target instanceof LivingEntity living) {
            // In Minecraft easy difficulty gives no poison; here any difficulty that is not hard
            // gives 7 seconds.
            int seconds = level.getCurrentDifficultyAt(blockPosition()).isHard() ? 15 : 7;
            living.addEffect(new MobEffectInstance(MobEffects.POISON, seconds * 20, 0), this);
        }
        return hit;
    }
}
