// Plain stand-in for Minecraft.
package net.minecraft.world.item;

/**
 * No log stripping, unlike Minecraft.
 */
public class AxeItem extends Item {
    public AxeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.axe(material, attackDamage, attackSpeed));
    }
}
