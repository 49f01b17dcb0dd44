// Stand-in for Minecraft's ServerPlayer (the game's part): the player on the server's level.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_ = new MinecraftServer();

    public ServerPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }

    public Level m_284548_() { return m_9236_(); }
}
