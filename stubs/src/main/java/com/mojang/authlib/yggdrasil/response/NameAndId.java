package com.mojang.authlib.yggdrasil.response;

import java.util.UUID;

/** Stand-in for authlib's NameAndId: a profile id found for a name. */
public record NameAndId(UUID id, String name) {}
