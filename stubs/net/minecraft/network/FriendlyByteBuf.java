// Plain stand-in for Minecraft.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;
import java.nio.charset.StandardCharsets;

/** A netty buffer with the game's var-int and UTF-8 string encodings. */
public class FriendlyByteBuf extends WrappedByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    public FriendlyByteBuf(ByteBuf source) { super(source); }

    /** Seven bits per byte, low bits first; the top bit says another byte follows. */
    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeVarInt(int value) { writeVarInt(this, value); return this; }
    public int readVarInt() { return readVarInt(this); }

    /** The UTF-8 byte count as a var-int, then the bytes. */
    public FriendlyByteBuf writeUtf(String s) {
        if (s.length() > MAX_STRING_LENGTH) throw new IllegalArgumentException("String too big (" + s.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int len = readVarInt();
        // Unlike the game, which also rejects a decoded string over 32767 characters, only the
        // byte count is checked here.
        if (len < 0 || len > MAX_STRING_LENGTH * 3) throw new IllegalArgumentException("Bad string length " + len);
        byte[] bytes = new byte[len];
        readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
