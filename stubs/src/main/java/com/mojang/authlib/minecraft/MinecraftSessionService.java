package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for authlib's MinecraftSessionService. There is no session server here: a join is accepted
 * and recorded, and no profile can be fetched.
 */
public class MinecraftSessionService {
    /** A recorded join: the profile, the access token and the server id. */
    public record Join(UUID profileId, String accessToken, String serverId) {}

    private final List<Join> joins = new ArrayList<>();

    public void joinServer(UUID profileId, String authenticationToken, String serverId) {
        synchronized (joins) {
            joins.add(new Join(profileId, authenticationToken, serverId));
        }
    }

    public ProfileResult fetchProfile(UUID profileId, boolean requireSecure) { return null; }

    /** Stand-in only: the joins made so far, oldest first. */
    public List<Join> standInJoins() {
        synchronized (joins) {
            return new ArrayList<>(joins);
        }
    }
}
