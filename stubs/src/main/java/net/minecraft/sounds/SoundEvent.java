// Stand-in for Minecraft's SoundEvent: the id of a sound.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvent {
    private final Identifier location;

    private SoundEvent(Identifier location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }

    public Identifier location() {
        return location;
    }
}
