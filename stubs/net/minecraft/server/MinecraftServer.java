// Stand-in for Minecraft's MinecraftServer (the game's part): runs the work it is handed on the server's next tick.
package net.minecraft.server;

import java.util.concurrent.Executor;

import standin.Launcher;

public class MinecraftServer implements Executor {
    @Override
    public void execute(Runnable task) { Launcher.SERVER_TASKS.add(task); }
}
