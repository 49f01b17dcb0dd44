// Stand-in for Minecraft's Rotation (the game's part): quarter turns about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Direction m_55954_(Direction direction) {
        if (direction.m_122434_() == Direction.Axis.Y) return direction;
        int turns = ordinal() == 3 ? 3 : ordinal();
        for (int i = 0; i < turns; i++) direction = direction.clockWise();
        return direction;
    }
}
