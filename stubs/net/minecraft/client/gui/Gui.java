// Stand-in for Minecraft's Gui, the HUD: prints what it draws whenever that changes from the frame before.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private String lastDrawn = "";

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        renderCrosshair(graphics, deltaTracker);
        String drawn = String.join(", ", graphics.drawn());
        if (!drawn.equals(lastDrawn)) {
            System.out.println("hud: " + (drawn.isEmpty() ? "nothing" : drawn));
            lastDrawn = drawn;
        }
    }

    /** The crosshair itself is a sprite, which the stand-in doesn't draw. */
    private void renderCrosshair(GuiGraphics graphics, DeltaTracker deltaTracker) {
    }

    public void setScreen(Screen screen) {
        minecraft.setScreen(screen);
    }
}
