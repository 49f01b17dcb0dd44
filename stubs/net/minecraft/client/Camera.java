// Stand-in for Minecraft's Camera (the game's part): at the player's eyes, looking where the player faces.
package net.minecraft.client;

import org.joml.Vector3f;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public final class Camera {
    public Vec3 m_90583_() { return Minecraft.m_91087_().f_91074_.m_146892_(); }

    public Vector3f m_253058_() {
        Direction facing = Minecraft.m_91087_().f_91074_.getFacing();
        return new Vector3f(facing.m_122436_().m_123341_(), 0, facing.m_122436_().m_123343_());
    }

    public Vector3f m_252775_() {
        Vector3f look = m_253058_();
        return new Vector3f(look.z(), 0, -look.x());
    }

    public Vector3f m_253028_() { return new Vector3f(0, 1, 0); }
}
