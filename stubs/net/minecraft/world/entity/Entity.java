// Stand-in for Minecraft's Entity (the game's part): an id, a level, a position and a horizontal facing.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid;
    private final Level level;
    private Vec3 position = new Vec3(0.5, 0, 0.5);
    private Direction facing = Direction.NORTH;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    public Vec3 m_20182_() { return position; }
    /**
     * Eye height fixed at 1.62 here; the game uses each entity's own eye height.
     */
    public Vec3 m_146892_() { return position.m_82520_(0, 1.62, 0); }
    public Direction getFacing() { return facing; }

    public void moveTo(Vec3 position, Direction facing) {
        this.position = position;
        this.facing = facing;
    }

    public double m_20275_(double x, double y, double z) {
        return position.m_82546_(new Vec3(x, y, z)).m_82556_();
    }
}
