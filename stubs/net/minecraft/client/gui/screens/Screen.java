// Stand-in for Minecraft's Screen: a titled page of widgets, laid out again by init() whenever it is opened,
// rebuilt or resized.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    /**
     * Only records the widget, while Minecraft's addRenderableWidget also adds it to the lists
     * that are rendered, receive input and are narrated.
     */
    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> widgets() {
        return widgets;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("screen \"" + title.getString() + "\" " + width + "x" + height);
        for (int i = 0; i < widgets.size(); i++) {
            text.append("\n  ").append(i + 1).append(' ').append(widgets.get(i));
        }
        return text.toString();
    }
}
