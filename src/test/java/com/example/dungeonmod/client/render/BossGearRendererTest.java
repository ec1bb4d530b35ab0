/*
 * Checks, in a started host, which GeckoLib model, texture and animation the client picks for each
 * boss armour piece and for the Twinbone weapons. It also checks how the baked armour model of
 * each set and slot hides its parts. Every set in BossSet is crossed with the four armour slots,
 * each piece is rendered on the player, and the visibility flags of the model from
 * BossArmorModel.get are compared with a fixed pattern per slot. The weapon part reads the scale
 * left on the pose stack and expects other weapons to have no GeckoLib renderer.
 */
package com.example.dungeonmod.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.client.model.BossArmorModel;
import com.example.dungeonmod.item.BossSet;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;

import host.Host;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Job 36: boss armour and the Twinbone weapons resolve their GeckoLib models; the armour layers bake per set and slot. */
class BossGearRendererTest {
    @TempDir
    Path run;

    /**
     * Looks an item up by its path in the mod's namespace, so a piece name such as twinbone_helmet
     * becomes a stack.
     */
    static ItemStack stack(String id) { return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("dungeon_descent", id))); }

    static String resources(GeoRenderState s) {
        // Only the paths are kept, giving a line such as twinbone_armor
        // textures/entity/two_headed_skeleton_boss.png twinbone_armor.
        return s.getGeckolibData(GeoRenderState.MODEL).getPath() + " " + s.getGeckolibData(GeoRenderState.TEXTURE).getPath()
                + " " + s.getGeckolibData(GeoRenderState.ANIMATION).getPath();
    }

    @Test
    void armourAndWeaponsResolveTheirModelsAndArmourLayersBake() {
        Host h = Host.start(new Host.Settings(3L, "minecraft:plains", run));
        // Sets share resources: Rotheart uses the Twinbone geometry with its own texture, and
        // every set but Twinbone uses the Gaoler animation file.
        Map<BossSet, String> expected = Map.of(
                BossSet.TWINBONE, "twinbone_armor textures/entity/two_headed_skeleton_boss.png twinbone_armor",
                BossSet.GAOLER, "gaoler_armor textures/entity/iron_gaoler.png gaoler_armor",
                BossSet.ROTHEART, "twinbone_armor textures/entity/rotbound.png gaoler_armor",
                BossSet.COLOSSUS, "gaoler_armor textures/models/armor/colossus_geo.png gaoler_armor",
                BossSet.ASHEN, "ashen_armor textures/models/armor/ashen_geo.png gaoler_armor");
        // Name of the chest-plate child under each set's body part.
        Map<BossSet, String> chestPlate = Map.of(BossSet.TWINBONE, "rib_top", BossSet.GAOLER, "breastplate",
                BossSet.ROTHEART, "bark", BossSet.COLOSSUS, "core_plate", BossSet.ASHEN, "royal_plate");
        List<EquipmentSlot> slots = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);
        // Parallel to slots: index i pairs a slot with its piece suffix, so TWINBONE at i = 0
        // gives twinbone_helmet for the head slot.
        List<String> pieces = List.of("helmet", "chestplate", "leggings", "boots");
        for (BossSet set : BossSet.values()) {
            for (int i = 0; i < 4; i++) {
                EquipmentSlot slot = slots.get(i);
                String piece = set.name().toLowerCase() + "_" + pieces.get(i);
                assertEquals(expected.get(set), resources(h.client().renderArmor(stack(piece), slot, h.player())), piece);
                // The baked layer of the set, with only the parts of this slot showing; leggings hide the chest plate.
                BossArmorModel model = BossArmorModel.get(set, slot);
                // Arms and legs count as shown only when both sides are visible.
                String shown = (model.head.visible ? "head " : "") + (model.body.visible ? "body " : "")
                        + (model.rightArm.visible && model.leftArm.visible ? "arms " : "") + (model.rightLeg.visible && model.leftLeg.visible ? "legs" : "");
                // Expected per slot index: the helmet shows the head, the chestplate the body and
                // arms, the leggings the body and legs, and the boots the legs alone.
                assertEquals(List.of("head ", "body arms ", "body legs", "legs").get(i), shown, piece);
                // The body stays visible on the leggings layer, so its chest-plate child is hidden
                // separately there.
                assertEquals(slot != EquipmentSlot.LEGS, model.body.getChild(chestPlate.get(set)).visible, piece);
            }
        }
        // Within the shared leg parts, the leggings layer still hides the boot child and the boots
        // layer hides the knee child.
        assertFalse(BossArmorModel.get(BossSet.TWINBONE, EquipmentSlot.LEGS).rightLeg.getChild("r_boot").visible);
        assertFalse(BossArmorModel.get(BossSet.COLOSSUS, EquipmentSlot.FEET).leftLeg.getChild("knee").visible);

        // The Twinbone weapons pick their model by kind, and the Bone Reaver is drawn smaller.
        RenderPassInfo<GeoRenderState> blades = h.client().renderItem(stack("twinbone_blades"));
        RenderPassInfo<GeoRenderState> reaver = h.client().renderItem(stack("bone_reaver"));
        assertEquals("twinbone_blades textures/entity/two_headed_skeleton_boss.png twinbone_weapons", resources(blades.renderState()));
        assertEquals("bone_reaver textures/entity/two_headed_skeleton_boss.png twinbone_weapons", resources(reaver.renderState()));
        // The first diagonal entry of the final pose is 0.72 for the blades and 0.62 for the Bone
        // Reaver, the smaller draw.
        assertEquals(0.72F, blades.poseStack().last().pose().m00(), 1e-6);
        assertEquals(0.62F, reaver.poseStack().last().pose().m00(), 1e-6);
        // Other boss weapons keep the plain item renderer.
        assertThrows(IllegalStateException.class, () -> h.client().renderItem(stack("gaoler_chain")));
    }
}
