// Stand-in for Minecraft 1.21.1's net.minecraft.network.VarInt (plain host stand-in for this build, not the real library).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

// 7 bits per byte, high bit = more bytes follow.
public class VarInt {
    public static int read(ByteBuf buf) {
        int value = 0, shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) { buf.writeByte(value & 0x7F | 0x80); value >>>= 7; }
        buf.writeByte(value);
        return buf;
    }
}
