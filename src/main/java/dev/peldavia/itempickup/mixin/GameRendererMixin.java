/*
 * Recomputes the pickup target every time the renderer picks its crosshair target, passing the
 * client instance and partial tick to ItemPickupClient.updateTarget.
 */
package dev.peldavia.itempickup.mixin;

import dev.peldavia.itempickup.ItemPickupClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Updates the pickup target once the vanilla crosshair target has been picked.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    /**
     * Shadowed reference to the renderer's own Minecraft instance, so the hook can pass the client
     * on without looking it up.
     */
    @Shadow
    @Final
    Minecraft minecraft;

    /**
     * The descriptor pick(F)V targets the overload taking only a float partial tick.
     */
    @Inject(method = "pick(F)V", at = @At("TAIL"))
    private void itempickup$updateTarget(float partialTick, CallbackInfo ci) {
        ItemPickupClient.updateTarget(this.minecraft, partialTick);
    }
}
