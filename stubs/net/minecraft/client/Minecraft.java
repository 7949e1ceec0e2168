// Stand-in for Minecraft's client: a singleplayer game, the client and its integrated server sharing one world,
// started inside the chosen loader and driven by console commands on standard input.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final int DEFAULT_PICKUP_DELAY = 10;

    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final Level level = new Level();
    public final LocalPlayer player;
    public HitResult hitResult;
    public Screen screen;
    /**
     * Fixed at 427 by 240 until ui size changes them. The game derives these from the window size
     * and GUI scale.
     */
    public int guiWidth = 427;
    public int guiHeight = 240;
    /** The loaded mods, id to name, and the config screens their loader hands out. */
    public final Map<String, String> mods = new LinkedHashMap<>();
    public final Map<String, Function<Screen, Screen>> configScreens = new HashMap<>();
    private final MinecraftServer server = new MinecraftServer(level);
    private final ServerPlayer serverPlayer;
    private ClientPacketListener connection;
    private String lastOutlined = "";

    private Minecraft() {
        instance = this;
        UUID uuid = UUID.randomUUID();
        player = new LocalPlayer(level, uuid);
        serverPlayer = new ServerPlayer(level, uuid);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Starts the game with the mods of the given loader, then reads commands until quit or end of input. */
    public static void run(String loader, Path gameDir) throws Exception {
        Minecraft minecraft = new Minecraft();
        switch (loader) {
            case "fabric" -> FabricLoader.load(gameDir);
            case "neoforge" -> ModLoader.load(gameDir);
            default -> throw new IllegalArgumentException("Unknown loader " + loader);
        }
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        namespaces.addAll(minecraft.mods.keySet());
        Language.load(namespaces);
        minecraft.connect(true);
        System.out.println("ready: " + loader + ", mods " + minecraft.mods.keySet() + ", game directory " + gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            try {
                minecraft.command(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /**
     * Always the local player. In the game the camera can be another entity, as when a spectator
     * views through one.
     */
    public Entity getCameraEntity() {
        return player;
    }

    /** Nothing glows in the stand-in world unless a mod says so. */
    public boolean shouldEntityAppearGlowing(Entity entity) {
        return false;
    }

    /**
     * Only prints. The game would use the held item or interact with what the crosshair targets.
     */
    public void startUseItem() {
        System.out.println("use item");
    }

    /**
     * Unlike the game, the old screen gets no removed() call; only a line is printed.
     */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            System.out.println("screen closed");
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
            System.out.println("opened " + screen);
        }
    }

    private void connect(boolean modded) {
        if (connection != null) {
            disconnect();
        }
        server.getPlayerList().placeNewPlayer(serverPlayer);
        connection = new ClientPacketListener(serverPlayer, modded);
        System.out.println("connected to " + (modded ? "the integrated server" : "a server without mods"));
    }

    private void disconnect() {
        server.getPlayerList().remove(serverPlayer);
        connection = null;
        System.out.println("disconnected");
    }

    /** A server tick, a client tick, then one frame. */
    private void tick() {
        // The integrated server ticks on this thread, in step and first. In the game it runs on
        // its own thread, so here a walking pickup always happens before the client's keys for the
        // same tick are handled.
        server.tick();
        // Only the use key is drained here. The game's key handling also processes attack, hotbar
        // and other mappings.
        while (options.keyUse.consumeClick()) {
            startUseItem();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());

        gameRenderer.pick(1.0F);
        String outlined = String.join(", ", level.getEntities().stream().filter(this::shouldEntityAppearGlowing).map(Entity::toString).toList());
        if (!outlined.equals(lastOutlined)) {
            System.out.println("outlined: " + (outlined.isEmpty() ? "nothing" : outlined));
            lastOutlined = outlined;
        }
        gui.render(new GuiGraphics(this), new DeltaTracker());
    }

    private void command(String[] args) {
        switch (args[0]) {
            case "" -> {
            }
            case "spawn" -> {
                ItemEntity item = new ItemEntity(level, number(args[3]), number(args[4]), number(args[5]),
                        new ItemStack(args[1], Integer.parseInt(args[2])), args.length > 6 ? Integer.parseInt(args[6]) : DEFAULT_PICKUP_DELAY);
                level.addFreshEntity(item);
                System.out.println("spawned " + item);
            }
            case "items" -> level.getEntities().forEach(entity -> System.out.println("item " + entity));
            case "inv" -> System.out.println("inventory: " + serverPlayer.getInventory());
            case "tp" -> {
                player.setPos(number(args[1]), number(args[2]), number(args[3]));
                serverPlayer.setPos(number(args[1]), number(args[2]), number(args[3]));
            }
            case "look" -> {
                player.setRot((float) number(args[1]), (float) number(args[2]));
                serverPlayer.setRot((float) number(args[1]), (float) number(args[2]));
            }
            case "block" -> level.setBlock(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
            case "press" -> {
                InputConstants.Key key = InputConstants.getKey(args[1]);
                KeyMapping.click(key);
                KeyMapping.set(key, true);
            }
            case "release" -> KeyMapping.set(InputConstants.getKey(args[1]), false);
            case "tick" -> {
                for (int i = args.length > 1 ? Integer.parseInt(args[1]) : 1; i > 0; i--) {
                    tick();
                }
            }
            case "controls" -> options.keyMappings.forEach(mapping -> System.out.println("key " + mapping));
            case "mods" -> mods.forEach((id, name) -> System.out.println("mod " + id + " \"" + name + "\""
                    + (configScreens.containsKey(id) ? ", config screen" : ", no config screen")));
            case "config" -> {
                Function<Screen, Screen> factory = configScreens.get(args[1]);
                if (factory == null) {
                    System.out.println("no config screen for " + args[1]);
                } else {
                    setScreen(factory.apply(screen));
                }
            }
            case "screen" -> System.out.println(screen == null ? "no screen" : screen.toString());
            case "ui" -> ui(args);
            case "disconnect" -> disconnect();
            case "connect" -> connect(!(args.length > 1 && args[1].equals("vanilla")));
            default -> System.out.println("unknown command " + args[0]);
        }
    }

    private void ui(String[] args) {
        if (screen == null) {
            System.out.println("no screen");
            return;
        }
        if (args[1].equals("size")) {
            guiWidth = Integer.parseInt(args[2]);
            guiHeight = Integer.parseInt(args[3]);
            screen.init(this, guiWidth, guiHeight);
        } else {
            AbstractWidget widget = screen.widgets().get(Integer.parseInt(args[2]) - 1);
            switch (args[1]) {
                case "click" -> {
                    if (widget.active) {
                        widget.onClick();
                    } else {
                        System.out.println("inactive");
                    }
                }
                case "type" -> ((EditBox) widget).setValue(String.join(" ", Arrays.copyOfRange(args, 3, args.length)));
                case "hover" -> {
                    System.out.println("tooltip: " + (widget.getTooltip() == null ? "none" : widget.getTooltip()));
                    return;
                }
                default -> System.out.println("unknown ui command " + args[1]);
            }
        }
        if (screen != null) {
            System.out.println(screen);
        }
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }
}
