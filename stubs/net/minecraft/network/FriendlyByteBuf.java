// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf with varints and UTF-8 strings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public boolean isReadable() { return source.isReadable(); }
    public int readableBytes() { return source.readableBytes(); }
    public byte readByte() { return source.readByte(); }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public boolean readBoolean() { return source.readBoolean(); }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeByte(int value) { source.writeByte(value); return this; }
    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }
    public FriendlyByteBuf writeLong(long value) { source.writeLong(value); return this; }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130070_(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Only the encoded byte count is limited, and the error is IllegalArgumentException;
        // Minecraft also rejects strings over 32767 characters and throws netty's
        // EncoderException.
        if (bytes.length > 32767 * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + 32767 * 3 + ")");
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    // Reads a string of at most maxLength characters (maxLength * 3 encoded bytes).
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // Bad lengths throw IllegalArgumentException or IndexOutOfBoundsException here;
        // Minecraft's buffer throws netty's DecoderException instead.
        if (length > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > source.readableBytes()) throw new IndexOutOfBoundsException("String length " + length + " exceeds readable bytes " + source.readableBytes());
        String value = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.readerIndex(source.readerIndex() + length);
        if (value.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }
}
