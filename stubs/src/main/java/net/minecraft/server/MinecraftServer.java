// Stand-in for Minecraft's MinecraftServer: an overworld with a day clock and a nether without one,
// the players, the world clock, and the commands built when the server starts.
package net.minecraft.server;

import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.level.dimension.DimensionType;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final ServerLevel overworld;
    private final ServerLevel nether;
    private final Commands commands;

    /** A server whose day clock starts at the given total ticks. */
    public MinecraftServer(long dayTime) {
        Holder<WorldClock> clock = Holder.direct(WorldClock.OVERWORLD);
        clockManager.setTotalTicks(clock, dayTime);
        overworld = new ServerLevel(this, new DimensionType(Optional.of(clock)));
        nether = new ServerLevel(this, new DimensionType(Optional.empty()));
        commands = new Commands(Commands.CommandSelection.INTEGRATED);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel nether() {
        return nether;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld, nether);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    /** One server tick: the clock advances, then every level ticks its entities. */
    public void tick() {
        clockManager.tick();
        for (ServerLevel level : getAllLevels()) {
            level.tick();
        }
    }
}
