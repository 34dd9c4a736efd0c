package com.mojang.authlib;

import com.mojang.authlib.yggdrasil.response.NameAndId;

import java.util.Optional;

/** Stand-in for authlib's GameProfileRepository: with no profile server, no name is found. */
public class GameProfileRepository {
    public Optional<NameAndId> findProfileByName(String name) { return Optional.empty(); }
}
