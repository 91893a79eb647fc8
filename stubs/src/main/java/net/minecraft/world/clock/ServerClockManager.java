// Stand-in for Minecraft's ServerClockManager: the total ticks of each world clock, advancing one
// per server tick.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;

public class ServerClockManager {
    private final Map<WorldClock, Long> totals = new HashMap<>();

    public long getTotalTicks(Holder<WorldClock> clock) {
        return totals.getOrDefault(clock.value(), 0L);
    }

    public void setTotalTicks(Holder<WorldClock> clock, long ticks) {
        totals.put(clock.value(), ticks);
    }

    public void tick() {
        totals.replaceAll((clock, ticks) -> ticks + 1);
    }

    public Packet<?> createFullSyncPacket() {
        return new ClockSyncPacket(new HashMap<>(totals));
    }

    /** The clocks' totals as the client is told them. */
    public record ClockSyncPacket(Map<WorldClock, Long> totals) implements Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {
    }
}
