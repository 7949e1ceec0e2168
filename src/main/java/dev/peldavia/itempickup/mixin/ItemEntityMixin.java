package dev.peldavia.itempickup.mixin;

import dev.peldavia.itempickup.ItemPickup;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Stops item entities from being collected on touch when the player shouldn't pick up on touch. */
@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {

    /**
     * Runs at the head, so cancelling skips vanilla's whole touch-collection logic for that
     * player.
     */
    @Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
    private void itempickup$noPickupOnTouch(Player player, CallbackInfo ci) {
        if (!ItemPickup.picksUpOnTouch(player)) {
            ci.cancel();
        }
    }
}
