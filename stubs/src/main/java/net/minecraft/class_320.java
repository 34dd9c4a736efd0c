package net.minecraft;

import java.util.Optional;
import java.util.UUID;

/** Stand-in for Minecraft's Session (class_320): the signed-in account's name, id and access token. */
public class class_320 {
    private final String username;
    private final UUID uuid;
    private final String accessToken;
    /**
     * These two are kept but never read here, while Minecraft's session has getters for both.
     */
    private final Optional<String> xuid;
    private final Optional<String> clientId;

    public class_320(String username, UUID uuid, String accessToken, Optional<String> xuid, Optional<String> clientId) {
        this.username = username;
        this.uuid = uuid;
        this.accessToken = accessToken;
        this.xuid = xuid;
        this.clientId = clientId;
    }

    public String method_1676() { return username; }

    public UUID method_44717() { return uuid; }

    public String method_1674() { return accessToken; }
}
