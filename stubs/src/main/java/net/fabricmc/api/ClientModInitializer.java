package net.fabricmc.api;

/** Stand-in for Fabric Loader's ClientModInitializer (the host is not available here). */
public interface ClientModInitializer {
    void onInitializeClient();
}
