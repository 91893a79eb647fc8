// Stand-in for Minecraft's Packet: a message from one side to the other.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
