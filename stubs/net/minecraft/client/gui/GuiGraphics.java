// Stand-in for Minecraft's GuiGraphics: records each text drawn, with its screen position and scale.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return minecraft.guiWidth;
    }

    public int guiHeight() {
        return minecraft.guiHeight;
    }

    /**
     * The text is recorded rather than rendered, and color and dropShadow are ignored, unlike
     * Minecraft's drawString.
     */
    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        float[] last = pose.last();
        drawn.add(String.format("\"%s\" at %.1f %.1f scale %.2f", text.getString(), last[0] + x * last[2], last[1] + y * last[3], last[2]));
    }

    public List<String> drawn() {
        return drawn;
    }
}
