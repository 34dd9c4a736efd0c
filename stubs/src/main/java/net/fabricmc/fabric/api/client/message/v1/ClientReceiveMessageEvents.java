package net.fabricmc.fabric.api.client.message.v1;

import java.time.Instant;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_7471;

/** Stand-in for Fabric API's ClientReceiveMessageEvents. */
public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {}

    public static final Event<Chat> CHAT = EventFactory.createArrayBacked(Chat.class,
            callbacks -> (message, signedMessage, sender, params, receptionTimestamp) -> {
                for (Chat c : callbacks)
                    c.onReceiveChatMessage(message, signedMessage, sender, params, receptionTimestamp);
            });

    public static final Event<Game> GAME = EventFactory.createArrayBacked(Game.class,
            callbacks -> (message, overlay) -> {
                for (Game c : callbacks) c.onReceiveGameMessage(message, overlay);
            });

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(class_2561 message, class_7471 signedMessage, GameProfile sender,
                class_2556.class_7602 params, Instant receptionTimestamp);
    }

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(class_2561 message, boolean overlay);
    }
}
