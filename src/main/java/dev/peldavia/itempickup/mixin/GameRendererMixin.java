package dev.peldavia.itempickup.mixin;

import dev.peldavia.itempickup.ItemPickupClient;

import net.minecraft.class_310;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Updates the pickup target once the vanilla crosshair target has been picked.
 */
@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Shadow
    @Final
    class_310 field_4015; // minecraft

    /**
     * Hooked at the tail, after vanilla has picked its crosshair target, so updateTarget sees this
     * frame's target and partial tick.
     */
    @Inject(method = "method_3190(F)V", at = @At("TAIL"))
    private void itempickup$updateTarget(float partialTick, CallbackInfo ci) {
        ItemPickupClient.updateTarget(this.field_4015, partialTick);
    }
}
