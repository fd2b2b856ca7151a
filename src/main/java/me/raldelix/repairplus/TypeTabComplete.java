package me.raldelix.repairplus;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Tab completion for /repairp. Offers the sub-commands that Commands handles for /repairp.
 */
public class TypeTabComplete implements TabCompleter {

    // the sub-commands of /repairp, in the order they are offered

    private static final String[] SUBCOMMANDS = { "none", "auto", "ask", "notify", "reload", "price" };

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {

        List<String> completions = new ArrayList<>();

        // only the first argument is completed, the ones after it get nothing

        if (args.length == 1) {

            for (String subcommand : SUBCOMMANDS) {

                if (subcommand.startsWith(args[0].toLowerCase())) {
                    completions.add(subcommand);
                }

            }

        }

        return completions;

    }

}
