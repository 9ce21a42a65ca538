/*
 * Tests the server with a real MariaDB database. It is started once and its tables are emptied
 * before each test. The tests speak the line protocol over a bare socket, drive every request type
 * through Models and their ReceiveThreads, call Staff and Schedule directly over their own JDBC
 * connection, and run Model.main.
 */
package com.example.schedulerapp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.example.schedulerapp.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The scheduling server against MariaDB, driven through the Model and its ReceiveThread.
 */
class ScheduleServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @BeforeEach
    void emptyTables() throws Exception {
        TestSupport.emptyTables();
    }

    @Test
    void sendsBothListsOnConnectServesOnAfterABadRequestAndClosesOnLogout() throws Exception {
        try (Socket socket = new Socket("localhost", ScheduleServer.PORT)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
            // With the tables empty, each list on connect is just its indicator.
            assertEquals("allEmployees", reader.readLine());
            assertEquals("allShifts", reader.readLine());
            // The date is in day-month-year order. The test requires that this request writes no
            // reply line, so the next line read answers the explicit allShifts request and holds
            // no shift.
            writer.println("addShift/1/31-12-2026/800/900");
            writer.println("allShifts");
            assertEquals("allShifts", reader.readLine());
            writer.println("logout");
            // Logout makes the server return and close the socket, so the next read gives end of
            // stream.
            assertNull(reader.readLine());
        }
    }

    @Test
    void servesEveryRequestTheModelWrites() throws Exception {
        Model model = new Model("localhost", ScheduleServer.PORT);
        // Sizes of 1 mean only the indicators, which shows the lists pushed on connect have
        // arrived.
        waitFor(() -> model.employees.size() == 1 && model.shifts.size() == 1);

        model.addEmployee("Ann", "Lee");
        waitFor(() -> model.employeeSize() == 1);
        int id = model.getIDbyIndex(0);
        assertEquals("Ann Lee", model.getEmployeeByID(id));

        model.addShift(id, "2026-03-02", 900, 1700);
        waitFor(() -> model.shifts.size() == 2);
        // The shift id is assigned by the database, so it is taken from the last field of the
        // record.
        String shiftID = model.shifts.get(1).substring(model.shifts.get(1).lastIndexOf('.') + 1);
        // The record gives the times back as sent, as 900 and not 0900.
        assertEquals(id + ".2026-03-02.900.1700." + shiftID, model.shifts.get(1));
        model.editShift(Integer.parseInt(shiftID), "2026-03-03", 1000, 1230);
        waitFor(() -> model.shifts.get(1).equals(id + ".2026-03-03.1000.1230." + shiftID));
        model.removeShift(Integer.parseInt(shiftID));
        waitFor(() -> model.shifts.size() == 1);

        // Another client's change reaches this Model when it asks for allShifts.
        Model other = new Model("localhost", ScheduleServer.PORT);
        other.addShift(id, "2026-03-04", 800, 900);
        waitFor(() -> other.shifts.size() == 2);
        // Asks for allShifts, which makes the reply reach this Model's ReceiveThread.
        model.updateAllShifts();
        waitFor(() -> model.shifts.size() == 2);

        model.removeEmployee(String.valueOf(id));
        // After the employee is removed, both lists fall back to the indicator, which includes the
        // shift the other Model added.
        waitFor(() -> model.employees.size() == 1 && model.shifts.size() == 1);
        model.logOut();
        other.logOut();
    }

    @Test
    void scheduleSelectsShiftsByDateWeekAndEmployee() throws Exception {
        // Uses the same database as the server's default settings.
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://localhost:3306/scheduler", "root", "")) {
            Staff staff = new Staff(connection);
            Schedule schedule = new Schedule(connection);
            staff.addEmployee("Ann", "Lee");
            staff.addEmployee("Bob", "Ray");
            // The reply is the same '/'-separated line the server sends: ids[0] is the indicator,
            // and each record starts with the employee id before its first dot.
            String[] ids = staff.getEmployees().split("/");
            int ann = Integer.parseInt(ids[1].split("\\.")[0]);
            int bob = Integer.parseInt(ids[2].split("\\.")[0]);
            schedule.addShift(ann, "2026-03-02", 900, 1700);
            schedule.addShift(bob, "2026-03-07", 800, 1200);
            schedule.addShift(ann, "2026-03-08", 800, 1200);

            // These replies put the date before the employee id and leave out the shift id, unlike
            // allShifts records.
            assertEquals("getShifts/2026-03-02." + ann + ".900.1700", schedule.getShifts("2026-03-02"));
            // Both bounds are inclusive: Bob's shift on 7 March is kept and Ann's on 8 March is
            // not.
            assertEquals("getShiftsByWeek/2026-03-02." + ann + ".900.1700/2026-03-07." + bob + ".800.1200",
                    schedule.getShiftsByWeek("2026-03-01", "2026-03-07"));
            assertEquals("getEmployeeShiftsByWeek/2026-03-02." + ann + ".900.1700",
                    schedule.getEmployeeShiftsByWeek(ann, "2026-03-01", "2026-03-07"));
        }
    }

    @Test
    void modelMainRetrievesTheLists() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured to check what main prints; it is restored in finally so a
        // failure does not leave it redirected.
        System.setOut(new PrintStream(printed, true));
        try {
            Model.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Data retrieved."));
    }
}
