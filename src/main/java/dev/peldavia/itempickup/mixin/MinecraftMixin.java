/*
 * Adds two checks at the head of client methods: one forces the glowing outline for any entity
 * that ItemPickupClient marks, and the other cancels item use when ItemPickupClient.blocksUse
 * allows it.
 */
package dev.peldavia.itempickup.mixin;

import dev.peldavia.itempickup.ItemPickupClient;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Outlines the pickup target and cancels item use when the client asks for it. */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    @Inject(method = "shouldEntityAppearGlowing", at = @At("HEAD"), cancellable = true)
    private void itempickup$outlineTarget(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (ItemPickupClient.isOutlined(entity)) {
            // Setting a return value at HEAD ends the method with true and skips the vanilla glow
            // check. Otherwise the vanilla result stands.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void itempickup$pickUpInsteadOfUse(CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not statically a Minecraft,
        // though at runtime this is the client instance.
        if (ItemPickupClient.blocksUse((Minecraft) (Object) this)) {
            // Skips all vanilla use-item handling for this call.
            ci.cancel();
        }
    }
}
