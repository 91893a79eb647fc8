// Stand-in for Minecraft's ParticleOptions: a particle to add, of some type.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
