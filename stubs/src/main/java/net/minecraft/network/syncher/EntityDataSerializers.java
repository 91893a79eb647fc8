// Stand-in for Minecraft's EntityDataSerializers: the kinds of synched value the mod uses.
package net.minecraft.network.syncher;

import org.joml.Vector3fc;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Vector3fc> VECTOR3 = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>();
}
