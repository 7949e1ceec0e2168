package dev.peldavia.itempickup.mixin;

import dev.peldavia.itempickup.ItemPickupClient;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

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
@Mixin(class_329.class)
public abstract class GuiMixin {

    private static final int LABEL_OFFSET = 14;
    private static final float LABEL_SCALE = 0.75F;
    private static final int LABEL_COLOR = 0xFFFFFFFF;

    @Shadow
    @Final
    private class_310 field_2035; // minecraft

    @Inject(method = "method_1736", at = @At("TAIL"))
    private void itempickup$targetName(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
        class_2561 label = ItemPickupClient.targetLabel();
        if (label == null) {
            return;
        }
        class_327 font = this.field_2035.field_1772;
        // Push and pop bracket the translate and scale, so later HUD drawing is not shifted or
        // shrunk.
        graphics.method_51448().method_22903();
        // The origin moves to the screen centre, LABEL_OFFSET pixels lower, and the scale then
        // shrinks the text around that point.
        graphics.method_51448()
                .method_46416(graphics.method_51421() / 2.0f, graphics.method_51443() / 2.0f + LABEL_OFFSET, 0.0f);
        graphics.method_51448().method_22905(LABEL_SCALE, LABEL_SCALE, 1.0f);
        // X is minus half the text width, which centres the label; a 100-pixel label spans 75
        // screen pixels.
        graphics.method_51439(font, label, -font.method_27525(label) / 2, 0, LABEL_COLOR, true);
        graphics.method_51448().method_22909();
    }
}
