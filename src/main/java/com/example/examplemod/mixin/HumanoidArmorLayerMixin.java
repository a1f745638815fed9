package com.example.examplemod.mixin;

import com.example.examplemod.content.RedstFItems;
import com.example.examplemod.content.visualizer.NetworkVisualizerItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the Network Visualizer from being drawn when it should be
 * invisible to other players (visibleToOthers = false).
 *
 * Render layer only (client side).
 */
@Mixin(HumanoidArmorLayer.class)
public class HumanoidArmorLayerMixin {

    /**
     * Runs before each armour piece is drawn; cancelling skips only that piece.
     */
    @Inject(
        method = "renderArmorPiece",
        at = @At("HEAD"),
        cancellable = true
    )
    private void redstf$skipNetworkVisualizer(
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        LivingEntity entity,
        EquipmentSlot slot,
        int packedLight,
        HumanoidModel<?> model,
        CallbackInfo ci
    ) {
        // The visualizer equips to HEAD, so other slots are left alone.
        if (slot != EquipmentSlot.HEAD) return;
        ItemStack stack = entity.getItemBySlot(slot);
        if (!stack.is(RedstFItems.NETWORK_VISUALIZER.get())) return;
        // The local player always sees its own; only other wearers are hidden.
        if (entity != Minecraft.getInstance().player && !NetworkVisualizerItem.isVisibleToOthers(stack)) {
            ci.cancel();
        }
    }
}
