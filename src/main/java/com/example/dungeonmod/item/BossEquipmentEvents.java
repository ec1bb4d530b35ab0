/*
 * Applies the boss equipment set bonuses on the server, using pieces to count how many armor
 * pieces of one set a player wears and granting bonuses at 2 and 4 pieces. Cooldowns are int tick
 * counts kept in the player's persistent data under the string keys: set stores one, tick lowers
 * it by one every player tick, and ready passes once it reaches 0. The ember bow works in three
 * steps: arrow flags the shooter, tagEmberArrow moves the flag onto the next arrow that joins the
 * level, and impact ignites what that arrow hits. clone carries unlock flags and soulforge data
 * over to the respawned player.
 */
package com.example.dungeonmod.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Set bonuses, movement abilities, weapon and tool effects for the boss equipment sets. */
@EventBusSubscriber(modid = "dungeon_descent")
public final class BossEquipmentEvents {
    /**
     * Keys of the cooldown counters in the player's persistent data; each value is the number of
     * ticks left.
     */
    private static final String GAOLER="BossSetGaolerCD",ROT="BossSetRotCD",EMBER="BossSetEmberCD",DASH="BossSetDashCD";
    /**
     * Static, so it is shared across all players and levels; breakBlock sets it during a 3x3 and
     * clears it afterwards.
     */
    private static boolean areaBreaking;
    /**
     * The fixed id lets modifier find and replace the same attribute modifier every tick instead
     * of stacking a new one.
     */
    private static final Identifier TWIN_SPEED=Identifier.fromNamespaceAndPath("dungeon_descent","twinbone_set_attack_speed");
    private static final Identifier COLOSSUS_WEIGHT=Identifier.fromNamespaceAndPath("dungeon_descent","colossus_set_weight");

    /**
     * Checks only the four armor slots, so the result is 0 to 4 and held items never count. Only
     * BossArmorItem counts, so a BossPickaxeItem does not.
     */
    public static int pieces(Player p, BossSet set){int n=0; for(EquipmentSlot s:new EquipmentSlot[]{EquipmentSlot.HEAD,EquipmentSlot.CHEST,EquipmentSlot.LEGS,EquipmentSlot.FEET}){ItemStack i=p.getItemBySlot(s); if(i.getItem() instanceof BossArmorItem armor&&armor.bossSet()==set)n++;}return n;}

    /**
     * The cooldowns are lowered before the checks below, so set(p,ROT,1200) makes the ability
     * ready again 1200 ticks later.
     */
    @SubscribeEvent public static void tick(PlayerTickEvent.Post e){ if(e.getEntity().level().isClientSide())return; Player p=e.getEntity();
        tick(p,GAOLER);tick(p,ROT);tick(p,EMBER);tick(p,DASH);tick(p,"BossSetTwinJump");
        // Runs every tick with amount 0 when fewer than 2 pieces are worn, which removes the
        // modifier once the set is taken off. ADD_MULTIPLIED_TOTAL 0.18 scales the final value: an
        // attack speed of 4.0 becomes 4.72.
        modifier(p,Attributes.ATTACK_SPEED,TWIN_SPEED,"Twinbone attack speed",pieces(p,BossSet.TWINBONE)>=2?0.18:0);
        // A multiplier of -0.03 turns a movement speed of 0.1 into 0.097.
        modifier(p,Attributes.MOVEMENT_SPEED,COLOSSUS_WEIGHT,"Colossus weight",pieces(p,BossSet.COLOSSUS)>=2?-0.03:0);
        // Each call takes 2 ticks off each harmful effect, and it runs every second tick, so
        // harmful effects run out about twice as fast.
        if(pieces(p,BossSet.GAOLER)>=2&&p.tickCount%2==0) shorten(p);
        // Poison is cleared every tick. The heal of 1 happens only when tickCount is a multiple of
        // 200.
        if(pieces(p,BossSet.ROTHEART)>=2){p.removeEffect(MobEffects.POISON);if(p.tickCount%200==0)p.heal(1);}
        // Fires only below half of max health, for example under 10 of 20. It heals 10 and gives
        // Regeneration II for 160 ticks to entities within 4 blocks that count as allied to the
        // player, then waits 1200 ticks.
        if(pieces(p,BossSet.ROTHEART)==4&&p.getHealth()<p.getMaxHealth()*.5&&ready(p,ROT)){p.heal(10);for(LivingEntity en:p.level().getEntitiesOfClass(LivingEntity.class,p.getBoundingBox().inflate(4),ee->ee.isAlliedTo(p)))en.addEffect(new MobEffectInstance(MobEffects.REGENERATION,160,1));set(p,ROT,20*60);}
        // This 30-tick effect is renewed every tick, so it lasts while the set is worn and lapses
        // soon after the set is removed.
        if(pieces(p,BossSet.COLOSSUS)>=2)p.addEffect(new MobEffectInstance(MobEffects.HEALTH_BOOST,30,1,false,false,true));
        if(pieces(p,BossSet.ASHEN)>=2){p.clearFire();p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE,30,0,false,false,true));}
    }

    /**
     * Runs before the damage is applied, so scaling the amount here changes what the player takes.
     */
    @SubscribeEvent public static void hurt(LivingIncomingDamageEvent e){ if(!(e.getEntity() instanceof Player p)||p.level().isClientSide())return;
        // Projectile damage is cut to 70%: 10 becomes 7.
        if(pieces(p,BossSet.TWINBONE)>=2&&e.getSource().is(DamageTypeTags.IS_PROJECTILE))e.setAmount(e.getAmount()*.7f);
        if(pieces(p,BossSet.COLOSSUS)==4&&p.isShiftKeyDown())e.setAmount(e.getAmount()*.55f);
        // Fires when the hit would leave health at or below 20% of max. For example, with a max of
        // 20, health 8 and a hit of 5, 3 is at most 4, so it fires. Every other living entity
        // within 4 blocks is knocked away from the player, and the cooldown is 1800 ticks.
        if(pieces(p,BossSet.GAOLER)==4&&p.getHealth()-e.getAmount()<=p.getMaxHealth()*.2&&ready(p,GAOLER)){p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE,160,1));for(LivingEntity n:p.level().getEntitiesOfClass(LivingEntity.class,p.getBoundingBox().inflate(4),o->o!=p))n.knockback(1.2,p.getX()-n.getX(),p.getZ()-n.getZ());set(p,GAOLER,20*90);} 
        // Any incoming hit grants Speed III for 100 ticks, then a 300-tick cooldown.
        if(pieces(p,BossSet.ASHEN)==4&&ready(p,EMBER)){p.addEffect(new MobEffectInstance(MobEffects.SPEED,100,2));set(p,EMBER,300);} }

    /**
     * Both checks use the damage source's entity, so the two bonuses multiply when both apply: 10
     * becomes 11.5 and then 15.525.
     */
    @SubscribeEvent public static void damage(LivingDamageEvent.Pre e){ if(e.getSource().getEntity() instanceof Player p&&pieces(p,BossSet.ASHEN)>=2)e.setNewDamage(e.getNewDamage()*1.15f); if(e.getSource().getEntity() instanceof Player attacker&&attacker.getMainHandItem().is(DungeonItems.BONE_REAVER.get())&&e.getEntity().is(EntityTypeTags.UNDEAD))e.setNewDamage(e.getNewDamage()*1.35f);}    
    /**
     * Doubles the bow charge and flags the shooter, so the next arrow that joins the level gets
     * the ember tag. A draw too short to fire an arrow sets no flag.
     */
    @SubscribeEvent public static void arrow(ArrowLooseEvent e){if(e.getBow().is(DungeonItems.EMBER_BOW.get())){e.setCharge(Math.round(e.getCharge()*2f));if(BowItem.getPowerForTime(e.getCharge())>=0.1f)e.getEntity().getPersistentData().putBoolean("DungeonPendingEmberArrow",true);}}
    /**
     * Only arrows owned by a player are checked. The pending flag is removed on the first such
     * arrow, so only one arrow is tagged per shot.
     */
    @SubscribeEvent public static void tagEmberArrow(EntityJoinLevelEvent e){if(e.getEntity() instanceof AbstractArrow arrow&&arrow.getOwner() instanceof Player p){if(p.getPersistentData().getBooleanOr("DungeonPendingEmberArrow",false)){arrow.getPersistentData().putBoolean("DungeonEmberArrow",true);p.getPersistentData().remove("DungeonPendingEmberArrow");}}}

    /**
     * The ember fire applies only on an entity hit. A rotheart blob deals 6 damage, counted as a
     * player attack when its owner is a player and as magic otherwise, and adds Poison II for 160
     * ticks.
     */
    @SubscribeEvent public static void impact(ProjectileImpactEvent e){ if(e.getProjectile().getPersistentData().getBooleanOr("DungeonEmberArrow",false)&&e.getRayTraceResult() instanceof EntityHitResult h&&h.getEntity() instanceof LivingEntity l)l.igniteForSeconds(8); if(e.getProjectile().getPersistentData().getBooleanOr("DungeonRotheartBlob",false)&&!e.getProjectile().level().isClientSide()){ Entity owner=e.getProjectile().getOwner(); if(e.getRayTraceResult() instanceof EntityHitResult hit&&hit.getEntity() instanceof LivingEntity t){t.hurt(owner instanceof Player p?p.damageSources().playerAttack(p):t.damageSources().magic(),6);t.addEffect(new MobEffectInstance(MobEffects.POISON,160,1));}
            // The cloud is made on any impact, entity or block: radius 1.5, 100 ticks, no wait and
            // no growth. The projectile is then discarded so it does not carry on after the hit.
            AreaEffectCloud c=new AreaEffectCloud(e.getProjectile().level(),e.getProjectile().getX(),e.getProjectile().getY(),e.getProjectile().getZ()); if(owner instanceof LivingEntity lo)c.setOwner(lo);c.setRadius(1.5f);c.setDuration(100);c.setWaitTime(0);c.setRadiusPerTick(0);c.addEffect(new MobEffectInstance(MobEffects.POISON,100,0));e.getProjectile().level().addFreshEntity(c); if(e.getProjectile().level() instanceof ServerLevel s){s.sendParticles(ParticleTypes.ITEM_SLIME,c.getX(),c.getY()+.15,c.getZ(),38,1.35,.18,1.35,.03);s.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR,c.getX(),c.getY()+.3,c.getZ(),24,1.3,.25,1.3,.025);} e.getProjectile().discard();}}

    /**
     * Returns true when an ability fired. Four slots can hold a full set of only one boss set, so
     * at most one branch can apply.
     */
    public static boolean movement(ServerPlayer p){
        // Keeps the horizontal speed and sets the vertical speed to 0.65. hurtMarked makes the new
        // velocity get sent to the client. The cooldown is 160 ticks.
        if(pieces(p,BossSet.TWINBONE)==4&&!p.onGround()&&ready(p,"BossSetTwinJump")){p.setDeltaMovement(p.getDeltaMovement().x,.65,p.getDeltaMovement().z);p.hurtMarked=true;set(p,"BossSetTwinJump",8*20);return true;}
        // Launches along the look vector, scaled 2.2 horizontally and 0.25 vertically, and puts
        // out fire. The cooldown is 200 ticks.
        if(pieces(p,BossSet.ASHEN)==4&&p.isShiftKeyDown()&&ready(p,DASH)){p.setDeltaMovement(p.getLookAngle().multiply(2.2,.25,2.2));p.hurtMarked=true;p.clearFire();set(p,DASH,10*20);return true;} return false;
    }

    /**
     * The areaBreaking flag stops the extra blocks broken here from re-entering this handler and
     * each starting a new 3x3; finally clears it even if a harvest throws. A smelting pick cancels
     * the event only for a block it can harvest, and breaks only that block itself; any other
     * block breaks as usual. The plane is picked from the look vector:
     * |y| > 0.65 gives a horizontal layer, otherwise the larger of |x| and |z| picks the wall
     * facing the player.
     */
    @SubscribeEvent public static void breakBlock(BreakBlockEvent e){ if(areaBreaking||!(e.getPlayer() instanceof ServerPlayer p)||!(e.getLevel() instanceof ServerLevel level))return; ItemStack tool=p.getMainHandItem(); if(!(tool.getItem() instanceof BossPickaxeItem item))return; if(item.smelt()&&tool.isCorrectToolForDrops(level.getBlockState(e.getPos()))){e.setCanceled(true);harvest(level,e.getPos(),p,tool,true);return;} if(item.area()&&!p.isShiftKeyDown()){areaBreaking=true;try{BlockPos c=e.getPos();Vec3 d=p.getLookAngle();for(int a=-1;a<=1;a++)for(int b=-1;b<=1;b++){BlockPos q=Math.abs(d.y)>.65?c.offset(a,0,b):Math.abs(d.x)>Math.abs(d.z)?c.offset(0,a,b):c.offset(a,b,0);if(!q.equals(c))harvest(level,q,p,tool,false);}}finally{areaBreaking=false;}}}
    /**
     * Skips air, unbreakable blocks (negative destroy speed) and blocks the tool can't harvest.
     * The drops are worked out before the block is set to air, while its block entity still
     * exists. A smelted result is multiplied by the drop's count: a stack of 2 whose recipe yields
     * 1 gives 2. The tool loses 1 durability per block unless the player is in creative.
     */
    private static void harvest(ServerLevel level,BlockPos pos,ServerPlayer p,ItemStack tool,boolean smelt){BlockState st=level.getBlockState(pos);if(st.isAir()||st.getDestroySpeed(level,pos)<0||!tool.isCorrectToolForDrops(st))return;BlockEntity be=level.getBlockEntity(pos);List<ItemStack> drops=Block.getDrops(st,level,pos,be,p,tool);level.setBlock(pos,Blocks.AIR.defaultBlockState(),Block.UPDATE_ALL);for(ItemStack d:drops){ItemStack out=d;if(smelt){Optional<RecipeHolder<SmeltingRecipe>> r=level.recipeAccess().getRecipeFor(RecipeType.SMELTING,new SingleRecipeInput(d),level);if(r.isPresent()){out=r.get().value().assemble(new SingleRecipeInput(d)).copy();out.setCount(out.getCount()*d.getCount());}}Block.popResource(level,pos,out);}if(!p.getAbilities().instabuild)tool.hurtAndBreak(1,p,EquipmentSlot.MAINHAND);}
    /**
     * Iterates over a copy because removeEffect changes the active effect collection. The effect
     * is re-added with 2 fewer ticks and the same amplifier and display flags. Effects with 4 or
     * fewer ticks left are left alone.
     */
    private static void shorten(Player p){for(MobEffectInstance i:new ArrayList<>(p.getActiveEffects())){if(!i.getEffect().value().isBeneficial()&&i.getDuration()>4){p.removeEffect(i.getEffect());p.addEffect(new MobEffectInstance(i.getEffect(),Math.max(1,i.getDuration()-2),i.getAmplifier(),i.isAmbient(),i.isVisible(),i.showIcon()));}}}
    /**
     * The old modifier is always removed first, so a changed amount replaces it and a zero amount
     * leaves none. Transient modifiers are not saved with the player.
     */
    private static void modifier(Player p,Holder<Attribute> attr,Identifier id,String name,double amount){AttributeInstance i=p.getAttribute(attr);if(i==null)return;AttributeModifier old=i.getModifier(id);if(old!=null)i.removeModifier(old);if(amount!=0)i.addTransientModifier(new AttributeModifier(id,amount,AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));}
    /**
     * Runs only on death respawns. Unlock flags are copied only when true, and the three soulforge
     * keys are copied as whole tags when present.
     */
    @SubscribeEvent public static void clone(PlayerEvent.Clone e){if(!e.isWasDeath())return;CompoundTag old=e.getOriginal().getPersistentData(),d=e.getEntity().getPersistentData();for(BossSet s:BossSet.values())if(old.getBooleanOr(s.unlockKey,false))d.putBoolean(s.unlockKey,true);for(String k:new String[]{"DungeonSoulforgeAshenCrown","DungeonSoulforgeEmberstep","DungeonBossSouls"})if(old.contains(k))d.put(k,old.get(k).copy());}
    /**
     * A missing key reads as 0, so an ability that has never been used is ready.
     */
    private static boolean ready(Player p,String k){return p.getPersistentData().getIntOr(k,0)<=0;} private static void set(Player p,String k,int v){p.getPersistentData().putInt(k,v);} private static void tick(Player p,String k){int v=p.getPersistentData().getIntOr(k,0);if(v>0)p.getPersistentData().putInt(k,v-1);}
}
