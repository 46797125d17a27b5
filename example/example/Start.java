// The start: boots the mod in the stand-in game and runs each line of standard input as the player's command.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Start {
    public static void main(String[] args) throws Exception {
        Host host = Host.boot(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        host.login(args.length > 1 ? args[1] : "Steve");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            host.type(line.strip());
        }
        host.stop();
    }
}
