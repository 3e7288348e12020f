/*
 * End-to-end JUnit 5 tests for the spawn-control mod. Each test gets a new Main rooted at a fresh
 * temporary directory and sends it console lines through run. It then checks one of three things:
 * the text replies, the outcome word of a spawn line ("denied", "spawned" or "cancelled"), or the
 * TOML file written under config. Some tests set values directly on the static
 * ControlSpawnConfig.INSTANCE. Others build a second Main on the same directory to see which
 * values a new start reports.
 */
package com.example.controlspawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.controlspawn.config.ControlSpawnConfig;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the mod as the stand-in server loads it, with console lines. */
class ControlSpawnTest {
    /**
     * JUnit supplies a new empty directory for each test, so every test starts by writing the
     * config file from scratch.
     */
    @TempDir
    Path dir;
    private Main server;

    @BeforeEach
    void start() throws Exception {
        // Constructing Main is enough to load the mod: the first test reads the config file and
        // runs a command right after this, with nothing else called.
        server = new Main(dir);
    }

    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // Replies are joined with nothing in between; each keeps its own trailing newline, which
        // the exact-match assertions below include.
        for (String line : lines) out.append(server.run(line));
        return out.toString();
    }

    private String spawn(String type, String mob, int y, String biome) {
        // For example, ("natural", "zombie", 150, "plains") sends "spawn natural minecraft:zombie
        // 150 minecraft:plains". The reply is trimmed so it compares equal to the bare outcome
        // word.
        return server.run("spawn " + type + " minecraft:" + mob + " " + y + " minecraft:" + biome).trim();
    }

    private String zombie(int y, String biome) {
        return spawn("natural", "zombie", y, biome);
    }

    private String file() throws Exception {
        // Forge names a COMMON config after the mod id with a -common.toml suffix, in the config
        // folder.
        return Files.readString(dir.resolve("config/controlspawn-common.toml"));
    }

    @Test
    void startWritesConfigWithCommentsAndRegistersCommand() throws Exception {
        String file = file();
        // The section comment must sit as a # line directly above its [block] header.
        assertTrue(file.contains("#Блокировка спавна\n[block]"), file);
        assertTrue(file.contains("[boost]") && file.contains("[biomes]") && file.contains("direction = \"RANGE\""), file);
        // Defaults: the block zone is off and covers heights above 100 ("выкл" is off, "выше" is
        // above).
        assertTrue(run("controlspawn get").startsWith("Block: выкл | выше 100\n"));
    }

    @Test
    void heightBlockDeniesNaturalSpawnsInZone() {
        run("controlspawn block on");
        // With the default zone above 100, a natural zombie at 150 is inside and denied and one at
        // 64 is outside. A spawn egg is not natural, so it passes even at 150.
        assertEquals("denied", zombie(150, "plains"));
        assertEquals("spawned", zombie(64, "plains"));
        assertEquals("spawned", spawn("spawn_egg", "zombie", 150, "plains"));
    }

    @Test
    void manualAndOtherSpawnTypesAreNeverDenied() {
        run("controlspawn block on", "controlspawn block blacklist add zombie");
        for (String type : new String[]{"spawn_egg", "spawner", "command", "bucket", "mob_summoned", "triggered",
                "dispenser", "breeding", "jockey", "event", "conversion"}) {
            // Even a blacklisted zombie inside the zone spawns for each of these types, while
            // chunk_generation is denied like a natural spawn.
            assertEquals("spawned", spawn(type, "zombie", 150, "plains"), type);
        }
        assertEquals("denied", spawn("chunk_generation", "zombie", 150, "plains"));
    }

    @Test
    void blockWhitelistExemptsFromZoneButNotFromBlacklist() {
        run("controlspawn block on");
        // Bat spawns inside the zone because it is already on the block whitelist; adding it again
        // is refused in refusedEditsLeaveConfigFileUnchanged.
        assertEquals("spawned", spawn("natural", "bat", 150, "plains"));
        run("controlspawn block blacklist add bat");
        assertEquals("denied", spawn("natural", "bat", 150, "plains"));
        // Height 0 is outside the zone, so this denial comes from the blacklist alone: the
        // blacklist wins over the whitelist at any height.
        assertEquals("denied", spawn("natural", "bat", 0, "plains"));
    }

    @Test
    void rangeZoneTakesItsBoundsInEitherOrder() {
        run("controlspawn block on");
        ControlSpawnConfig.INSTANCE.blockDirection.set(ControlSpawnConfig.Direction.RANGE);
        ControlSpawnConfig.INSTANCE.blockMinY.set(120);
        ControlSpawnConfig.INSTANCE.blockMaxY.set(80);
        // Min 120 and max 80 are swapped, yet 100 is denied, so the zone is read as 80 to 120.
        // Heights 130 and 79 lie outside it.
        assertEquals("denied", zombie(100, "plains"));
        assertEquals("spawned", zombie(130, "plains"));
        assertEquals("spawned", zombie(79, "plains"));
    }

    @Test
    void biomeFilterAllowsOrDeniesListedBiomesAndTags() {
        // The tag is quoted because '#' and ':' are not allowed in an unquoted word.
        run("controlspawn biome add \"#minecraft:is_forest\"", "controlspawn biome add desert", "controlspawn biome on");
        // The filter starts in whitelist mode, so birch_forest passes through the is_forest tag
        // and plains, which is unlisted, is denied.
        assertEquals("spawned", zombie(64, "birch_forest"));
        assertEquals("denied", zombie(64, "plains"));
        run("controlspawn biome mode blacklist");
        // Blacklist mode inverts the lists: the tag and desert now deny, and plains passes.
        assertEquals("denied", zombie(64, "birch_forest"));
        assertEquals("spawned", zombie(64, "plains"));
        assertEquals("denied", zombie(64, "desert"));
    }

    @Test
    void biomeRulesDenyTheirMobsEvenWithFilterOff() {
        run("controlspawn biome rule add desert zombie", "controlspawn biome rule add \"#minecraft:is_forest\" creeper");
        // Each rule denies one mob in one biome or tag while the filter stays off. Zombie is
        // denied only in desert, and creeper only in forest biomes.
        assertEquals("denied", zombie(64, "desert"));
        assertEquals("spawned", spawn("natural", "skeleton", 64, "desert"));
        assertEquals("spawned", zombie(64, "plains"));
        assertEquals("denied", spawn("natural", "creeper", 64, "forest"));
        assertEquals("spawned", spawn("natural", "creeper", 64, "plains"));
    }

    @Test
    void boostZoneKeepsBoostedMobsInside() {
        run("controlspawn boost on");
        // The default boost zone is 60 to 100; while boost is on, a boosted mob outside it is
        // denied.
        assertEquals("denied", zombie(150, "plains"));
        assertEquals("spawned", zombie(80, "plains"));
        run("controlspawn boost blacklist add zombie");
        // A blacklisted mob is no longer held in the boost zone.
        assertEquals("spawned", zombie(150, "plains"));
        run("controlspawn boost whitelist add creeper");
        // Once the boost whitelist has an entry, only listed mobs are held in the zone: creeper is
        // denied at 150 and skeleton is not.
        assertEquals("denied", spawn("natural", "creeper", 150, "plains"));
        assertEquals("spawned", spawn("natural", "skeleton", 150, "plains"));
    }

    @Test
    void finalizeSpawnIsCancelledBySameRules() {
        run("controlspawn block on", "controlspawn biome rule add desert zombie");
        // Patrol and structure spawns report "cancelled" instead of "denied" but are judged by the
        // same block zone and biome rules. The reinforcement at 64 is outside the zone.
        assertEquals("cancelled", spawn("patrol", "zombie", 150, "plains"));
        assertEquals("spawned", spawn("reinforcement", "zombie", 64, "plains"));
        assertEquals("cancelled", spawn("structure", "zombie", 64, "desert"));
    }

    @Test
    void setAndRangeSetZoneSwitchOnAndSave() throws Exception {
        // "set 50 down" switches block on with a zone below 50; the file shows the threshold saved
        // as minY.
        run("controlspawn block set 50 down");
        assertEquals("denied", zombie(40, "plains"));
        assertEquals("spawned", zombie(60, "plains"));
        assertTrue(file().contains("enabled = true\n\t#Нижняя граница (или порог для UP/DOWN)\n\tminY = 50"), file());
        assertTrue(file().contains("direction = \"DOWN\""), file());
        // The bounds are given high first, but they are saved ascending as minY 20 and maxY 100.
        run("controlspawn boost range 100 20");
        assertTrue(run("controlspawn get").contains("Boost: вкл | 20-100"));
        assertTrue(file().contains("minY = 20\n\t#Верхняя граница (используется только в режиме RANGE)\n\tmaxY = 100"), file());
    }

    @Test
    void onAndOffSwitchSections() {
        run("controlspawn block on", "controlspawn block off");
        assertEquals("spawned", zombie(150, "plains"));
        run("controlspawn boost on");
        assertEquals("denied", zombie(150, "plains"));
        run("controlspawn boost off");
        assertEquals("spawned", zombie(150, "plains"));
    }

    @Test
    void mobListsNormaliseIdsAndRefuseDuplicatesAndUnknownMobs() {
        assertEquals("minecraft:zombie добавлен в Block чёрный\n", run("controlspawn block blacklist add zombie"));
        // A bare id gains the minecraft: prefix, so the quoted full id counts as a duplicate. The
        // full id is quoted because ':' cannot appear in an unquoted word.
        assertEquals("minecraft:zombie уже в списке\n", run("controlspawn block blacklist add \"minecraft:zombie\""));
        assertEquals("Неизвестный моб: dragonx\n", run("controlspawn boost whitelist add dragonx"));
        assertEquals("Block чёрный (1): minecraft:zombie\n", run("controlspawn block list blacklist"));
        run("controlspawn block blacklist remove zombie");
        // The list line shows the count in brackets, followed by entries separated by commas.
        assertEquals("Block чёрный (0): \n", run("controlspawn block list blacklist"));
    }

    @Test
    void refusedEditsLeaveConfigFileUnchanged() throws Exception {
        String before = file();
        // Each edit is refused: bat is already whitelisted, dragonx is not a mob, nowhere is not a
        // biome, and the desert zombie rule does not exist.
        run("controlspawn block whitelist add bat", "controlspawn block whitelist add dragonx",
                "controlspawn biome add nowhere", "controlspawn biome rule remove desert zombie");
        assertEquals(before, file());
    }

    @Test
    void multiplierIsStoredSavedAndShown() throws Exception {
        run("controlspawn boost multiplier 7");
        assertTrue(run("controlspawn get").contains("| x7"));
        assertTrue(file().contains("multiplier = 7"));
        // The upper bound of 10 is enforced while the argument is parsed, so the reply is the
        // argument error rather than a mod message.
        assertEquals("Integer must not be more than 10, found 11\n", run("controlspawn boost multiplier 11"));
    }

    @Test
    void biomeOnOffAndModeAreSaved() throws Exception {
        run("controlspawn biome add desert", "controlspawn biome mode blacklist", "controlspawn biome on");
        // The enabled line followed by the "#true - мобы" comment pins the match to the biomes
        // section.
        assertTrue(file().contains("enabled = true\n\t#true - мобы"), file());
        assertTrue(file().contains("whitelistMode = false"), file());
        assertEquals("denied", zombie(64, "desert"));
        run("controlspawn biome off");
        assertEquals("spawned", zombie(64, "desert"));
    }

    @Test
    void biomeListChecksIdsAndStoresBareTagsWithHash() {
        // "minecraft:is_forest" names a tag and not a biome, so it is stored with a leading #;
        // desert is stored as a biome id. The listing keeps the order the entries were added.
        run("controlspawn biome add \"minecraft:is_forest\"", "controlspawn biome add desert");
        assertEquals("Неизвестный биом: nowhere\n", run("controlspawn biome add nowhere"));
        assertTrue(run("controlspawn biome list").startsWith("Биомы (2): #minecraft:is_forest, minecraft:desert\n"));
        run("controlspawn biome remove desert");
        assertTrue(run("controlspawn biome list").startsWith("Биомы (1): #minecraft:is_forest\n"));
    }

    @Test
    void biomeRulesAreAddedAndRemovedPerMob() {
        run("controlspawn biome rule add desert zombie", "controlspawn biome rule add desert creeper",
                "controlspawn biome rule remove desert zombie");
        // Removing the zombie rule leaves the creeper rule for the same biome in place.
        assertTrue(run("controlspawn biome list").endsWith("Правила (1): minecraft:desert=minecraft:creeper\n"));
        assertEquals("spawned", zombie(64, "desert"));
        assertEquals("minecraft:zombie не запрещён в minecraft:desert\n", run("controlspawn biome rule remove desert zombie"));
    }

    @Test
    void getShowsOneLinePerSection() {
        // "range 20 10" switches block on with the zone 10 to 20. Boost and the biome filter keep
        // their defaults: off, 60 to 100, x3, and whitelist mode ("белый").
        run("controlspawn block range 20 10", "controlspawn biome rule add desert zombie");
        assertEquals("Block: вкл | 10-20\nBoost: выкл | 60-100 | x3\nBiomes: выкл | режим: белый | биомов: 0 | правил: 1\n",
                run("controlspawn get"));
    }

    @Test
    void saveWritesEveryValueAndValuesSurviveRestart() throws Exception {
        run("controlspawn block set 30 down", "controlspawn biome rule add desert zombie");
        // This value is set directly, not by a command, so the save command is what writes it to
        // the file.
        ControlSpawnConfig.INSTANCE.boostMinY.set(42);
        assertEquals("Конфиг сохранён\n", run("controlspawn save"));
        server = new Main(dir);
        // The second Main, opened on the same directory, still reports the block zone, the boost
        // minimum and the desert rule.
        assertTrue(run("controlspawn get").startsWith("Block: вкл | ниже 30\nBoost: выкл | 42-100"));
        assertEquals("denied", zombie(64, "desert"));
    }

    @Test
    void reloadClearsRuleCache() {
        run("controlspawn biome rule add desert zombie");
        assertEquals("denied", zombie(64, "desert"));
        // The rule still denies after reload, so reload re-reads the rules rather than dropping
        // them.
        assertEquals("Фильтр перечитан\n", run("controlspawn reload"));
        assertEquals("denied", zombie(64, "desert"));
    }

    @Test
    void tabCompletesLiteralsHeightsMobsBiomesAndTags() {
        // A trailing tab asks for completions of the last, partly typed word; the completions come
        // back one per line and sorted.
        assertEquals("biome\nblock\nboost\n", run("controlspawn b\t"));
        assertTrue(run("controlspawn block set \t").contains("\n100\n"));
        assertEquals("minecraft:zombie\n", run("controlspawn block whitelist add zo\t"));
        run("controlspawn biome add \"#custom:tag\"");
        String biomes = run("controlspawn biome add \t");
        // Tags sort before plain biome ids because '#' sorts before letters; a tag added to the
        // list appears among the completions.
        assertTrue(biomes.contains("#custom:tag\n#minecraft:is_forest\n") && biomes.contains("minecraft:plains\n"), biomes);
    }

    @Test
    void invalidOrMissingConfigValuesBecomeDefaults() throws Exception {
        // minY 999 and direction SIDEWAYS are invalid, so they fall back to defaults, and the
        // unprefixed "plains" entry in the biome list is dropped.
        Files.writeString(dir.resolve("config/controlspawn-common.toml"), "[block]\nminY = 999\ndirection = \"SIDEWAYS\"\n"
                + "whitelist = [\"bat\"]\n[biomes]\nlist = [\"plains\"]\n");
        server = new Main(dir);
        assertTrue(run("controlspawn get").startsWith("Block: выкл | выше 100\nBoost: выкл | 60-100 | x3\n"));
        // Loading rewrites the file: bare bat becomes minecraft:bat, and the biome list is left
        // empty.
        assertTrue(file().contains("whitelist = [\"minecraft:bat\"]") && file().contains("list = []"), file());
    }

    @Test
    void sourceBelowLevelTwoDoesNotSeeCommand() throws Exception {
        StringBuilder out = new StringBuilder();
        // A level 1 source does not see the command at all, so parsing fails.
        assertThrows(CommandSyntaxException.class, () ->
                server.dispatcher.execute("controlspawn get", new CommandSourceStack(server.server, 1, out::append)));
        server.dispatcher.execute("controlspawn get", new CommandSourceStack(server.server, 2, out::append));
        assertTrue(out.toString().contains("Block:"));
    }
}
