// Stand-in for Minecraft's Camera: placed at the player's eyes, looking where the player looks.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yaw;
    private float xRot;

    public void setup(Entity entity) {
        position = entity.getEyePosition(1.0F);
        yaw = entity.getYRot();
        xRot = entity.getXRot();
    }

    public Vec3 position() {
        return position;
    }

    public float yaw() {
        return yaw;
    }

    public float xRot() {
        return xRot;
    }
}
