// Stand-in for Minecraft's ServerPlayer: the server's side of the player, reached through its connection.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /** Null while the player is not connected. */
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }
}
