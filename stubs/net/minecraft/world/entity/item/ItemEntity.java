// Stand-in for Minecraft's ItemEntity: a dropped stack that a player picks up by touching it once its delay is over.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    /** A delay that never counts down. */
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private final ItemStack item;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item, int pickupDelay) {
        super(level, UUID.randomUUID(), 0.25F, 0.25F);
        setPos(x, y, z);
        this.item = item;
        this.pickupDelay = pickupDelay;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    public void setPickUpDelay(int pickupDelay) {
        this.pickupDelay = pickupDelay;
    }

    public void tick() {
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
    }

    /** The player's inventory takes what fits once the delay is over; an emptied item is removed. */
    public void playerTouch(Player player) {
        int count = item.getCount();
        if (pickupDelay == 0 && player.getInventory().add(item)) {
            System.out.println("picked up " + (count - item.getCount()) + " " + item.getId() + " from " + super.toString());
            if (item.isEmpty()) {
                discard();
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + " " + item + " delay " + pickupDelay;
    }
}
