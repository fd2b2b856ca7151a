/*
 * Stand-in for a Spigot server, which no registry here serves: a plain host program, not a Minecraft
 * server. It loads the plug-in jars in plugins/, runs 20 ticks a second, and takes players' and the
 * console's lines from standard input, printing what each of them receives.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {

    private final File folder;
    private final PrintStream out;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private StandInEconomy economy;
    private long currentTick;
    private int lastTaskId;

    /** A server working in that folder (plugins/ lies under it) and printing to out. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        if (Arrays.asList(args).contains("vault")) {
            server.registerEconomy();
        }
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            // Plug-ins load and enable in file-name order, and depend, softdepend and loadbefore
            // in plugin.yml are not read, unlike Bukkit, which orders plug-ins by them.
            Arrays.sort(jars);
            for (File jar : jars) {
                server.loadPlugin(jar);
            }
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The end of the input stops the server as `stop` does.
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long start = System.nanoTime();
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (!server.handle(line)) {
                    return;
                }
            }
            server.tick(1);
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }

    /** Registers the stand-in economy as the Economy service, as Vault and an economy plug-in do. */
    public void registerEconomy() {
        economy = new StandInEconomy();
        services.put(Economy.class, economy);
    }

    /** Loads a plug-in jar (or classes folder) by its plugin.yml, with its own class loader, and enables it. */
    public JavaPlugin loadPlugin(File jar) throws Exception {
        // Each jar's loader has only the server's loader as its parent, so one plug-in cannot load
        // another plug-in's classes, which Spigot's plug-in loaders allow.
        URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
        YamlConfiguration description;
        try (Reader reader = new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
            description = YamlConfiguration.loadConfiguration(reader);
        }
        String name = description.getString("name");
        Map<String, PluginCommand> own = new HashMap<>();
        ConfigurationSection declared = description.getConfigurationSection("commands");
        if (declared != null) {
            // Only each command's label is read; aliases, permission and usage in plugin.yml are
            // ignored, so an alias is an unknown command here.
            for (String label : declared.getKeys(false)) {
                PluginCommand command = new PluginCommand(label.toLowerCase());
                own.put(command.getName(), command);
                commands.put(command.getName(), command);
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), loader, own);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Handles one console line (see the README); false once the server has stopped. */
    public boolean handle(String line) {
        line = line.trim();
        if (line.isEmpty()) {
            return true;
        }
        if (line.equals("stop")) {
            stop();
            return false;
        }
        if (line.startsWith("/")) {
            dispatch(console, line.substring(1));
            return true;
        }
        String[] words = line.split(" +");
        if (words.length < 2) {
            print("[server] unknown line: " + line);
            return true;
        }
        if (words[0].equals("join")) {
            // No join event is called, while Bukkit calls PlayerJoinEvent; a second join under the
            // same name replaces the player, with a new empty inventory.
            players.put(words[1], new StandInPlayer(this, words[1], Arrays.asList(words).subList(2, words.length)));
            print("[server] " + words[1] + " joined the game");
            return true;
        }
        StandInPlayer player = players.get(words[0]);
        if (player == null) {
            print("[server] " + words[0] + " is not online");
            return true;
        }
        String rest = line.substring(line.indexOf(' ') + 1).trim();
        try {
            if (rest.startsWith("/")) {
                dispatch(player, rest.substring(1));
            } else if (words[1].equals("tab") && words.length > 2) {
                tab(player, rest.substring(3).trim().replaceFirst("^/", ""));
            } else if (words[1].equals("hold") && words.length > 2) {
                ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()));
                if (words.length > 3) {
                    Damageable meta = (Damageable) item.getItemMeta();
                    meta.setDamage(Integer.parseInt(words[3]));
                    item.setItemMeta(meta);
                }
                player.getInventory().setItem(StandInInventory.MAIN_HAND, item);
            } else if (words[1].equals("give") && words.length > 3) {
                player.getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3])));
            } else if (words[1].equals("money") && words.length > 2) {
                if (economy == null) {
                    print("[server] no economy is registered (start with the argument vault)");
                } else {
                    economy.setBalance(player, Double.parseDouble(words[2]));
                }
            } else if (words[1].equals("gamemode") && words.length > 2) {
                player.setGameMode(GameMode.valueOf(words[2].toUpperCase()));
            } else if (words[1].equals("interact")) {
                callEvent(new PlayerInteractEvent(player));
            } else if (words[1].equals("hit")) {
                callEvent(new EntityDamageByEntityEvent(player));
            } else if (words[1].equals("click") && words.length > 2) {
                int raw = Integer.parseInt(words[2]);
                // With no menu open, the raw slot is used as the inventory slot itself; in
                // Bukkit's own-inventory view, raw slots 0 to 8 are the crafting and armour slots
                // and the hotbar is raw 36 to 44.
                StandInInventory inventory = player.getOpenInventory() != null ? player.getOpenInventory() : player.getInventory();
                // Raw slots past the menu's are the player's own: its rows (slots 9 to 35), then the hotbar (0 to 8).
                boolean own = inventory != player.getInventory() && raw >= inventory.getSize();
                int slot = own ? (raw - inventory.getSize() + 9) % 36 : raw;
                callEvent(new InventoryClickEvent(inventory, player, slot, raw, (own ? player.getInventory() : inventory).getItem(slot)));
            } else if (words[1].equals("show")) {
                show(player);
            } else {
                print("[server] unknown line: " + line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            print("[server] cannot do that: " + e.getMessage());
        }
        return true;
    }

    /** Runs the command line (without its slash) for the sender, as typed. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        // Only plug-ins' commands exist here, so built-in ones such as /help, /op or /reload are
        // unknown commands.
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    private void tab(StandInPlayer player, String commandLine) {
        // The last argument may be empty: "/repairp " completes the first argument from nothing.
        String[] words = commandLine.split(" ", -1);
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[] { "" };
        PluginCommand command = commands.get(words[0].toLowerCase());
        List<String> completions = command == null ? null : command.tabComplete(player, words[0], args);
        player.print("completions: " + (completions == null ? "" : String.join(", ", completions)));
    }

    private void show(StandInPlayer player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        Damageable meta = (Damageable) hand.getItemMeta();
        player.print("holds " + hand.getType() + (meta == null ? "" : " damage " + meta.getDamage()
                + " of " + hand.getType().getMaxDurability()));
        StringBuilder items = new StringBuilder();
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item != null) {
                items.append(" ").append(slot).append(":").append(item.getType()).append("x").append(item.getAmount());
            }
        }
        player.print("inventory:" + items);
        if (economy != null) {
            player.print("balance " + economy.getBalance(player));
        }
    }

    /** Calls every registered handler whose parameter takes this event; a failing handler is printed. */
    public void callEvent(Object event) {
        // Handlers run in registration order, since EventPriority and ignoreCancelled are not read
        // as Bukkit reads them.
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    print("[server] could not pass " + event.getClass().getSimpleName() + " to " + handler.listener.getClass().getName());
                    (e.getCause() != null ? e.getCause() : e).printStackTrace();
                }
            }
        }
    }

    /** Runs that many ticks, each running the tasks that fall due in it. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due <= currentTick) {
                    tasks.remove(task);
                    try {
                        task.runnable.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** Disables the plug-ins, last loaded first. */
    public void stop() {
        // Pending tasks and registered handlers stay in place; Bukkit cancels a plug-in's tasks
        // and unregisters its listeners when it disables it.
        for (int i = plugins.size() - 1; i >= 0; i--) {
            try {
                plugins.get(i).onDisable();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        plugins.clear();
    }

    void print(String text) {
        out.println(text);
        out.flush();
    }

    public StandInPlayer getPlayer(String name) {
        return players.get(name);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is ignored and any size is accepted; Bukkit keeps the holder for getHolder and
        // rejects a size that is not a multiple of 9 from 9 to 54.
        return new StandInInventory(size, title);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, so handlers are not tied to it and stay after it is
        // disabled.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method));
            }
        }
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task scheduled = new Task(++lastTaskId, currentTick + Math.max(1, delay), task);
        tasks.add(scheduled);
        return scheduled;
    }

    private record Handler(Listener listener, Method method) {
    }

    private record Task(int id, long due, Runnable runnable) implements BukkitTask {

        @Override
        public int getTaskId() {
            return id;
        }
    }
}
