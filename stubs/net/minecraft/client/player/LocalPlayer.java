// Stand-in for Minecraft's LocalPlayer: the client's side of the player, the camera, and what the player is shown.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }

    public void sendOverlayMessage(Component message) {
        System.out.println("overlay: " + message.getString());
    }

    public void swing(InteractionHand hand, SwingAnimation animation, boolean sendToServer) {
        System.out.println("swing " + hand);
    }
}
