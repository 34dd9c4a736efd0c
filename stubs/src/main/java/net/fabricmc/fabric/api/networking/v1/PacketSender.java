package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for Fabric API's PacketSender: passed to connection events; nothing is sent here. */
public interface PacketSender {
}
