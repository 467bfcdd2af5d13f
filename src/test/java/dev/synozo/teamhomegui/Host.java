package dev.synozo.teamhomegui;

import consolehost.ConsoleServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs the plugin in the console server of stubs/ with a fresh server folder, as a player would. */
class Host implements AutoCloseable {
    private final File folder;
    private ByteArrayOutputStream buffer;
    private ConsoleServer server;
    private int read;

    Host(Path folder) {
        this.folder = folder.toFile();
        start();
    }

    private void start() {
        buffer = new ByteArrayOutputStream();
        server = new ConsoleServer(folder, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        server.start();
        read = 0;
    }

    /** Runs the lines and returns what they printed. */
    List<String> run(String... lines) {
        for (String line : lines) server.handle(line);
        List<String> all = buffer.toString(StandardCharsets.UTF_8).lines().toList();
        List<String> out = all.subList(Math.min(read, all.size()), all.size());
        read = all.size();
        assertTrue(out.stream().noneMatch(l -> l.startsWith("[host]")), () -> String.join("\n", out));
        return out;
    }

    /** Runs the lines and returns what they printed as one text. */
    String text(String... lines) {
        return String.join("\n", run(lines));
    }

    /** Stops the server and starts a new one on the same folder. */
    void restart() {
        server.stop();
        start();
    }

    /** Replaces text in a file of the data folder, then restarts so the plugin reads it. */
    void config(String file, String from, String to) throws IOException {
        Path path = file(file).toPath();
        String content = Files.readString(path);
        assertTrue(content.contains(from), from);
        Files.writeString(path, content.replace(from, to));
        restart();
    }

    File file(String name) {
        return new File(folder, "plugins/TeamPlugin/" + name);
    }

    @Override
    public void close() {
        server.stop();
    }
}
