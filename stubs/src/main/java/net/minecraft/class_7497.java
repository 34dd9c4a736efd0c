package net.minecraft;

import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.minecraft.MinecraftSessionService;

/** Stand-in for Minecraft's ApiServices (class_7497): the session service and the profile repository. */
public record class_7497(MinecraftSessionService comp_837, GameProfileRepository comp_839) {}
