package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.UUID;

/**
 * Stand-in for authlib's MinecraftSessionService. There is no session server here: a join is accepted
 * and signs nobody in; no profile can be fetched.
 */
public class MinecraftSessionService {
    public void joinServer(UUID profileId, String authenticationToken, String serverId) {}

    public ProfileResult fetchProfile(UUID profileId, boolean requireSecure) { return null; }
}
