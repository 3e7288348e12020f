/*
 * Registers the /controlspawn command tree and carries out its subcommands against the shared
 * ControlSpawnConfig.INSTANCE. The tree covers Y limits, on/off flags and whitelist/blacklist mob
 * lists for two groups, block and boost, plus a boost multiplier and a biome filter with its own
 * list and per-biome mob rules. Each executor reads its arguments from the context by node name
 * and validates ids against registries. List edits work on a copy of the config list, and the
 * config is written only once the change is valid. Executors that change lists, biome settings or
 * rules call SpawnFilter.clearCache after saving; the Y, toggle and multiplier executors save
 * without calling it.
 */
package com.example.controlspawn.command;

import com.example.controlspawn.config.ControlSpawnConfig;
import com.example.controlspawn.util.SpawnFilter;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * All members are static and every executor writes straight into ControlSpawnConfig.INSTANCE, so
 * nothing here holds state between calls.
 */
public class ControlSpawnCommand {

    /**
     * These strings are only hints: the Y, min and max arguments still accept any integer from -64
     * to 320. Every listed value lies inside that range, so no suggestion is rejected when it is
     * picked.
     */
    private static final SuggestionProvider<CommandSourceStack> Y_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.m_82970_(List.of("-64", "0", "50", "60", "63", "64", "100", "150", "200", "256", "320"), builder);

    /**
     * Suggests every key of the registry that modifyList and modifyBiomeRule later check the mob
     * against. This keeps a picked suggestion valid, as long as it is quoted because of the colon.
     */
    private static final SuggestionProvider<CommandSourceStack> MOB_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.m_82926_(BuiltInRegistries.f_256780_.m_6566_(), builder);

    // Автодополнение для биомов: все ID, теги (#...) и биомы из списка конфига.
    private static final SuggestionProvider<CommandSourceStack> BIOME_SUGGESTIONS = (ctx, builder) -> {
        // The list is rebuilt on every request from the live server registry, so it follows the
        // biomes and tags of the running world. An id that is both a registry entry and a
        // biomeList entry is added twice. Config entries are included so that ids missing from
        // this server can still be offered for removal.
        List<String> ids = new ArrayList<>();
        var registry = ctx.getSource().m_81377_().m_206579_()
                .m_175515_(Registries.f_256952_);
        registry.m_6566_().forEach(id -> ids.add(id.toString()));
        registry.m_203613_().forEach(tag -> ids.add("#" + tag.f_203868_()));
        ControlSpawnConfig.INSTANCE.biomeList.get().forEach(ids::add);
        return SharedSuggestionProvider.m_82970_(ids, builder);
    };

    /**
     * The block and boost branches are built node for node the same and differ only in the boolean
     * block passed to the shared executors. A change to one branch normally needs the mirrored
     * change in the other.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Brigadier rejects out-of-range integers before any executor runs. setSingle and setRange
        // therefore only ever see Y values from -64 to 320, and the multiplier only sees values
        // from 1 to 10.
        dispatcher.register(Commands.m_82127_("controlspawn")
                .requires(source -> source.m_6761_(2))

                // ======== БЛОКИРОВКА ========
                .then(Commands.m_82127_("block")
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("y", IntegerArgumentType.integer(-64, 320)).suggests(Y_SUGGESTIONS)
                                        .then(Commands.m_82127_("up").executes(ctx -> setSingle(ctx, true, ControlSpawnConfig.Direction.UP)))
                                        .then(Commands.m_82127_("down").executes(ctx -> setSingle(ctx, true, ControlSpawnConfig.Direction.DOWN)))
                                )
                        )
                        .then(Commands.m_82127_("range")
                                .then(Commands.m_82129_("min", IntegerArgumentType.integer(-64, 320)).suggests(Y_SUGGESTIONS)
                                        .then(Commands.m_82129_("max", IntegerArgumentType.integer(-64, 320)).suggests(Y_SUGGESTIONS)
                                                .executes(ctx -> setRange(ctx, true))
                                        )
                                )
                        )
                        .then(Commands.m_82127_("on").executes(ctx -> toggle(ctx, true, true)))
                        .then(Commands.m_82127_("off").executes(ctx -> toggle(ctx, true, false)))
                        .then(Commands.m_82127_("list")
                                .then(Commands.m_82127_("whitelist").executes(ctx -> listShow(ctx, true, true)))
                                .then(Commands.m_82127_("blacklist").executes(ctx -> listShow(ctx, true, false)))
                        )
                        .then(Commands.m_82127_("whitelist")
                                .then(Commands.m_82127_("add").then(mobArgument().executes(ctx -> modifyList(ctx, true, true, true))))
                                .then(Commands.m_82127_("remove").then(mobArgument().executes(ctx -> modifyList(ctx, true, true, false))))
                        )
                        .then(Commands.m_82127_("blacklist")
                                .then(Commands.m_82127_("add").then(mobArgument().executes(ctx -> modifyList(ctx, true, false, true))))
                                .then(Commands.m_82127_("remove").then(mobArgument().executes(ctx -> modifyList(ctx, true, false, false))))
                        )
                )

                // ======== BOOST ========
                .then(Commands.m_82127_("boost")
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("y", IntegerArgumentType.integer(-64, 320)).suggests(Y_SUGGESTIONS)
                                        .then(Commands.m_82127_("up").executes(ctx -> setSingle(ctx, false, ControlSpawnConfig.Direction.UP)))
                                        .then(Commands.m_82127_("down").executes(ctx -> setSingle(ctx, false, ControlSpawnConfig.Direction.DOWN)))
                                )
                        )
                        .then(Commands.m_82127_("range")
                                .then(Commands.m_82129_("min", IntegerArgumentType.integer(-64, 320)).suggests(Y_SUGGESTIONS)
                                        .then(Commands.m_82129_("max", IntegerArgumentType.integer(-64, 320)).suggests(Y_SUGGESTIONS)
                                                .executes(ctx -> setRange(ctx, false))
                                        )
                                )
                        )
                        .then(Commands.m_82127_("multiplier")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(1, 10))
                                        .executes(ctx -> {
                                            // Unlike setSingle and setRange, this does not turn
                                            // boostEnabled on and does not call
                                            // SpawnFilter.clearCache. Only boostMultiplier is set
                                            // and saved.
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            ControlSpawnConfig.INSTANCE.boostMultiplier.set(v);
                                            ControlSpawnConfig.INSTANCE.boostMultiplier.save();
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aМножитель boost: §e" + v + "x"), true);
                                            return 1;
                                        })
                                )
                        )
                        .then(Commands.m_82127_("on").executes(ctx -> toggle(ctx, false, true)))
                        .then(Commands.m_82127_("off").executes(ctx -> toggle(ctx, false, false)))
                        .then(Commands.m_82127_("list")
                                .then(Commands.m_82127_("whitelist").executes(ctx -> listShow(ctx, false, true)))
                                .then(Commands.m_82127_("blacklist").executes(ctx -> listShow(ctx, false, false)))
                        )
                        .then(Commands.m_82127_("whitelist")
                                .then(Commands.m_82127_("add").then(mobArgument().executes(ctx -> modifyList(ctx, false, true, true))))
                                .then(Commands.m_82127_("remove").then(mobArgument().executes(ctx -> modifyList(ctx, false, true, false))))
                        )
                        .then(Commands.m_82127_("blacklist")
                                .then(Commands.m_82127_("add").then(mobArgument().executes(ctx -> modifyList(ctx, false, false, true))))
                                .then(Commands.m_82127_("remove").then(mobArgument().executes(ctx -> modifyList(ctx, false, false, false))))
                        )
                )

                // ======== BIOME ========
                .then(Commands.m_82127_("biome")
                        .then(Commands.m_82127_("on").executes(ctx -> toggleBiome(ctx, true)))
                        .then(Commands.m_82127_("off").executes(ctx -> toggleBiome(ctx, false)))
                        .then(Commands.m_82127_("mode")
                                .then(Commands.m_82127_("whitelist").executes(ctx -> setBiomeMode(ctx, true)))
                                .then(Commands.m_82127_("blacklist").executes(ctx -> setBiomeMode(ctx, false)))
                        )
                        .then(Commands.m_82127_("list").executes(ctx -> biomeListShow(ctx)))
                        .then(Commands.m_82127_("add").then(biomeArgument().executes(ctx -> modifyBiomeList(ctx, true))))
                        .then(Commands.m_82127_("remove").then(biomeArgument().executes(ctx -> modifyBiomeList(ctx, false))))
                        .then(Commands.m_82127_("rule")
                                .then(Commands.m_82127_("add")
                                        .then(Commands.m_82129_("biome", StringArgumentType.string()).suggests(BIOME_SUGGESTIONS)
                                                .then(mobArgument().executes(ctx -> modifyBiomeRule(ctx, true))))
                                )
                                .then(Commands.m_82127_("remove")
                                        .then(Commands.m_82129_("biome", StringArgumentType.string()).suggests(BIOME_SUGGESTIONS)
                                                .then(mobArgument().executes(ctx -> modifyBiomeRule(ctx, false))))
                                )
                        )
                )

                // ======== GET ========
                .then(Commands.m_82127_("get")
                        .executes(ctx -> {
                            // Each message is built inside a supplier lambda that reads c when the
                            // text is created. The three lines therefore show the values stored at
                            // that moment, including the sizes of biomeList and biomeRules rather
                            // than their contents.
                            var c = ControlSpawnConfig.INSTANCE;
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "§eBlock: " + (c.blockEnabled.get() ? "§aвкл" : "§cвыкл") +
                                    " §7| " + dirText(c.blockDirection.get(), c.blockMinY.get(), c.blockMaxY.get())
                            ), false);
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "§eBoost: " + (c.boostEnabled.get() ? "§aвкл" : "§cвыкл") +
                                    " §7| " + dirText(c.boostDirection.get(), c.boostMinY.get(), c.boostMaxY.get()) +
                                    " §7| x" + c.boostMultiplier.get()
                            ), false);
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "§eBiomes: " + (c.biomeFilterEnabled.get() ? "§aвкл" : "§cвыкл") +
                                    " §7| режим: " + (c.biomeWhitelistMode.get() ? "§aбелый" : "§cчёрный") +
                                    " §7| биомов: §f" + c.biomeList.get().size() +
                                    " §7| правил: §f" + c.biomeRules.get().size()
                            ), false);
                            return 1;
                        })
                )

                // ======== SAVE ========
                .then(Commands.m_82127_("save")
                        .executes(ctx -> {
                            // Every executor already saves the values it sets. This call saves all
                            // seventeen config values again in one pass.
                            saveAll();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aКонфиг сохранён"), true);
                            return 1;
                        })
                )

                // ======== RELOAD ========
                .then(Commands.m_82127_("reload")
                        .executes(ctx -> {
                            // SpawnFilter.clearCache is the only step; this executor neither reads
                            // nor writes any config value.
                            SpawnFilter.clearCache();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aФильтр перечитан"), true);
                            return 1;
                        })
                )
        );
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> mobArgument() {
        // StringArgumentType.string() accepts unquoted words made only of letters, digits and _ -
        // . +. A namespaced id such as minecraft:zombie therefore has to be typed in quotes. The
        // node name "mob" must match the name that modifyList and modifyBiomeRule read.
        return Commands.m_82129_("mob", StringArgumentType.string()).suggests(MOB_SUGGESTIONS);
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> biomeArgument() {
        // The node name "biome" must match the name that modifyBiomeList and modifyBiomeRule read
        // back.
        return Commands.m_82129_("biome", StringArgumentType.string()).suggests(BIOME_SUGGESTIONS);
    }

    /**
     * For UP and DOWN only min is printed, because setSingle stores the same y in both min and
     * max. For RANGE the smaller bound is printed first even when the stored values are reversed:
     * min 100, max 50 gives 50-100. A new Direction constant needs a case here, since a switch
     * expression over an enum must cover every constant.
     */
    private static String dirText(ControlSpawnConfig.Direction dir, int min, int max) {
        return switch (dir) {
            case UP -> "§cвыше §e" + min;
            case DOWN -> "§cниже §e" + min;
            case RANGE -> "§c" + Math.min(min, max) + "§7-§c" + Math.max(min, max);
        };
    }

    /** Очищает ввод: trim и снятие обрамляющих кавычек. */
    private static String cleanId(String raw) {
        // Trimming first lets quotes surrounded by spaces still be stripped. The length check
        // leaves a lone quote character untouched, and only one pair of outer quotes is removed:
        // "minecraft:zombie" becomes minecraft:zombie.
        raw = raw.trim();
        if (raw.length() > 1 && raw.startsWith("\"") && raw.endsWith("\"")) {
            raw = raw.substring(1, raw.length() - 1);
        }
        return raw;
    }

    // ==== БЛОКИРОВКА / BOOST ====

    private static int setSingle(CommandContext<CommandSourceStack> ctx, boolean block, ControlSpawnConfig.Direction dir) {
        // The single Y value goes into both min and max, and setting a limit also switches the
        // group on. All values are set before any is saved. For example, block set 60 up stores
        // min 60, max 60, direction UP and enabled true.
        int y = IntegerArgumentType.getInteger(ctx, "y");
        if (block) {
            ControlSpawnConfig.INSTANCE.blockMinY.set(y);
            ControlSpawnConfig.INSTANCE.blockMaxY.set(y);
            ControlSpawnConfig.INSTANCE.blockDirection.set(dir);
            ControlSpawnConfig.INSTANCE.blockEnabled.set(true);
            ControlSpawnConfig.INSTANCE.blockEnabled.save();
            ControlSpawnConfig.INSTANCE.blockMinY.save();
            ControlSpawnConfig.INSTANCE.blockMaxY.save();
            ControlSpawnConfig.INSTANCE.blockDirection.save();
        } else {
            ControlSpawnConfig.INSTANCE.boostMinY.set(y);
            ControlSpawnConfig.INSTANCE.boostMaxY.set(y);
            ControlSpawnConfig.INSTANCE.boostDirection.set(dir);
            ControlSpawnConfig.INSTANCE.boostEnabled.set(true);
            ControlSpawnConfig.INSTANCE.boostEnabled.save();
            ControlSpawnConfig.INSTANCE.boostMinY.save();
            ControlSpawnConfig.INSTANCE.boostMaxY.save();
            ControlSpawnConfig.INSTANCE.boostDirection.save();
        }
        String tag = block ? "§cБлокировка" : "§aBoost";
        // The tree passes only UP or DOWN to this method, so the two-way choice covers every call
        // made here.
        String d = dir == ControlSpawnConfig.Direction.UP ? "§cвыше §e" + y : "§cниже §e" + y;
        ctx.getSource().m_288197_(() -> Component.m_237113_(tag + " §7установлен: " + d), true);
        return 1;
    }

    private static int setRange(CommandContext<CommandSourceStack> ctx, boolean block) {
        int min = IntegerArgumentType.getInteger(ctx, "min");
        int max = IntegerArgumentType.getInteger(ctx, "max");
        // The swap keeps the stored min no larger than max, so range 100 50 stores min 50 and max
        // 100, the same as range 50 100.
        if (min > max) { int t = min; min = max; max = t; }
        if (block) {
            ControlSpawnConfig.INSTANCE.blockMinY.set(min);
            ControlSpawnConfig.INSTANCE.blockMaxY.set(max);
            ControlSpawnConfig.INSTANCE.blockDirection.set(ControlSpawnConfig.Direction.RANGE);
            ControlSpawnConfig.INSTANCE.blockEnabled.set(true);
            ControlSpawnConfig.INSTANCE.blockEnabled.save();
            ControlSpawnConfig.INSTANCE.blockMinY.save();
            ControlSpawnConfig.INSTANCE.blockMaxY.save();
            ControlSpawnConfig.INSTANCE.blockDirection.save();
        } else {
            ControlSpawnConfig.INSTANCE.boostMinY.set(min);
            ControlSpawnConfig.INSTANCE.boostMaxY.set(max);
            ControlSpawnConfig.INSTANCE.boostDirection.set(ControlSpawnConfig.Direction.RANGE);
            ControlSpawnConfig.INSTANCE.boostEnabled.set(true);
            ControlSpawnConfig.INSTANCE.boostEnabled.save();
            ControlSpawnConfig.INSTANCE.boostMinY.save();
            ControlSpawnConfig.INSTANCE.boostMaxY.save();
            ControlSpawnConfig.INSTANCE.boostDirection.save();
        }
        String tag = block ? "§cБлокировка" : "§aBoost";
        // The lambda can only capture effectively final locals, and min and max may have been
        // reassigned by the swap, so they are copied first.
        int fMin = min, fMax = max;
        ctx.getSource().m_288197_(() -> Component.m_237113_(tag + " §7диапазон: §e" + fMin + " §7- §e" + fMax), true);
        return 1;
    }

    /**
     * Only the enabled flag changes. The Y limits, direction and mob lists stay as they are, so
     * toggling off and on again restores the previous behaviour.
     */
    private static int toggle(CommandContext<CommandSourceStack> ctx, boolean block, boolean on) {
        if (block) {
            ControlSpawnConfig.INSTANCE.blockEnabled.set(on);
            ControlSpawnConfig.INSTANCE.blockEnabled.save();
        } else {
            ControlSpawnConfig.INSTANCE.boostEnabled.set(on);
            ControlSpawnConfig.INSTANCE.boostEnabled.save();
        }
        String tag = block ? "§cБлокировка" : "§aBoost";
        ctx.getSource().m_288197_(() -> Component.m_237113_(tag + (on ? " §aвключён" : " §cвыключен")), true);
        return 1;
    }

    private static int listShow(CommandContext<CommandSourceStack> ctx, boolean block, boolean whitelist) {
        // getList picks one of four config values from the two flags. An empty list prints a count
        // of 0 followed by nothing.
        List<? extends String> list = getList(block, whitelist).get();
        String name = (block ? "§cBlock " : "§aBoost ") + (whitelist ? "§aбелый" : "§cчёрный");
        ctx.getSource().m_288197_(() -> Component.m_237113_(name + " §7(" + list.size() + "): §f" + String.join(", ", list)), false);
        return 1;
    }

    /**
     * Единая функция add/remove для списков блокировки/усиления. ID моба проверяется по реестру сущностей.
     */
    private static int modifyList(CommandContext<CommandSourceStack> ctx, boolean block, boolean whitelist, boolean add) {
        // The id must parse and exist in the entity registry for both add and remove. An entry
        // that no longer exists in the registry therefore cannot be removed through this command.
        String raw = cleanId(StringArgumentType.getString(ctx, "mob"));
        ResourceLocation rl = ResourceLocation.m_135820_(raw);
        if (rl == null || !BuiltInRegistries.f_256780_.m_7804_(rl)) {
            ctx.getSource().m_81352_(Component.m_237113_("§cНеизвестный моб: " + raw));
            return 0;
        }
        // The stored text is the parsed id rather than the raw input. An unqualified id is stored
        // in its namespaced form, so zombie and minecraft:zombie count as the same entry.
        String mobId = rl.toString();

        ForgeConfigSpec.ConfigValue<List<? extends String>> configValue = getList(block, whitelist);
        // All edits happen on this copy, and the config only sees them through set after the
        // duplicate or missing check has passed.
        List<String> list = new ArrayList<>(configValue.get());
        boolean changed;

        if (add) {
            // A duplicate add returns 0 before anything is set or saved, so the config file is not
            // rewritten.
            if (list.contains(mobId)) {
                ctx.getSource().m_81352_(Component.m_237113_("§c" + mobId + " уже в списке"));
                return 0;
            }
            changed = list.add(mobId);
        } else {
            // List.remove(Object) deletes only the first match. If a hand-edited file holds the
            // same id twice, one copy stays after a remove.
            changed = list.remove(mobId);
            if (!changed) {
                ctx.getSource().m_81352_(Component.m_237113_("§c" + mobId + " нет в списке"));
                return 0;
            }
        }

        // Both failure paths have already returned, so changed is true here and the method reaches
        // the final return with 1.
        if (changed) {
            configValue.set(list);
            configValue.save();
            SpawnFilter.clearCache();
        }

        String tag = (block ? "§cBlock " : "§aBoost ") + (whitelist ? "§aбелый" : "§cчёрный");
        String action = add ? "§7добавлен в " : "§7удалён из ";
        ctx.getSource().m_288197_(() -> Component.m_237113_("§e" + mobId + " " + action + tag), true);
        return changed ? 1 : 0;
    }

    // ==== BIOME ====

    private static int toggleBiome(CommandContext<CommandSourceStack> ctx, boolean on) {
        // The flag is saved before the cache is cleared, so whatever SpawnFilter rebuilds
        // afterwards reads the new value.
        ControlSpawnConfig.INSTANCE.biomeFilterEnabled.set(on);
        ControlSpawnConfig.INSTANCE.biomeFilterEnabled.save();
        SpawnFilter.clearCache();
        ctx.getSource().m_288197_(() -> Component.m_237113_("§aФильтр биомов " + (on ? "§aвключён" : "§cвыключен")), true);
        return 1;
    }

    /**
     * The mode decides how biomeList is read: whitelist allows only the listed biomes, blacklist
     * allows all except them. The list itself is not touched.
     */
    private static int setBiomeMode(CommandContext<CommandSourceStack> ctx, boolean whitelist) {
        ControlSpawnConfig.INSTANCE.biomeWhitelistMode.set(whitelist);
        ControlSpawnConfig.INSTANCE.biomeWhitelistMode.save();
        SpawnFilter.clearCache();
        ctx.getSource().m_288197_(() -> Component.m_237113_("§aРежим биомов: " + (whitelist ? "§aбелый (только в списке)" : "§cчёрный (кроме списка)")), true);
        return 1;
    }

    private static int biomeListShow(CommandContext<CommandSourceStack> ctx) {
        // Rules are joined with a grey semicolon, not a comma, because each rule already contains
        // commas between its mob ids.
        List<? extends String> list = ControlSpawnConfig.INSTANCE.biomeList.get();
        List<? extends String> rules = ControlSpawnConfig.INSTANCE.biomeRules.get();
        ctx.getSource().m_288197_(() -> Component.m_237113_("§eБиомы §7(" + list.size() + "): §f" + String.join(", ", list)), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_("§eПравила §7(" + rules.size() + "): §f" + String.join(" §7; §f", rules)), false);
        return 1;
    }

    /**
     * Добавляет/удаляет биом (или тег '#tag') в общий список biomeList.
     * Валидация: конкретный биом обязан существовать в реестре сервера; тег проверяется формально.
     */
    private static int modifyBiomeList(CommandContext<CommandSourceStack> ctx, boolean add) {
        // Three inputs are accepted. "#ns:path" is stored as a tag after a syntax check only. A
        // plain id is stored as is when it is a biome in the server registry, or, on remove, when
        // it is already in biomeList. A plain id naming an existing biome tag is stored with a '#'
        // prefix. For example, #minecraft:is_forest is added without checking that the tag exists.
        String raw = cleanId(StringArgumentType.getString(ctx, "biome"));
        String id;
        if (raw.startsWith("#")) {
            ResourceLocation tagId = ResourceLocation.m_135820_(raw.substring(1));
            if (tagId == null) {
                ctx.getSource().m_81352_(Component.m_237113_("§cНеверный тег: " + raw));
                return 0;
            }
            id = "#" + tagId;
        } else {
            ResourceLocation rl = ResourceLocation.m_135820_(raw);
            if (rl == null) {
                ctx.getSource().m_81352_(Component.m_237113_("§cНеверный биом: " + raw));
                return 0;
            }
            var registry = ctx.getSource().m_81377_().m_206579_()
                    .m_175515_(Registries.f_256952_);
            // An entry already in the list can be removed even when this server lacks the biome.
            boolean known = registry.m_7804_(rl) || (!add && ControlSpawnConfig.INSTANCE.biomeList.get().contains(rl.toString()));
            if (!known) {
                // Последняя попытка — тег без '#': может, это тег.
                ResourceLocation tagId = ResourceLocation.m_135820_(raw);
                // tagId is parsed from the same text as rl, so this compares the input against the
                // registry's tag names. A match is stored as "#" + tagId, so a later remove with
                // the same plain input reaches this same branch and finds the entry.
                if (tagId == null || registry.m_203613_().noneMatch(t -> t.f_203868_().equals(tagId))) {
                    ctx.getSource().m_81352_(Component.m_237113_("§cНеизвестный биом: " + raw));
                    return 0;
                }
                id = "#" + tagId;
            } else {
                id = rl.toString();
            }
        }

        ForgeConfigSpec.ConfigValue<List<? extends String>> configValue = ControlSpawnConfig.INSTANCE.biomeList;
        List<String> list = new ArrayList<>(configValue.get());
        boolean changed;

        if (add) {
            // As in modifyList, a duplicate returns 0 before anything is saved, and remove deletes
            // only the first matching entry.
            if (list.contains(id)) {
                ctx.getSource().m_81352_(Component.m_237113_("§c" + id + " уже в списке"));
                return 0;
            }
            changed = list.add(id);
        } else {
            changed = list.remove(id);
            if (!changed) {
                ctx.getSource().m_81352_(Component.m_237113_("§c" + id + " нет в списке"));
                return 0;
            }
        }

        // changed is always true at this point, because both failure paths return earlier. The
        // save and the cache clear therefore run on every successful edit.
        if (changed) {
            configValue.set(list);
            configValue.save();
            SpawnFilter.clearCache();
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("§e" + id + (add ? " §7добавлен в список биомов" : " §7удалён из списка биомов")), true);
        return changed ? 1 : 0;
    }

    /**
     * Правило биом→моб. Хранится в списке строк biomeRules: "biome=mobId,mobId2".
     * При add: парсим существующее, добавляем моб в группу (если уже есть — ошибка),
     * при remove: удаляем. Одно значение на биом.
     */
    private static int modifyBiomeRule(CommandContext<CommandSourceStack> ctx, boolean add) {
        // Unlike modifyBiomeList, the biome is only checked for syntax here, not against the biome
        // registry, while the mob must exist in the entity registry. A '#' prefix is kept in the
        // key, so #ns:path and ns:path are separate rules.
        String biomeRaw = cleanId(StringArgumentType.getString(ctx, "biome"));
        String mobRaw   = cleanId(StringArgumentType.getString(ctx, "mob"));

        ResourceLocation mobRl = ResourceLocation.m_135820_(mobRaw);
        if (mobRl == null || !BuiltInRegistries.f_256780_.m_7804_(mobRl)) {
            ctx.getSource().m_81352_(Component.m_237113_("§cНеизвестный моб: " + mobRaw));
            return 0;
        }
        ResourceLocation biomeRl = ResourceLocation.m_135820_(biomeRaw.startsWith("#") ? biomeRaw.substring(1) : biomeRaw);
        if (biomeRl == null) {
            ctx.getSource().m_81352_(Component.m_237113_("§cНеверный биом: " + biomeRaw));
            return 0;
        }
        String biomeKey = (biomeRaw.startsWith("#") ? "#" : "") + biomeRl;
        String mobId = mobRl.toString();

        ForgeConfigSpec.ConfigValue<List<? extends String>> configValue = ControlSpawnConfig.INSTANCE.biomeRules;
        List<String> rules = new ArrayList<>(configValue.get());
        String existingKey = null;
        String existingMobs = "";
        // Rules with no '=' or an empty key are skipped. The key is trimmed before comparing, and
        // only the first rule with a matching key is merged. A later rule with the same key is
        // left untouched.
        for (String rule : rules) {
            int eq = rule.indexOf('=');
            if (eq <= 0) continue;
            if (rule.substring(0, eq).trim().equals(biomeKey)) {
                existingKey = rule;
                existingMobs = rule.substring(eq + 1);
                break;
            }
        }

        // The matched rule is taken out and, on success, added again at the end. For example,
        // rules [a=x, b=y] after adding z to a become [b=y, a=x,z].
        List<String> mobs = new ArrayList<>();
        if (existingKey != null) {
            // Blank pieces are dropped and the rest trimmed, so a stored value "x, ,y" is
            // rewritten as "x,y" whenever the rule is saved again.
            for (String m : existingMobs.split(",")) {
                if (!m.isBlank()) mobs.add(m.trim());
            }
            rules.remove(existingKey);
        }

        if (add) {
            if (mobs.contains(mobId)) {
                // The removed rule is put back before returning. rules is a local copy that is not
                // saved on this path, so the config keeps its previous value.
                rules.add(existingKey == null ? biomeKey + "=" + mobId : existingKey);
                ctx.getSource().m_81352_(Component.m_237113_("§c" + mobId + " уже запрещён в " + biomeKey));
                return 0;
            }
            mobs.add(mobId);
        } else {
            // Without a matching rule, mobs is empty and the remove fails, so removing from a
            // biome that has no rule reports an error.
            if (!mobs.remove(mobId)) {
                if (existingKey != null) rules.add(existingKey);
                ctx.getSource().m_81352_(Component.m_237113_("§c" + mobId + " не запрещён в " + biomeKey));
                return 0;
            }
        }

        // Removing the last mob drops the rule entirely instead of leaving an empty value. For
        // example, a=x with x removed leaves no entry for a.
        if (!mobs.isEmpty()) {
            rules.add(biomeKey + "=" + String.join(",", mobs));
        }

        // The whole rules list is written back in its new order, and the cache is cleared after
        // the save.
        configValue.set(rules);
        configValue.save();
        SpawnFilter.clearCache();

        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "§e" + mobId + (add ? " §7запрещён в §e" : " §7разрешён в §e") + biomeKey), true);
        return 1;
    }

    // ==== helpers ====

    private static ForgeConfigSpec.ConfigValue<List<? extends String>> getList(boolean block, boolean whitelist) {
        // The two flags map onto four separate config values. listShow and modifyList both go
        // through this method, so they always read and edit the same list for the same flags.
        if (block) {
            return whitelist ? ControlSpawnConfig.INSTANCE.blockWhitelist : ControlSpawnConfig.INSTANCE.blockBlacklist;
        }
        return whitelist ? ControlSpawnConfig.INSTANCE.boostWhitelist : ControlSpawnConfig.INSTANCE.boostBlacklist;
    }

    private static void saveAll() {
        // Each value is saved one by one, in the same grouping as the command tree: block, then
        // boost, then biome.
        var c = ControlSpawnConfig.INSTANCE;
        c.blockEnabled.save();
        c.blockMinY.save();
        c.blockMaxY.save();
        c.blockDirection.save();
        c.blockWhitelist.save();
        c.blockBlacklist.save();
        c.boostEnabled.save();
        c.boostMinY.save();
        c.boostMaxY.save();
        c.boostDirection.save();
        c.boostMultiplier.save();
        c.boostWhitelist.save();
        c.boostBlacklist.save();
        c.biomeFilterEnabled.save();
        c.biomeWhitelistMode.save();
        c.biomeList.save();
        c.biomeRules.save();
    }
}
