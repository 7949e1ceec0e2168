/*
 * Hooks the end of crosshair rendering to draw whatever label ItemPickupClient reports for the
 * current target. A push, translate, scale and pop sequence keeps the label's transform from
 * affecting later HUD drawing.
 */
package dev.peldavia.itempickup.mixin;

import dev.peldavia.itempickup.ItemPickupClient;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the targeted item's name, scaled down and centered, just below the
 * crosshair.
 */
@Mixin(Gui.class)
public abstract class GuiMixin {

    /**
     * Distance in GUI units below the screen center; it is applied before scaling, so it is not
     * shrunk.
     */
    private static final int LABEL_OFFSET = 14;
    private static final float LABEL_SCALE = 0.75F;
    /**
     * ARGB value with full alpha, so the text is opaque white.
     */
    private static final int LABEL_COLOR = 0xFFFFFFFF;

    @Shadow
    @Final
    private Minecraft minecraft;

    @Inject(method = "renderCrosshair", at = @At("TAIL"))
    private void itempickup$targetName(GuiGraphics graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        Component label = ItemPickupClient.targetLabel();
        // A null label means there is no target, so nothing is drawn.
        if (label == null) {
            return;
        }
        Font font = this.minecraft.font;
        graphics.pose().pushPose();
        // Moves the origin to the screen center plus the offset; for example, a GUI height of 240
        // puts the label at y 134.
        graphics.pose()
                .translate(graphics.guiWidth() / 2.0f, graphics.guiHeight() / 2.0f + LABEL_OFFSET, 0.0f);
        graphics.pose().scale(LABEL_SCALE, LABEL_SCALE, 1.0f);
        // Drawing at minus half the unscaled width centers the text on the origin, because scaling
        // also happens around the origin. For example, a width of 40 starts at -20 and shows as 30
        // units wide. The final true adds a drop shadow.
        graphics.drawString(font, label, -font.width(label) / 2, 0, LABEL_COLOR, true);
        // Restores the matrix pushed above.
        graphics.pose().popPose();
    }
}
