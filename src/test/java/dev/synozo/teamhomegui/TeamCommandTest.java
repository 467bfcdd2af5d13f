package dev.synozo.teamhomegui;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The /team jobs, run as players through the console server. */
class TeamCommandTest {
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

    @Test
    void helpListsTheCommandsForNoWordAndAnUnknownWord() {
        String help = host.text("Alice /team");
        assertTrue(help.contains("[Alice] &e/team create <name>"), help);
        assertTrue(help.contains("/team home "), help);
        assertEquals(help, host.text("Alice /team fly"));
    }
}
