/*
 * Tests the two schedule views and the shift details popup. A local ServerSocket on a free port
 * accepts the Model's connection and stands in for the server. It never writes, so the lists set
 * by hand are never replaced, and the test reads the requests the view sends back. Each test draws
 * a view and reads its shift buttons' grid positions and headers, or fires buttons and checks the
 * popup's choices.
 */
package com.example.schedulerapp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.example.schedulerapp.TestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * DailyView, WeeklyView and the shift details popup, over a Model whose requests this test reads.
 */
class ScheduleViewTest {
    private ServerSocket server;
    private Socket connection;
    private Model model;

    @BeforeAll
    static void startFx() {
        TestSupport.startFx();
    }

    @BeforeEach
    void connectModel() throws Exception {
        // Port 0 makes the system pick a free port.
        server = new ServerSocket(0);
        model = new Model("localhost", server.getLocalPort());
        // Accepting here completes the Model's connection and gives the test the server end, so it
        // can read requests.
        connection = server.accept();
        model.employees = new ArrayList<>(List.of("allEmployees", "4.Ann.Lee", "9.Bob.Ray"));
        model.shifts = new ArrayList<>(List.of("allShifts",
                "4.2026-02-02.930.1200.1",
                "9.2026-02-02.800.900.2",
                "9.2026-02-03.800.900.3",
                "4.2026-02-01.800.1000.4",
                "4.2026-02-07.1200.1300.5",
                "4.2026-02-08.800.900.6"));
        model.setThisEmployee(4);
        // Employee 4 is the user. Monday 2 February 2026 puts the week at 1 to 7 February.
        model.dateJump(LocalDate.of(2026, 2, 2));
    }

    @AfterEach
    void close() throws Exception {
        connection.close();
        server.close();
    }

    /** Draws the view and returns "column row rowSpan shiftID" for each of its shift buttons. */
    private static List<String> drawnShifts(ScheduleView view) throws Exception {
        // draw queues its work with runLater, and runnables run in the order queued, so the lookup
        // inside onFx sees the finished grid.
        view.draw();
        return onFx(() -> view.contents.getChildren().stream().filter(node -> node instanceof ShiftButton)
                .map(node -> GridPane.getColumnIndex(node) + " " + GridPane.getRowIndex(node) + " "
                        + GridPane.getRowSpan(node) + " " + ((ShiftButton) node).getShift().getShiftID())
                .collect(Collectors.toList()));
    }

    private static String header(ScheduleView view, int column) {
        return view.contents.getChildren().stream()
                .filter(node -> GridPane.getRowIndex(node) == 0 && GridPane.getColumnIndex(node) == column)
                .map(node -> ((Label) node).getText()).findFirst().orElseThrow();
    }

    @Test
    void dailyViewPutsEachShiftInItsEmployeesColumn() throws Exception {
        DailyView view = new DailyView();
        view.setModel(model);
        // Only 2 February's shifts show. Ann's comes first in the list, so it takes column 1: 9:30
        // to 12:00 gives row 4 with a span of 5. Bob's 8:00 to 9:00 gives column 2, row 1, span 2.
        // Each row is half an hour, and 8:00 is row 1.
        assertEquals(List.of("1 4 5 1", "2 1 2 2"), drawnShifts(view));
        assertEquals("Ann Lee", header(view, 1));
        assertEquals("Bob Ray", header(view, 2));
    }

    @Test
    void weeklyViewPutsTheSelectedEmployeesWeekInDayColumns() throws Exception {
        WeeklyView view = new WeeklyView();
        view.setModel(model);
        // Employee 4's week: shift 1 on Monday in column 2, shift 4 on Sunday in column 1 (8:00 to
        // 10:00 gives row 1, span 4), and shift 5 on Saturday in column 7 (12:00 gives row 9).
        // Shift 6 falls in the next week, and order follows the list.
        assertEquals(List.of("2 4 5 1", "1 1 4 4", "7 9 2 5"), drawnShifts(view));
        // Headers use the pattern "EEE MMM dd", so they end with the day of the month: Sunday the
        // 1st and Saturday the 7th.
        assertTrue(header(view, 1).endsWith("01"));
        assertTrue(header(view, 7).endsWith("07"));
    }

    private static Button popupButton(ScheduleView view, String text) {
        return TestSupport.button((VBox) view.dropShift.getContent().get(0), text);
    }

    private static List<String> popupButtons(ScheduleView view) {
        // The fifth child of the popup's VBox is the grid that holds its buttons.
        GridPane buttons = (GridPane) ((VBox) view.dropShift.getContent().get(0)).getChildren().get(4);
        return buttons.getChildren().stream().map(node -> ((Button) node).getText()).collect(Collectors.toList());
    }

    @Test
    void shiftPopupOffersDropOnOwnShiftsAndEditRemoveToManagers() throws Exception {
        DailyView view = new DailyView();
        view.setModel(model);
        List<ShiftButton> shiftButtons = new ArrayList<>();
        // The buttons are collected in the onFx call below, which runs after the queued draw.
        view.draw();
        onFx(() -> {
            Stage stage = new Stage();
            stage.setScene(new Scene(view, 400, 400));
            stage.show();
            view.contents.getChildren().stream().filter(node -> node instanceof ShiftButton)
                    .forEach(node -> shiftButtons.add((ShiftButton) node));
            return null;
        });

        onFx(() -> {
            // The first button is the user's own shift, which offers Drop Shift. The second is
            // Bob's: only Cancel until the user is a manager, and then Edit and Remove too.
            shiftButtons.get(0).fire();
            assertEquals(List.of("Cancel", "Drop Shift"), popupButtons(view));
            popupButton(view, "Cancel").fire();
            assertFalse(view.dropShift.isShowing());
            shiftButtons.get(1).fire();
            assertEquals(List.of("Cancel"), popupButtons(view));
            model.setIsManager(true);
            shiftButtons.get(1).fire();
            assertEquals(List.of("Cancel", "Edit Shift", "Remove Shift"), popupButtons(view));
            popupButton(view, "Remove Shift").fire();
            return null;
        });
        BufferedReader requests = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        // Removing writes "removeShift/" and the shift id on the Model's socket, which the test
        // reads from the server end.
        assertEquals("removeShift/2", requests.readLine());
    }
}
