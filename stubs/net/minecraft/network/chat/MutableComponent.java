/* Stand-in for Minecraft's mutable chat component; its colour is dropped by the plain-text console. */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) {
        this.text = new StringBuilder(text);
    }

    public MutableComponent withStyle(ChatFormatting style) {
        return this;
    }

    public MutableComponent append(Component sibling) {
        text.append(sibling.getString());
        return this;
    }

    @Override
    public String getString() {
        return text.toString();
    }
}
