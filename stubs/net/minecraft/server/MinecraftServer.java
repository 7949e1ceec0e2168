// Stand-in for Minecraft's integrated server: ages items, lets connected players touch them, then ends its tick
// through both loaders' tick events.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Level level;
    private final PlayerList playerList = new PlayerList(this);

    public MinecraftServer(Level level) {
        this.level = level;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void tick() {
        for (Entity entity : level.getEntities()) {
            if (entity instanceof ItemEntity item) {
                item.tick();
            }
        }
        // Touching runs in one server pass here, while Minecraft has each player's own tick gather
        // entities in this inflated box and touch them.
        for (ServerPlayer player : playerList.getPlayers()) {
            for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(1.0, 0.5, 1.0), Entity::isAlive)) {
                item.playerTouch(player);
            }
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
