// Stand-in for Minecraft's GuiGraphics: plain, written from the mod's calls; records what is drawn, in screen coordinates.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.joml.Vector3f;

/**
 * Records each draw as an entry in drawn, at pose-transformed coordinates, instead of rendering it
 * as Minecraft does.
 */
public class GuiGraphics {
    public record Blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}
    public record Fill(int x1, int y1, int x2, int y2, int argb) {}
    public record Text(String text, int x, int y, int color, boolean shadow) {}
    public record ItemIcon(ItemStack stack, int x, int y) {}
    public record TooltipLines(List<String> lines, int x, int y) {}

    public final List<Record> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    private Vector3f at(int x, int y) { return pose.last().pose().transformPosition(x, y, 0, new Vector3f()); }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        Vector3f p = at(x, y);
        drawn.add(new Blit(texture, (int) p.x, (int) p.y, u, v, width, height));
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        Vector3f a = at(x1, y1), b = at(x2, y2);
        drawn.add(new Fill((int) a.x, (int) a.y, (int) b.x, (int) b.y, argb));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f p = at(x, y);
        drawn.add(new Text(text, (int) p.x, (int) p.y, color, shadow));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        Vector3f p = at(x, y);
        drawn.add(new ItemIcon(stack.copy(), (int) p.x, (int) p.y));
    }

    public void renderTooltip(Font font, List<Component> lines, int x, int y) {
        Vector3f p = at(x, y);
        drawn.add(new TooltipLines(lines.stream().map(Component::getString).toList(), (int) p.x, (int) p.y));
    }

    /** The stack's name, then the lines its item adds (as the game builds an item tooltip). */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        // Minecraft builds this list from the stack's full tooltip lines and honors the
        // advanced-tooltips option; this stub gives only the hover name plus appendHoverText
        // lines, always with TooltipFlag.NORMAL.
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        Minecraft mc = Minecraft.getInstance();
        Item.TooltipContext ctx = mc.level == null ? Item.TooltipContext.EMPTY : Item.TooltipContext.of(mc.level.registryAccess());
        stack.getItem().appendHoverText(stack, ctx, lines, TooltipFlag.NORMAL);
        renderTooltip(font, lines, x, y);
    }
}
