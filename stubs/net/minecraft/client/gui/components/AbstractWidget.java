// Stand-in for Minecraft's AbstractWidget: a widget with a message, an active state and a tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean active = true;
    protected final Component message;
    private Tooltip tooltip;

    protected AbstractWidget(Component message) {
        this.message = message;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    /** What a click does; nothing for widgets that aren't buttons. */
    public void onClick() {
    }

    protected String text() {
        return message.getString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " \"" + text() + "\"" + (active ? "" : " inactive");
    }
}
