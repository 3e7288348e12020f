// Stand-in for the Minecraft/Forge dedicated server: loads the mods on the class path as Forge does and takes console lines.
package net.minecraft.server;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

public class Main {
    public final MinecraftServer server = new MinecraftServer();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Starts a server whose working folder is dir. */
    public Main(Path dir) throws Exception {
        MinecraftForge.EVENT_BUS.clear();
        ModLoadingContext context = ModLoadingContext.get();
        context.configs.clear();
        ClassLoader loader = Main.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            CommentedConfig modsToml;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                modsToml = TomlFormat.instance().createParser().parse(reader);
            }
            // Mods are read from class-path folders (the build's classes), not from jars.
            Path root = Path.of(url.toURI()).getParent().getParent();
            List<Class<?>> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.filter(f -> f.toString().endsWith(".class")).<Class<?>>map(f -> load(loader, root, f)).toList();
            }
            for (Config mod : modsToml.<List<Config>>get("mods")) {
                String modId = mod.get("modId");
                Class<?> main = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)
                        && c.getAnnotation(Mod.class).value().equals(modId)).findFirst()
                        .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class for mod " + modId + " in " + root));
                context.activeModId = modId;
                main.getDeclaredConstructor().newInstance();
                for (Class<?> c : classes) {
                    Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(modId)) MinecraftForge.EVENT_BUS.register(c);
                }
            }
        }
        for (ModConfig config : context.configs) {
            // Every type, SERVER and CLIENT too, is loaded from config/ when the server starts;
            // Forge keeps SERVER configs in each world's serverconfig folder and loads CLIENT ones
            // only on the client.
            Path file = dir.resolve("config").resolve(config.getFileName());
            Files.createDirectories(file.getParent());
            config.spec().setConfig(CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build());
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static Class<?> load(ClassLoader loader, Path root, Path file) {
        String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
        try {
            return Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one console line and returns what it printed, without colour codes. */
    public String run(String line) {
        StringBuilder out = new StringBuilder();
        CommandSourceStack console = new CommandSourceStack(server, 4, text -> out.append(text).append('\n'));
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            if (command.endsWith("\t")) {
                String typed = command.substring(0, command.length() - 1);
                dispatcher.getCompletionSuggestions(typed, console).join().getList().forEach(s -> out.append(s).append('\n'));
            } else if (command.startsWith("spawn ")) {
                out.append(spawn(command.trim().split(" +"))).append('\n');
            } else if (!command.isBlank()) {
                dispatcher.execute(command.trim(), console);
            }
        } catch (CommandSyntaxException e) {
            out.append(e.getMessage()).append('\n');
        }
        return out.toString().replaceAll("§.", "");
    }

    /** spawn <spawn type> <entity id> <y> <biome id>: a mob at (0.5, y, 0.5) in a level of that biome. */
    private String spawn(String[] words) {
        String usage = "Usage: spawn <spawn type> <entity id> <y> <biome id>";
        if (words.length != 5) return usage;
        MobSpawnType type;
        double y;
        try {
            type = MobSpawnType.valueOf(words[1].toUpperCase(Locale.ROOT));
            y = Double.parseDouble(words[3]);
        } catch (IllegalArgumentException e) {
            return usage;
        }
        ResourceLocation mobId = ResourceLocation.m_135820_(words[2]);
        EntityType<?> entityType = mobId == null ? null : BuiltInRegistries.f_256780_.get(mobId);
        if (entityType == null) return "Unknown entity: " + words[2];
        ResourceLocation biomeId = ResourceLocation.m_135820_(words[4]);
        Holder<Biome> biome = biomeId == null ? null : RegistryAccess.BIOMES.holder(biomeId);
        if (biome == null) return "Unknown biome: " + words[4];

        Mob mob = new Mob(entityType, 0.5, y, 0.5);
        ServerLevel level = new ServerLevel(biome);
        if (type == MobSpawnType.NATURAL || type == MobSpawnType.CHUNK_GENERATION || type == MobSpawnType.SPAWNER) {
            MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(mob, level, type);
            MinecraftForge.EVENT_BUS.post(check);
            // Only DENY stops the spawn: DEFAULT and ALLOW both go on, because no vanilla
            // placement or spawn rules are checked here.
            if (check.getResult() == Event.Result.DENY) return "denied";
        }
        MobSpawnEvent.FinalizeSpawn finalize = new MobSpawnEvent.FinalizeSpawn(mob, level, type, 0.5, y, 0.5);
        MinecraftForge.EVENT_BUS.post(finalize);
        return finalize.isSpawnCancelled() ? "cancelled" : "spawned";
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Main main = new Main(Path.of(""));
        out.println("Server started; type stop to end");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            out.print(main.run(line));
        }
    }
}
