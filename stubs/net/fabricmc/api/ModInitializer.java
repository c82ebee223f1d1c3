/* Stand-in for the Fabric loader's entrypoint interface; nothing here runs it. */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
