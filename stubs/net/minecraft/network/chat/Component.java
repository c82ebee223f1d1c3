/* Stand-in for Minecraft's chat component: text that the console prints plain. */
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
