package dev.peldavia.itempickup.mixin;

import dev.peldavia.itempickup.ItemPickupClient;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Outlines the pickup target and cancels item use when the client asks for it. */
@Mixin(class_310.class)
public abstract class MinecraftMixin {

    @Inject(method = "method_27022", at = @At("HEAD"), cancellable = true)
    private void itempickup$outlineTarget(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // Returning true forces the outline for the pickup target, and other entities fall through
        // to vanilla's own test.
        if (ItemPickupClient.isOutlined(entity)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
    private void itempickup$pickUpInsteadOfUse(CallbackInfo ci) {
        // When the client blocks use, cancelling at the head skips vanilla's whole item use for
        // this press.
        if (ItemPickupClient.blocksUse((class_310) (Object) this)) {
            ci.cancel();
        }
    }
}
