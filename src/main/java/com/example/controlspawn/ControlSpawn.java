/*
 * Mod entry point: the constructor registers the COMMON config spec with Forge and subscribes this
 * instance to the Forge event bus. Its RegisterCommandsEvent handler then passes each new
 * dispatcher to ControlSpawnCommand.register, so the command tree is added every time commands are
 * registered.
 */
package com.example.controlspawn;

import com.example.controlspawn.command.ControlSpawnCommand;
import com.example.controlspawn.config.ControlSpawnConfig;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod("controlspawn")
public class ControlSpawn {

    public ControlSpawn() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ControlSpawnConfig.SPEC);
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ControlSpawnCommand.register(event.getDispatcher());
    }
}
