/*
 * Exposes an item entity's private pickup delay counter through a read-only generated getter, for
 * code outside the entity.
 */
package dev.peldavia.itempickup.mixin;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemEntity.class)
public interface ItemEntityAccessor {
    @Accessor("pickupDelay")
    int itempickup$getPickupDelay();
}
