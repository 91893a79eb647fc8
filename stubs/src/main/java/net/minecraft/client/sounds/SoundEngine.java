// Stand-in for Minecraft's SoundEngine: the volume a sound plays at.
package net.minecraft.client.sounds;

import net.minecraft.client.Options;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

public class SoundEngine {
    private final Options options;

    public SoundEngine(Options options) {
        this.options = options;
    }

    /** The sound's own volume times its source's volume setting, clamped to 0..1. */
    public float calculateVolume(float volume, SoundSource source) {
        return Mth.clamp(volume * options.getSoundSourceVolume(source), 0.0F, 1.0F);
    }
}
