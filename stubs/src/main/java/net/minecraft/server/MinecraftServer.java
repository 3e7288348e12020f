// Stand-in for Minecraft's MinecraftServer: the part that commands reach.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;

public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();

    /** registryAccess */
    public RegistryAccess m_206579_() {
        return registryAccess;
    }
}
