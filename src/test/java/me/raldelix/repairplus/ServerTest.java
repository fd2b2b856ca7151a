package me.raldelix.repairplus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the stand-in server on a temporary folder, loads the plug-in from target/classes through the
 * server's own loader, and types console lines as players do.
 */
abstract class ServerTest {

    @TempDir
    File folder;
    StandInServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /** Starts the server; config lines, when given, are written to the data folder's config.yml first. */
    String start(boolean vault, String... configLines) throws Exception {
        // A real server gives every start fresh classes; here the statics are cleared instead.
        Commands.listedPlayers.clear();
        Commands.playersPaying.clear();
        AutoRepair.askCooldown.clear();
        Main.eco = null;
        if (configLines.length > 0) {
            dataFile("config.yml").getParentFile().mkdirs();
            Files.write(dataFile("config.yml").toPath(), List.of(configLines));
        }
        output.reset();
        server = new StandInServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        if (vault) {
            server.registerEconomy();
        }
        server.loadPlugin(new File("target/classes"));
        return printed();
    }

    /** Handles the lines and returns what they printed, colour codes left out. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return printed();
    }

    String tick(int ticks) {
        output.reset();
        server.tick(ticks);
        return printed();
    }

    private String printed() {
        return output.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
    }

    File dataFile(String name) {
        return new File(folder, "plugins/RepairPlus/" + name);
    }

    /** Each expected text is printed, in this order. */
    static void assertPrinted(String printed, String... expected) {
        int from = 0;
        for (String text : expected) {
            int at = printed.indexOf(text, from);
            assertTrue(at >= 0, "expected \"" + text + "\" after position " + from + " in:\n" + printed);
            from = at + text.length();
        }
    }
}
