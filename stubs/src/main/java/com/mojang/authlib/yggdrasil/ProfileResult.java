package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.GameProfile;

/** Stand-in for authlib's ProfileResult: a fetched profile. */
public record ProfileResult(GameProfile profile) {}
