// Stand-in for Minecraft's HumanoidArmorLayer: plain, written from the mod's calls (mixin target); records each piece drawn.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> {
    public record Piece(LivingEntity entity, EquipmentSlot slot, ItemStack stack, int light, HumanoidModel<?> model) {}

    public final List<Piece> drawn = new ArrayList<>();
    private final A innerModel, outerModel;

    public HumanoidArmorLayer(A innerModel, A outerModel) {
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    public void render(PoseStack poseStack, MultiBufferSource buffers, int light, T entity) {
        renderArmorPiece(poseStack, buffers, entity, EquipmentSlot.CHEST, light, outerModel);
        renderArmorPiece(poseStack, buffers, entity, EquipmentSlot.LEGS, light, innerModel);
        renderArmorPiece(poseStack, buffers, entity, EquipmentSlot.FEET, light, outerModel);
        renderArmorPiece(poseStack, buffers, entity, EquipmentSlot.HEAD, light, outerModel);
    }

    public void renderArmorPiece(PoseStack poseStack, MultiBufferSource buffers, T entity, EquipmentSlot slot, int light, A model) {
        ItemStack stack = entity.getItemBySlot(slot);
        // Records every non-empty stack instead of drawing it; Minecraft's layer draws only armor
        // items made for that slot.
        if (!stack.isEmpty()) drawn.add(new Piece(entity, slot, stack.copy(), light, model));
    }
}
