/*
 * Test helpers that bring up the JavaFX toolkit and the schedule server once per JVM, reset the
 * database between tests, and drive views. startServer runs the server on a background thread,
 * then uses waitFor to poll until its port accepts a socket. onFx moves work onto the FX thread
 * and blocks for its result, so tests can read or change nodes from the test thread. Both start
 * methods are synchronized and guarded by flags, so only the first call does any work.
 */
package com.example.schedulerapp;

import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the JavaFX toolkit and the scheduling server once for all tests, and waits on both.
 */
final class TestSupport {
    private static boolean fxStarted;
    private static boolean serverStarted;

    static synchronized void startFx() {
        if (!fxStarted) {
            Platform.startup(() -> {});
            // Keeps the toolkit alive when the last window closes, so later tests can still post
            // work with runLater.
            Platform.setImplicitExit(false);
            fxStarted = true;
        }
    }

    /** Starts ScheduleServer.main on port 8989 against the database that schema.sql creates. */
    static synchronized void startServer() throws Exception {
        if (!serverStarted) {
            Thread server = new Thread(() -> {
                try {
                    ScheduleServer.main(new String[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Daemon, so the server thread does not keep the JVM alive after the tests finish.
            server.setDaemon(true);
            server.start();
            waitFor(() -> {
                // A successful connect means the server is listening; any failure counts as not
                // ready yet.
                try (Socket probe = new Socket("localhost", ScheduleServer.PORT)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            serverStarted = true;
        }
    }

    static void emptyTables() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/scheduler", "root", "");
             Statement statement = c.createStatement()) {
            statement.executeUpdate("DELETE FROM shifts");
            statement.executeUpdate("DELETE FROM Employees");
        }
    }

    static <T> T onFx(Callable<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                // Any Throwable is caught and passed to the future, so get rethrows it here inside
                // an ExecutionException.
                result.complete(work.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        // Waits at most 10 seconds; a stuck FX thread shows up as a TimeoutException.
        return result.get(10, TimeUnit.SECONDS);
    }

    interface Condition {
        boolean met() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        // 100 tries with 100 ms sleeps gives about 10 seconds. The condition is checked before
        // each sleep, so a condition that is already true returns at once, and exceptions from met
        // propagate.
        for (int i = 0; i < 100; i++) {
            if (condition.met()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("condition not met in 10 s");
    }

    /** A mouse click, as the views bind their MouseEvent handlers with onMouseClicked. */
    static void click(Node node) {
        // A single primary click at coordinates 0,0.
        node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    static Button button(Parent root, String text) {
        // Throws NoSuchElementException when no button has exactly this text.
        return (Button) root.lookupAll(".button").stream()
                .filter(node -> ((Button) node).getText().equals(text)).findFirst().orElseThrow();
    }
}
