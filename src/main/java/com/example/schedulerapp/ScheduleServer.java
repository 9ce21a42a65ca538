/*
 * Runs the scheduling server: main opens the database connection, builds one Staff and one
 * Schedule on it, then accepts clients forever and serves each on its own thread. Every client
 * thread shares those two objects and that connection. serve first pushes both lists so a new
 * client has data at once. It then reads one '/'-separated request per line and dispatches on the
 * first field. Changes to shifts are answered with a fresh allShifts line, which the client's
 * ReceiveThread stores.
 */
package com.example.schedulerapp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The scheduling server: listens for Models on port 8989 and serves their requests with one
 * Staff and one Schedule on a shared database connection.
 * The database is set with the system properties scheduler.db.url, scheduler.db.user and
 * scheduler.db.password.
 */
public class ScheduleServer {
    public static final int PORT = 8989;

    public static void main(String[] args) throws IOException, SQLException {
        // The three system properties override the defaults, which point at a local MariaDB
        // database named scheduler.
        Connection connection = DriverManager.getConnection(
                System.getProperty("scheduler.db.url", "jdbc:mariadb://localhost:3306/scheduler"),
                System.getProperty("scheduler.db.user", "root"),
                System.getProperty("scheduler.db.password", ""));
        Staff staff = new Staff(connection);
        Schedule schedule = new Schedule(connection);

        ServerSocket serverSocket = new ServerSocket(PORT);
        System.out.println("Scheduling server listening on port " + PORT);
        while (true) {
            Socket client = serverSocket.accept();
            // Accept never returns null, so the loop only ends if accept throws, which ends main.
            new Thread(() -> serve(client, staff, schedule)).start();
        }
    }

    /**
     * Sends the client both lists, then answers its requests, one a line, until it logs out or
     * disconnects.
     */
    static void serve(Socket client, Staff staff, Schedule schedule) {
        // The client socket is a try resource, so returning on logout, or leaving on an I/O error,
        // closes it, and the client then reads end of stream.
        try (client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            PrintWriter writer = new PrintWriter(client.getOutputStream(), true);
            writer.println(staff.getEmployees());
            writer.println(schedule.allShifts());

            String line;
            while ((line = reader.readLine()) != null) {
                // The limit -1 keeps trailing empty fields. A request with too few fields throws
                // ArrayIndexOutOfBoundsException and a bad number throws NumberFormatException;
                // both are caught below.
                String[] fields = line.split("/", -1);
                try {
                    switch (fields[0]) {
                        case "allEmployees" -> writer.println(staff.getEmployees());
                        case "allShifts" -> writer.println(schedule.allShifts());
                        // Nothing is written back here, so the client gets a fresh employee list
                        // only if it asks for allEmployees.
                        case "addEmployee" -> staff.addEmployee(fields[1], fields[2]);
                        case "removeEmployee" -> {
                            staff.removeEmployee(Integer.parseInt(fields[1]));
                            // Removing an employee is answered with the shift list and not the
                            // employee list.
                            writer.println(schedule.allShifts());
                        }
                        case "addShift" -> {
                            // Fields are employee id, date, start and end, with times as integers
                            // such as 900 for 9:00.
                            schedule.addShift(Integer.parseInt(fields[1]), fields[2],
                                    Integer.parseInt(fields[3]), Integer.parseInt(fields[4]));
                            writer.println(schedule.allShifts());
                        }
                        case "removeShift" -> {
                            schedule.removeShiftByID(fields[1]);
                            writer.println(schedule.allShifts());
                        }
                        case "editShift" -> {
                            // The shift id comes first; the date and both times are passed on as
                            // strings.
                            schedule.editShift(Integer.valueOf(fields[1]), fields[2], fields[3], fields[4]);
                            writer.println(schedule.allShifts());
                        }
                        case "logout" -> {
                            return;
                        }
                        default -> System.out.println("Unknown request: " + line);
                    }
                } catch (RuntimeException e) {
                    // A malformed request is reported and the client is served on.
                    System.out.println("Bad request " + line + ": " + e);
                }
            }
        } catch (IOException e) {
            System.out.println("Client connection ended: " + e.getMessage());
        }
    }
}
