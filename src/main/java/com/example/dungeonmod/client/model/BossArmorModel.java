/*
 * Builds and caches humanoid armor models for each boss set. create(set) defines one mesh per set:
 * a helmet shell shared by all sets, plus set-specific boxes hung under the standard head, body,
 * arm and leg parts. get(set, slot) bakes that mesh through the game's entity models under the
 * location layer(set) returns. configure then hides every part that does not belong to the slot,
 * so the same mesh gives the helmet, chestplate, leggings and boots.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.item.BossSet;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

public final class BossArmorModel extends HumanoidModel<HumanoidRenderState> {
    /**
     * Filled once in the static block below with one location per set: the path is "armor/" plus
     * the lowercase set name, and the layer name is "main". For example, GAOLER maps to
     * dungeon_descent:armor/gaoler with layer main.
     */
    private static final EnumMap<BossSet, ModelLayerLocation> LAYERS = new EnumMap<>(BossSet.class);
    /**
     * The key is the set name followed by the slot name, for example "COLOSSUS" plus "feet".
     * Entries are never removed, so each set and slot pair is baked and configured at most once
     * and then reused.
     */
    private static final Map<String, BossArmorModel> CACHE = new HashMap<>();

    static {
        for (BossSet set : BossSet.values()) {
            LAYERS.put(set, new ModelLayerLocation(
                    Identifier.fromNamespaceAndPath("dungeon_descent", "armor/" + set.name().toLowerCase(Locale.ROOT)), "main"));
        }
    }

    public BossArmorModel(final ModelPart root) {
        super(root);
    }

    public static ModelLayerLocation layer(final BossSet set) {
        return LAYERS.get(set);
    }

    /**
     * Baking happens only on the first request for a key. The layer must already be known to the
     * game's entity models, because the bake looks it up by the location from layer(set).
     */
    public static BossArmorModel get(final BossSet set, final EquipmentSlot slot) {
        return CACHE.computeIfAbsent(set.name() + slot.getName(), key ->
                configure(new BossArmorModel(Minecraft.getInstance().getEntityModels().bakeLayer(layer(set))), set, slot));
    }

    public static LayerDefinition create(final BossSet set) {
        // The standard humanoid mesh is inflated by 0.75 so the armor sits outside the body. The
        // head and hat are then redefined as empty parts at the origin, which leaves the head with
        // no cube of its own, only the pieces added below.
        final MeshDefinition mesh = HumanoidModel.createMesh(new CubeDeformation(0.75F), 0.0F);
        final PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);

        final PartDefinition head = root.getChild("head");
        final PartDefinition body = root.getChild("body");
        final PartDefinition rightArm = root.getChild("right_arm");
        final PartDefinition leftArm = root.getChild("left_arm");
        final PartDefinition rightLeg = root.getChild("right_leg");
        final PartDefinition leftLeg = root.getChild("left_leg");

        // These five shell pieces go on the head for every set, and the switch adds the
        // set-specific pieces. Names must stay unique within a parent, because addOrReplaceChild
        // replaces a child that has the same name.
        box(head, "shell_top", 0, 32, -5.0F, -9.5F, -5.0F, 10.0F, 1.7F, 10.0F, 0.12F);
        box(head, "shell_back", 40, 32, -5.0F, -8.2F, 3.7F, 10.0F, 8.3F, 1.5F, 0.12F);
        box(head, "shell_left", 0, 44, -5.0F, -8.1F, -4.6F, 1.5F, 8.1F, 8.5F, 0.1F);
        box(head, "shell_right", 18, 44, 3.5F, -8.1F, -4.6F, 1.5F, 8.1F, 8.5F, 0.1F);
        box(head, "shell_rear_rim", 36, 44, -4.8F, -1.5F, 2.5F, 9.6F, 2.0F, 2.0F, 0.08F);

        // A set that is not one of these five cases gets only the shared head shell.
        switch (set) {
            case TWINBONE -> {
                horn(head, "lh", -5.5F, -10.5F, -1.5F, -0.28F);
                horn(head, "rh", 3.5F, -10.5F, -1.5F, 0.28F);
                box(head, "brow", 0, 32, -4.8F, -7.8F, -4.8F, 9.6F, 2.2F, 1.4F, 0.15F);
                box(head, "jaw", 18, 32, -3.8F, -1.8F, -4.9F, 7.6F, 2.3F, 1.5F, 0.10F);
                box(head, "left_cheek", 32, 32, -5.0F, -6.0F, -4.9F, 1.6F, 5.0F, 1.5F, 0.10F);
                box(head, "right_cheek", 38, 32, 3.4F, -6.0F, -4.9F, 1.6F, 5.0F, 1.5F, 0.10F);
                box(body, "rib_top", 0, 40, -5.2F, 0.0F, -3.25F, 10.4F, 2.0F, 2.0F, 0.20F);
                box(body, "rib_mid", 0, 45, -4.8F, 3.0F, -3.1F, 9.6F, 1.6F, 1.7F, 0.15F);
                box(body, "spine", 26, 40, -1.0F, 0.0F, 2.2F, 2.0F, 10.0F, 1.3F, 0.10F);
                // shoulder, knee and boot pick the x offset from the side flag, and their last
                // argument scales the inflation; here a shoulder gets 1.1 × 0.18 = 0.198.
                shoulder(rightArm, true, 0, 52, 1.1F);
                shoulder(leftArm, false, 0, 52, 1.1F);
                spike(rightArm, "r_spike", -4.2F, -5.5F, 0.0F);
                spike(leftArm, "l_spike", 2.2F, -5.5F, 0.0F);
                knee(rightLeg, true, 28, 52, 1.0F);
                knee(leftLeg, false, 28, 52, 1.0F);
                boot(rightLeg, true, 36, 56, 0.7F);
                boot(leftLeg, false, 36, 56, 0.7F);
            }
            case GAOLER -> {
                box(head, "cage_top", 24, 32, -5.0F, -9.3F, -5.0F, 10.0F, 1.5F, 10.0F, 0.15F);
                box(head, "cage_brow", 0, 32, -5.0F, -8.2F, -5.3F, 10.0F, 1.5F, 1.5F, 0.15F);
                box(head, "cage_left", 40, 32, -5.0F, -7.0F, -5.3F, 1.6F, 7.0F, 1.5F, 0.10F);
                box(head, "cage_right", 46, 32, 3.4F, -7.0F, -5.3F, 1.6F, 7.0F, 1.5F, 0.10F);
                box(body, "breastplate", 0, 44, -5.4F, -0.4F, -3.2F, 10.8F, 8.5F, 2.0F, 0.25F);
                box(body, "belt", 28, 44, -5.2F, 8.0F, -2.7F, 10.4F, 2.5F, 5.4F, 0.15F);
                shoulder(rightArm, true, 0, 55, 1.5F);
                shoulder(leftArm, false, 0, 55, 1.5F);
                box(rightArm, "r_bracer", 36, 52, -3.6F, 5.0F, -2.7F, 4.7F, 5.0F, 5.4F, 0.15F);
                box(leftArm, "l_bracer", 36, 52, -1.1F, 5.0F, -2.7F, 4.7F, 5.0F, 5.4F, 0.15F);
                knee(rightLeg, true, 50, 48, 1.3F);
                knee(leftLeg, false, 50, 48, 1.3F);
                boot(rightLeg, true, 32, 56, 1.0F);
                boot(leftLeg, false, 32, 56, 1.0F);
            }
            case ROTHEART -> {
                branch(head, "l_branch", -4.5F, -9.5F, 0.0F, -0.35F);
                branch(head, "r_branch", 3.5F, -9.5F, 0.0F, 0.35F);
                box(head, "bark_brow", 0, 32, -4.7F, -8.2F, -5.0F, 9.4F, 2.0F, 1.7F, 0.10F);
                box(head, "bark_left", 12, 32, -4.8F, -6.3F, -5.0F, 1.5F, 6.3F, 1.7F, 0.10F);
                box(head, "bark_right", 18, 32, 3.3F, -6.3F, -5.0F, 1.5F, 6.3F, 1.7F, 0.10F);
                box(body, "bark", 20, 32, -5.2F, 0.0F, -3.2F, 10.4F, 9.0F, 2.0F, 0.20F);
                box(body, "seed", 48, 32, -2.0F, 2.0F, -4.0F, 4.0F, 4.0F, 1.4F, 0.15F);
                shoulder(rightArm, true, 0, 48, 1.2F);
                shoulder(leftArm, false, 0, 48, 1.2F);
                mushroom(rightArm, "r_mush", -4.5F, -5.0F, -1.0F);
                mushroom(leftArm, "l_mush", 2.5F, -5.0F, -1.0F);
                box(rightLeg, "r_vines", 32, 48, -3.1F, 1.0F, -2.8F, 4.2F, 8.0F, 5.6F, 0.10F);
                box(leftLeg, "l_vines", 32, 48, -1.1F, 1.0F, -2.8F, 4.2F, 8.0F, 5.6F, 0.10F);
                boot(rightLeg, true, 44, 56, 0.8F);
                boot(leftLeg, false, 44, 56, 0.8F);
            }
            case COLOSSUS -> {
                box(head, "crown", 0, 32, -5.0F, -10.0F, -5.0F, 10.0F, 3.0F, 10.0F, 0.20F);
                // This loop makes crenel0 to crenel4. The texture u steps 32, 36, 40, 44, 48 and x
                // steps −4.6, −2.35, −0.1, 2.15, 4.4, so with a width of 1.4 the last crenel ends
                // at 5.8.
                for (int i = 0; i < 5; i++) box(head, "crenel" + i, 32 + i * 4, 32, -4.6F + i * 2.25F, -12.0F, -3.8F, 1.4F, 3.0F, 7.6F, 0.10F);
                box(head, "stone_brow", 0, 44, -5.0F, -8.0F, -5.4F, 10.0F, 1.8F, 1.6F, 0.20F);
                box(head, "stone_left", 16, 44, -5.0F, -6.3F, -5.4F, 1.8F, 6.3F, 1.6F, 0.15F);
                box(head, "stone_right", 22, 44, 3.2F, -6.3F, -5.4F, 1.8F, 6.3F, 1.6F, 0.15F);
                box(body, "core_plate", 24, 40, -5.6F, -0.5F, -3.5F, 11.2F, 10.0F, 2.4F, 0.30F);
                shoulder(rightArm, true, 0, 54, 2.0F);
                shoulder(leftArm, false, 0, 54, 2.0F);
                box(rightArm, "r_gauntlet", 42, 48, -4.0F, 4.5F, -3.0F, 5.2F, 6.0F, 6.0F, 0.25F);
                box(leftArm, "l_gauntlet", 42, 48, -1.2F, 4.5F, -3.0F, 5.2F, 6.0F, 6.0F, 0.25F);
                knee(rightLeg, true, 24, 54, 1.8F);
                knee(leftLeg, false, 24, 54, 1.8F);
                // These boots are added directly with the names r_boot and l_boot, the same names
                // boot() uses. That keeps them hidden by name in configure when the slot is LEGS.
                box(rightLeg, "r_boot", 44, 56, -3.3F, 7.0F, -3.3F, 4.5F, 5.0F, 6.6F, 0.20F);
                box(leftLeg, "l_boot", 44, 56, -1.2F, 7.0F, -3.3F, 4.5F, 5.0F, 6.6F, 0.20F);
            }
            case ASHEN -> {
                horn(head, "l_crown", -5.2F, -11.0F, -1.0F, -0.20F);
                horn(head, "r_crown", 3.2F, -11.0F, -1.0F, 0.20F);
                box(head, "ashen_brow", 0, 32, -5.0F, -8.0F, -5.4F, 10.0F, 1.8F, 1.7F, 0.20F);
                box(head, "ashen_left", 18, 32, -5.0F, -6.3F, -5.4F, 1.8F, 6.3F, 1.7F, 0.15F);
                box(head, "ashen_right", 24, 32, 3.2F, -6.3F, -5.4F, 1.8F, 6.3F, 1.7F, 0.15F);
                box(body, "royal_plate", 20, 32, -5.5F, -0.5F, -3.4F, 11.0F, 9.5F, 2.3F, 0.25F);
                box(body, "ember_core", 48, 32, -1.8F, 1.5F, -4.1F, 3.6F, 4.5F, 1.2F, 0.15F);
                box(body, "tassets", 0, 47, -5.0F, 8.0F, -3.0F, 10.0F, 5.0F, 6.0F, 0.10F);
                shoulder(rightArm, true, 24, 50, 1.6F);
                shoulder(leftArm, false, 24, 50, 1.6F);
                spike(rightArm, "r_ember_spike", -4.5F, -6.0F, 0.0F);
                spike(leftArm, "l_ember_spike", 2.5F, -6.0F, 0.0F);
                knee(rightLeg, true, 48, 48, 1.5F);
                knee(leftLeg, false, 48, 48, 1.5F);
                // The sabatons use their own names, which configure lists next to the boot names
                // when it hides footwear for LEGS.
                box(rightLeg, "r_sabat", 32, 56, -3.2F, 7.0F, -3.4F, 4.4F, 5.0F, 6.8F, 0.15F);
                box(leftLeg, "l_sabat", 32, 56, -1.2F, 7.0F, -3.4F, 4.4F, 5.0F, 6.8F, 0.15F);
            }
        }
        // Every texOffs above indexes into this 64×64 texture sheet.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Adds one cube with its own texture offset and inflation, positioned relative to the parent's
     * origin with no rotation.
     */
    private static void box(final PartDefinition part, final String name, final int u, final int v, final float x, final float y, final float z, final float w, final float h, final float d, final float inflate) {
        part.addOrReplaceChild(name, CubeListBuilder.create().texOffs(u, v).addBox(x, y, z, w, h, d, new CubeDeformation(inflate)), PartPose.ZERO);
    }

    /**
     * Adds a 2×6×2 cube offset to (x, y, z) and rolled about Z by roll radians. Paired horns pass
     * opposite rolls, such as −0.28 and 0.28, so they tilt apart.
     */
    private static void horn(final PartDefinition part, final String name, final float x, final float y, final float z, final float roll) {
        part.addOrReplaceChild(name, CubeListBuilder.create().texOffs(0, 32).addBox(-1.0F, -4.0F, -1.0F, 2.0F, 6.0F, 2.0F, new CubeDeformation(0.10F)), PartPose.offsetAndRotation(x, y, z, 0.0F, 0.0F, roll));
    }

    /**
     * The fork is a child of the rotated stem, so it inherits the stem's offset and roll.
     */
    private static void branch(final PartDefinition part, final String name, final float x, final float y, final float z, final float roll) {
        final PartDefinition stem = part.addOrReplaceChild(name, CubeListBuilder.create().texOffs(16, 32).addBox(-0.75F, -5.0F, -0.75F, 1.5F, 6.0F, 1.5F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(x, y, z, 0.0F, 0.0F, roll));
        box(stem, "fork", 22, 32, -2.0F, -5.0F, 0.0F, 4.0F, 1.3F, 1.3F, 0.05F);
    }

    /**
     * A vanilla right arm spans x −3 to 1 and a left arm −1 to 3. The 5-wide pauldron therefore
     * covers −4.3 to 0.7 or −0.7 to 4.3, which leans 0.8 outward on each side. Inflation is size ×
     * 0.18.
     */
    private static void shoulder(final PartDefinition part, final boolean right, final int u, final int v, final float size) {
        final float x = right ? -4.3F : -0.7F;
        box(part, "pauldron", u, v, x, -3.8F, -3.1F, 5.0F, 4.8F, 6.2F, size * 0.18F);
    }

    /**
     * Both legs get a child named "knee", which is the single name configure hides on each leg for
     * FEET. Inflation is size × 0.15; for example, 1.8 gives 0.27.
     */
    private static void knee(final PartDefinition part, final boolean right, final int u, final int v, final float size) {
        final float x = right ? -3.1F : -0.9F;
        box(part, "knee", u, v, x, 4.3F, -3.4F, 4.0F, 4.0F, 2.0F, size * 0.15F);
    }

    /**
     * Every spike has the same fixed roll of 0.55 radians, so the left and right spikes tilt the
     * same way.
     */
    private static void spike(final PartDefinition part, final String name, final float x, final float y, final float z) {
        part.addOrReplaceChild(name, CubeListBuilder.create().texOffs(56, 32).addBox(-0.7F, -3.0F, -0.7F, 1.4F, 4.0F, 1.4F, new CubeDeformation(0.05F)), PartPose.offsetAndRotation(x, y, z, 0.0F, 0.0F, 0.55F));
    }

    /**
     * The stem has no inflation. The cap is its child, so it moves with the stem's offset.
     */
    private static void mushroom(final PartDefinition part, final String name, final float x, final float y, final float z) {
        final PartDefinition stem = part.addOrReplaceChild(name, CubeListBuilder.create().texOffs(52, 40).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 3.0F, 1.0F), PartPose.offset(x, y, z));
        box(stem, "cap", 44, 40, -2.0F, -3.2F, -2.0F, 4.0F, 1.5F, 4.0F, 0.05F);
    }

    /**
     * The side-dependent name matches the boot names that configure hides for LEGS.
     */
    private static void boot(final PartDefinition part, final boolean right, final int u, final int v, final float size) {
        final float x = right ? -3.1F : -0.9F;
        box(part, right ? "r_boot" : "l_boot", u, v, x, 7.0F, -3.2F, 4.0F, 5.0F, 6.4F, size * 0.15F);
    }

    /**
     * Hiding a part also hides its children, so the result by slot is as follows. HEAD shows only
     * the head. CHEST shows the body and arms. LEGS shows the legs without footwear and the body
     * without its upper plates. FEET shows the legs without knees or vines.
     */
    private static BossArmorModel configure(final BossArmorModel model, final BossSet set, final EquipmentSlot slot) {
        if (slot != EquipmentSlot.HEAD) {
            model.head.visible = false;
        }
        if (slot != EquipmentSlot.CHEST) {
            model.rightArm.visible = false;
            model.leftArm.visible = false;
        }
        // Leggings keep the body part visible but drop the set's chest plates. Waist pieces such
        // as the Gaoler belt or the Ashen tassets stay visible.
        if (slot == EquipmentSlot.LEGS) {
            switch (set) {
                case TWINBONE -> hide(model.body, "rib_top", "rib_mid", "spine");
                case GAOLER -> hide(model.body, "breastplate");
                case ROTHEART -> hide(model.body, "bark", "seed");
                case COLOSSUS -> hide(model.body, "core_plate");
                case ASHEN -> hide(model.body, "royal_plate", "ember_core");
            }
            // Both names are passed because sets use either boots or sabatons, and hide skips
            // whichever one is missing.
            hide(model.rightLeg, "r_boot", "r_sabat");
            hide(model.leftLeg, "l_boot", "l_sabat");
        } else if (slot == EquipmentSlot.FEET) {
            model.body.visible = false;
            hide(model.rightLeg, "knee", "r_vines");
            hide(model.leftLeg, "knee", "l_vines");
        } else if (slot != EquipmentSlot.CHEST) {
            model.body.visible = false;
            model.rightLeg.visible = false;
            model.leftLeg.visible = false;
        }
        // The chest slot skipped the body-and-leg branch above, so its legs are hidden here.
        if (slot == EquipmentSlot.CHEST) {
            model.rightLeg.visible = false;
            model.leftLeg.visible = false;
        }
        return model;
    }

    /**
     * getChild throws NoSuchElementException when a name is missing. Catching it lets the lists
     * name pieces that only some sets have. Only direct children of the part are searched.
     */
    private static void hide(final ModelPart part, final String... children) {
        for (String child : children) {
            try {
                part.getChild(child).visible = false;
            } catch (NoSuchElementException ignored) {
            }
        }
    }
}
