/*
 * A pickaxe belonging to a boss set whose two flags, area and smelt, are read by
 * BossEquipmentEvents.breakBlock to choose 3x3 mining or auto-smelting. Its tooltip shows one of
 * the two abilities.
 */
package com.example.dungeonmod.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class BossPickaxeItem extends Item implements BossEquipmentItem {
    private final BossSet set; private final boolean area,smelt;
    /**
     * Always fire resistant, with pickaxe stats of 2 attack damage and -2.7 attack speed added on
     * top of the given material.
     */
    public BossPickaxeItem(ToolMaterial material,BossSet set,boolean area,boolean smelt,Properties p){super(p.fireResistant().pickaxe(material,2,-2.7f));this.set=set;this.area=area;this.smelt=smelt;}
    @Override public BossSet bossSet(){return set;}
    public boolean area(){return area;} public boolean smelt(){return smelt;}
    /**
     * The tooltip shows only the area text when area is true, and the smelting text otherwise,
     * even if smelt is false.
     */
    @Override public void appendHoverText(ItemStack s, TooltipContext c, TooltipDisplay d, Consumer<Component> t, TooltipFlag f){t.accept(Component.literal(area?"Mines a 3x3 area (sneak for precision)":"Automatically smelts mined blocks").withStyle(ChatFormatting.GRAY));}
}
