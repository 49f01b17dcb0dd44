// Stand-in for Minecraft's CompoundTag (the game's part): named values, written to and read from bytes.
package net.minecraft.nbt;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Uses its own byte layout, not the game's NBT format.
 */
public final class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public void m_128350_(String key, float value) { values.put(key, value); }
    public void m_128347_(String key, double value) { values.put(key, value); }
    public void m_128379_(String key, boolean value) { values.put(key, value); }
    public void m_128359_(String key, String value) { values.put(key, value); }
    public void m_128362_(String key, UUID value) { values.put(key, value); }

    public boolean m_128441_(String key) { return values.containsKey(key); }
    /**
     * Only a stored UUID counts; the game checks for a four-int array.
     */
    public boolean m_128403_(String key) { return values.get(key) instanceof UUID; }
    /**
     * Null for a missing key; the game throws.
     */
    public UUID m_128342_(String key) { return (UUID) values.get(key); }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    /**
     * A boolean reads 0 here; the game stores it as a byte, reading 1 for true.
     */
    public long m_128454_(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public float m_128457_(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0F; }
    public double m_128459_(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0D; }
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean b && b; }

    /** Each entry as its key, a type byte and the value. */
    public void write(ByteBuf out) {
        out.writeInt(values.size());
        values.forEach((key, value) -> {
            writeString(out, key);
            if (value instanceof Integer i) { out.writeByte(0); out.writeInt(i); }
            else if (value instanceof Long l) { out.writeByte(1); out.writeLong(l); }
            else if (value instanceof Float f) { out.writeByte(2); out.writeFloat(f); }
            else if (value instanceof Double d) { out.writeByte(3); out.writeDouble(d); }
            else if (value instanceof Boolean b) { out.writeByte(4); out.writeBoolean(b); }
            else if (value instanceof String s) { out.writeByte(5); writeString(out, s); }
            else { UUID u = (UUID) value; out.writeByte(6); out.writeLong(u.getMostSignificantBits()); out.writeLong(u.getLeastSignificantBits()); }
        });
    }

    public static CompoundTag read(ByteBuf in) {
        CompoundTag tag = new CompoundTag();
        for (int count = in.readInt(); count > 0; count--) {
            String key = readString(in);
            tag.values.put(key, switch (in.readByte()) {
                case 0 -> in.readInt();
                case 1 -> in.readLong();
                case 2 -> in.readFloat();
                case 3 -> in.readDouble();
                case 4 -> in.readBoolean();
                case 5 -> readString(in);
                // Unknown type bytes read as a UUID; the game fails on them.
                default -> new UUID(in.readLong(), in.readLong());
            });
        }
        return tag;
    }

    private static void writeString(ByteBuf out, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.writeBytes(bytes);
    }

    private static String readString(ByteBuf in) {
        byte[] bytes = new byte[in.readInt()];
        in.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
