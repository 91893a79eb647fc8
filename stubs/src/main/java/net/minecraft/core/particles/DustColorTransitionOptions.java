// Stand-in for Minecraft's DustColorTransitionOptions: dust that shifts from one colour to another.
package net.minecraft.core.particles;

public class DustColorTransitionOptions implements ParticleOptions {
    private final int fromColor;
    private final int toColor;
    private final float scale;

    public DustColorTransitionOptions(int fromColor, int toColor, float scale) {
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.scale = scale;
    }

    @Override
    public ParticleType<?> getType() {
        return ParticleTypes.DUST_COLOR_TRANSITION;
    }
}
