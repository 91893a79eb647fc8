// Stand-in for Minecraft's DamageSources: the damage sources a level hands out.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource fellOutOfWorld = new DamageSource("outOfWorld");

    public DamageSource fellOutOfWorld() {
        return fellOutOfWorld;
    }
}
