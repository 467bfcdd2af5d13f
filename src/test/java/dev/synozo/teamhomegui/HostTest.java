package dev.synozo.teamhomegui;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Each test gets a fresh console server with the plugin enabled and Alice, Bob and Carol online. */
abstract class HostTest {
    @TempDir Path folder;
    Host host;

    @BeforeEach
    void start() {
        host = new Host(folder);
        host.run("join Alice", "join Bob", "join Carol");
    }

    @AfterEach
    void stop() {
        host.close();
    }
}
