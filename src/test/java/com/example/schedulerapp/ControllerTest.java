/*
 * Clicks through the client's screens against a real server and database. JavaFX and the server
 * are started once. Before each test the tables are emptied, the shared date is reset to today,
 * and a login stage is opened through ScheduleApp. Each UI action runs on the JavaFX thread
 * through onFx. Changes that depend on server replies are awaited with waitFor, because replies
 * arrive on a ReceiveThread and views redraw later through Platform.runLater. After each test
 * every open stage is closed.
 */
package com.example.schedulerapp;

import java.lang.reflect.Field;
import java.net.Socket;
import java.time.LocalDate;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.example.schedulerapp.TestSupport.button;
import static com.example.schedulerapp.TestSupport.click;
import static com.example.schedulerapp.TestSupport.onFx;
import static com.example.schedulerapp.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The client's screens as ScheduleApp opens them, clicked through against the running server.
 */
class ControllerTest {
    private Stage stage;

    @BeforeAll
    static void start() throws Exception {
        TestSupport.startFx();
        TestSupport.startServer();
    }

    @BeforeEach
    void openLogin() throws Exception {
        TestSupport.emptyTables();
        // Model.date is static and shared by every Model and view, so date moves from earlier
        // tests would carry over without this reset.
        Model.date = LocalDate.now();
        stage = onFx(() -> {
            Stage login = new Stage();
            new ScheduleApp().start(login);
            return login;
        });
    }

    @AfterEach
    void closeWindows() throws Exception {
        onFx(() -> {
            // The stages are copied into a list first, because closing a stage removes it from the
            // live window list being streamed.
            Window.getWindows().stream().filter(window -> window instanceof Stage).toList()
                    .forEach(window -> ((Stage) window).close());
            return null;
        });
    }

    private Parent root() {
        return stage.getScene().getRoot();
    }

    private Node center() {
        // After login the root is a BorderPane, and the current screen is in its center.
        return ((BorderPane) root()).getCenter();
    }

    /** Adds an employee, and a shift of theirs today, through a Model of its own; returns the id. */
    private static int addEmployeeWithShiftToday() throws Exception {
        // A separate Model adds the data, so the screen under test only learns of it from the
        // server.
        Model seed = new Model("localhost", ScheduleServer.PORT);
        seed.addEmployee("Ann", "Lee");
        waitFor(() -> seed.employeeSize() == 1);
        int id = seed.getIDbyIndex(0);
        seed.addShift(id, LocalDate.now().toString(), 900, 1130);
        // shifts keeps the indicator at index 0, so a size of 2 means one shift.
        waitFor(() -> seed.shifts.size() == 2);
        // Closes the seed Model's socket, so the server thread serving it ends.
        seed.logOut();
        return id;
    }

    private void login(String id, String buttonText) throws Exception {
        onFx(() -> {
            ((TextField) root().lookup("#loginField")).setText(id);
            click(button(root(), buttonText));
            return null;
        });
    }

    private long shiftsShown() throws Exception {
        return onFx(() -> ((ScheduleView) center()).contents.getChildren().stream()
                .filter(node -> node instanceof ShiftButton).count());
    }

    private String currentDate() throws Exception {
        return onFx(() -> ((Label) root().lookup("#currentDateText")).getText());
    }

    @Test
    void managerNavigatesAddsAndRemovesAShiftThenLogsOut() throws Exception {
        addEmployeeWithShiftToday();
        login("1", "Manager login");
        assertInstanceOf(DailyView.class, onFx(this::center));
        // The count is polled because the view draws only after the shift list arrives and the
        // redraw queued by runLater has run.
        waitFor(() -> shiftsShown() == 1);
        assertEquals("Current Date: " + LocalDate.now(), currentDate());
        onFx(() -> {
            button(root(), "Weekly").fire();
            // In the weekly view ">" moves the shared date forward one day, as the next assertion
            // checks.
            click(button(root(), ">"));
            return null;
        });
        assertInstanceOf(WeeklyView.class, onFx(this::center));
        assertEquals("Current Date: " + LocalDate.now().plusDays(1), currentDate());
        onFx(() -> {
            click(button(root(), "Daily"));
            // "<" returns the date to today before the Add Shift popup opens.
            click(button(root(), "<"));
            button(root(), "Add Shift").fire();
            return null;
        });
        assertEquals("Current Date: " + LocalDate.now(), currentDate());

        onFx(() -> {
            // The popup is found as the only window other than the test's own stage.
            Parent popup = Window.getWindows().stream().filter(window -> window != stage)
                    .map(window -> window.getScene().getRoot()).findFirst().orElseThrow();
            click(popup.lookup("#addShiftSubmitButton")); // nothing chosen: not sent
            ComboBox<?> employee = (ComboBox<?>) popup.lookup("#addShiftEmployeeBox");
            click(employee);
            employee.getSelectionModel().select(0);
            ((DatePicker) popup.lookup("#addShiftDatePicker")).setValue(LocalDate.now());
            ComboBox<?> start = (ComboBox<?>) popup.lookup("#addShiftStartTimeBox");
            click(start);
            start.getSelectionModel().select(2); // 0900
            ComboBox<?> end = (ComboBox<?>) popup.lookup("#addShiftEndTimeBox");
            click(end);
            end.getSelectionModel().select(7); // 1130
            click(popup.lookup("#addShiftSubmitButton"));
            return null;
        });
        // Two buttons: the seeded shift and the one just submitted, with the same times.
        waitFor(() -> shiftsShown() == 2);

        onFx(() -> {
            ScheduleView view = (ScheduleView) center();
            // Firing the first shift button opens the dropShift popup; for a manager it offers
            // Remove Shift.
            view.contents.getChildren().stream().filter(node -> node instanceof ShiftButton)
                    .map(node -> (ShiftButton) node).findFirst().orElseThrow().fire();
            button((Parent) view.dropShift.getContent().get(0), "Remove Shift").fire();
            return null;
        });
        waitFor(() -> shiftsShown() == 1);

        // The Model is read before logging out, because after logout the center no longer holds a
        // ScheduleView.
        Model model = onFx(() -> ((ScheduleView) center()).model);
        logoutTo("Logout");
        // socket is a private field, read by reflection to check that logOut closed it.
        Field socket = Model.class.getDeclaredField("socket");
        socket.setAccessible(true);
        assertTrue(((Socket) socket.get(model)).isClosed());
    }

    private String viewedEmployees() throws Exception {
        return onFx(() -> {
            // View is clicked on every poll so that the text area is refilled from the latest
            // list.
            click(button(root(), "View"));
            return ((TextArea) root().lookup("#employees")).getText();
        });
    }

    @Test
    void staffManagerAddsViewsAndRemovesEmployees() throws Exception {
        login("1", "Manager login");
        onFx(() -> {
            click(button(root(), "Staff"));
            ((TextField) root().lookup("#addFirstName")).setText("Bob");
            ((TextField) root().lookup("#addLastName")).setText("Ray");
            click(button((Parent) center(), "Add"));
            return null;
        });
        // Each employee is shown as first and last name, so a single employee gives exactly "Bob
        // Ray".
        waitFor(() -> viewedEmployees().equals("Bob Ray"));

        onFx(() -> {
            click(button(root(), "Remove"));
            click(button((Parent) center(), "Remove")); // nothing chosen: not sent
            ComboBox<?> box = (ComboBox<?>) root().lookup("#removeEmployeeBox");
            click(box);
            box.getSelectionModel().select(0);
            click(button((Parent) center(), "Remove"));
            return null;
        });
        waitFor(() -> viewedEmployees().isEmpty());
    }

    private void logoutTo(String buttonText) throws Exception {
        onFx(() -> {
            click(button(root(), buttonText));
            return null;
        });
        // The login field being found shows that the login screen is back.
        assertTrue(onFx(() -> root().lookup("#loginField") != null));
    }

    @Test
    void employeeSeesScheduleWeekAndPaystubInOwnWindowThenLogsOut() throws Exception {
        int id = addEmployeeWithShiftToday();
        // The employee logs in with the id returned by the seed, so the shift added today is
        // theirs.
        login(String.valueOf(id), "Employee login");
        onFx(() -> {
            button(root(), "Schedule").fire();
            return null;
        });
        assertInstanceOf(DailyView.class, onFx(this::center));
        // The left-side buttons show while a schedule is on screen and are hidden on the paystub,
        // as the last check confirms.
        assertTrue(onFx(() -> root().lookup("#leftSideButtons").isVisible()));
        waitFor(() -> shiftsShown() == 1);

        onFx(() -> {
            button(root(), "Weekly").fire();
            return null;
        });
        assertInstanceOf(WeeklyView.class, onFx(this::center));
        waitFor(() -> shiftsShown() == 1);

        onFx(() -> {
            button(root(), "Paystub").fire();
            return null;
        });
        assertTrue(onFx(() -> !(center() instanceof ScheduleView) && !root().lookup("#leftSideButtons").isVisible()));
        logoutTo("Logout");
    }
}
