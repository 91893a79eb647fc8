// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns, counted in the owner's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public void addCooldown(ItemStack stack, int ticks) {
        endTicks.put(stack.getItem(), tickCount + ticks);
    }

    public boolean isOnCooldown(ItemStack stack) {
        return getRemainingTicks(stack) > 0;
    }

    public int getRemainingTicks(ItemStack stack) {
        Integer end = endTicks.get(stack.getItem());
        return end == null ? 0 : Math.max(0, end - tickCount);
    }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }

    /** Takes over another player's cooldowns, as the client copy of a player is told them. */
    public void copyFrom(ItemCooldowns other) {
        endTicks.clear();
        other.endTicks.forEach((item, end) -> endTicks.put(item, end - other.tickCount + tickCount));
    }
}
