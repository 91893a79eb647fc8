// Stand-in for Minecraft's ColorParticleOption: a particle type with a colour.
package net.minecraft.core.particles;

/**
 * Unlike Minecraft's class, this stub keeps the colour but offers no getters to read it back.
 */
public class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final int color;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, int color) {
        this.type = type;
        this.color = color;
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int color) {
        return new ColorParticleOption(type, color);
    }

    @Override
    public ParticleType<?> getType() {
        return type;
    }
}
