// Plain stand-in for Minecraft.
package net.minecraft.client.gui;

import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.util.GeckoLibUtil;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

/** Records what a frame draws, in order; draws wholly outside the active scissor area are not recorded. */
public class GuiGraphicsExtractor {
    /** One recorded draw; x, y are screen positions after the pose, w, h the drawn size. */
    public record Draw(String kind, int x, int y, int w, int h, int color, String text) {
        @Override public String toString() {
            return kind + " " + x + "," + y + (w != 0 || h != 0 ? " " + w + "x" + h : "")
                    + (color != 0 ? String.format(" #%08X", color) : "") + (text.isEmpty() ? "" : " " + text);
        }
    }

    private final List<Draw> draws = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final Pose pose = new Pose();
    private final int width, height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<Draw> draws() { return draws; }
    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    /** The 2D pose; every push, pop, translate and scale is recorded too. */
    public Matrix3x2fStack pose() { return pose; }

    private final class Pose extends Matrix3x2fStack {
        Pose() { super(16); }
        @Override public Matrix3x2fStack pushMatrix() { draws.add(new Draw("pose push", 0, 0, 0, 0, 0, "")); return super.pushMatrix(); }
        @Override public Matrix3x2fStack popMatrix() { draws.add(new Draw("pose pop", 0, 0, 0, 0, 0, "")); return super.popMatrix(); }
        @Override public org.joml.Matrix3x2f translate(float x, float y) {
            draws.add(new Draw("pose translate", Math.round(x), Math.round(y), 0, 0, 0, "")); return super.translate(x, y);
        }
        @Override public org.joml.Matrix3x2f scale(float x, float y) {
            draws.add(new Draw("pose scale", 0, 0, 0, 0, 0, x + " " + y)); return super.scale(x, y);
        }
    }

    private void record(String kind, int x, int y, int w, int h, int color, String text) {
        Vector2f a = pose.transformPosition(new Vector2f(x, y));
        Vector2f b = pose.transformPosition(new Vector2f(x + w, y + h));
        int x0 = Math.round(Math.min(a.x, b.x)), y0 = Math.round(Math.min(a.y, b.y));
        int x1 = Math.round(Math.max(a.x, b.x)), y1 = Math.round(Math.max(a.y, b.y));
        int[] clip = scissors.peek();
        // Minecraft clips each draw to the scissor area; this stub instead drops a sized draw only
        // when it lies wholly outside, records a partly covered draw at full size, and keeps
        // zero-sized draws even outside.
        if (clip != null && (x1 <= clip[0] || x0 >= clip[2] || y1 <= clip[1] || y0 >= clip[3]) && (w != 0 || h != 0)) return;
        draws.add(new Draw(kind, x0, y0, x1 - x0, y1 - y0, color, text));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        record("fill", Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0), color, "");
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored here, while Minecraft draws a drop shadow under the text when
        // it is true.
        record("text", x, y, font.width(text), font.lineHeight, color, "\"" + text + "\"");
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }

    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color, true); }

    public void centeredText(Font font, Component text, int x, int y, int color) { centeredText(font, text.getString(), x, y, color); }

    /** An item icon; an item with a GeckoLib item renderer is drawn through it (its model and texture must exist). */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String extra = "";
        GeoRenderProvider provider = GeckoLibUtil.getRenderProvider(stack.getItem());
        GeoItemRenderer<?> geo = provider.getGeoItemRenderer();
        if (geo != null) extra = " [geo " + geo.render(stack).renderState().getGeckolibData(GeoRenderState.MODEL) + "]";
        record("item", x, y, 16, 16, 0, stack.getHoverName().getString() + (stack.getCount() != 1 ? " x" + stack.getCount() : "") + extra);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        setComponentTooltipForNextFrame(font, Screen.getTooltipFromItem(Minecraft.getInstance(), stack), x, y);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        // Minecraft holds a tooltip back and draws it after the rest of the frame; this stub
        // records it at once, in call order.
        draws.add(new Draw("tooltip", x, y, 0, 0, 0, lines.stream().map(Component::getString).collect(Collectors.joining(" | "))));
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f a = pose.transformPosition(new Vector2f(x0, y0)), b = pose.transformPosition(new Vector2f(x1, y1));
        int[] area = {Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y)};
        int[] outer = scissors.peek();
        if (outer != null) area = new int[] {Math.max(area[0], outer[0]), Math.max(area[1], outer[1]), Math.min(area[2], outer[2]), Math.min(area[3], outer[3])};
        scissors.push(area);
        draws.add(new Draw("scissor", area[0], area[1], area[2] - area[0], area[3] - area[1], 0, ""));
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
        draws.add(new Draw("scissor off", 0, 0, 0, 0, 0, ""));
    }

    /** Draws a region of a texture; the texture must exist under assets/. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texWidth, int texHeight) {
        // Minecraft draws its missing-texture pattern for an absent texture, whereas this stub
        // needs the texture to exist.
        Minecraft.requireAsset(texture);
        record("blit", x, y, w, h, 0, texture + " uv " + u + "," + v + " of " + texWidth + "x" + texHeight);
    }

    /** An entity drawn in a gui box from its render state. */
    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation, Quaternionf cameraAngle,
                       int x0, int y0, int x1, int y1) {
        StringBuilder sb = new StringBuilder(String.valueOf(state.entityType)).append(" scale ").append(scale);
        for (var e : state.getDataMap().entrySet()) sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
        if (state.nameTag != null) sb.append(" name=\"").append(state.nameTag.getString()).append('"');
        record("entity", x0, y0, x1 - x0, y1 - y0, 0, sb.toString());
    }
}
