// Stand-in for Minecraft's FriendlyByteBuf (the game's part): packet fields over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    private final ByteBuf buf = Unpooled.buffer();

    /**
     * Three ints here; the game packs a position into one long.
     */
    public void m_130064_(BlockPos pos) {
        buf.writeInt(pos.m_123341_());
        buf.writeInt(pos.m_123342_());
        buf.writeInt(pos.m_123343_());
    }

    public BlockPos m_130135_() { return new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()); }

    /** Writes a string of at most maxLength characters; a longer one is refused. */
    public void m_130072_(String value, int maxLength) {
        // Throws IllegalArgumentException here, where the game throws netty's EncoderException and
        // writes the length as a VarInt.
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    public String m_130136_(int maxLength) {
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        // The game throws a DecoderException instead.
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        return value;
    }

    public void m_130103_(long value) { buf.writeLong(value); }
    public long m_130258_() { return buf.readLong(); }
    public void writeFloat(float value) { buf.writeFloat(value); }
    public float readFloat() { return buf.readFloat(); }
    public void writeDouble(double value) { buf.writeDouble(value); }
    public double readDouble() { return buf.readDouble(); }
    public void writeBoolean(boolean value) { buf.writeBoolean(value); }
    public boolean readBoolean() { return buf.readBoolean(); }
    public void writeByte(int value) { buf.writeByte(value); }
    public byte readByte() { return buf.readByte(); }
    public void m_130079_(CompoundTag tag) { tag.write(buf); }
    public CompoundTag m_130260_() { return CompoundTag.read(buf); }
}
