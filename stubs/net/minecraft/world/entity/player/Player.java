// Stand-in for Minecraft's Player: a 0.6 x 1.8 entity with eyes at 1.62 and an inventory.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory();

    protected Player(Level level, UUID uuid) {
        super(level, uuid, 0.6F, 1.8F);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isSpectator() {
        return false;
    }

    @Override
    protected float getEyeHeight() {
        return 1.62F;
    }
}
