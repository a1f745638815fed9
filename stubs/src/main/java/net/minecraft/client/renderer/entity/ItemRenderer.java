// Stand-in for Minecraft's ItemRenderer: plain, written from the mod's calls; records each item drawn, its pose and tint.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class ItemRenderer {
    public record Rendered(ItemStack stack, ItemDisplayContext context, int light, int overlay, Matrix4f pose, int tint, int seed) {}

    public final List<Rendered> rendered = new ArrayList<>();
    private final ItemColors itemColors;

    public ItemRenderer(ItemColors itemColors) { this.itemColors = itemColors; }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
                             MultiBufferSource buffers, @Nullable Level level, int seed) {
        if (stack.isEmpty()) return;
        // The tint recorded is the color for tint index 0 only, whereas the game asks for each
        // quad's own tint index.
        rendered.add(new Rendered(stack.copy(), context, light, overlay, new Matrix4f(poseStack.last().pose()),
                itemColors.getColor(stack, 0), seed));
    }
}
