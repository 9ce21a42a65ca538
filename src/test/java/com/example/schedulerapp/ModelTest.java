/*
 * Checks the Model with no server behind it: the lists are filled by hand in the form
 * ReceiveThread stores, with the indicator at index 0. Employee records are id.first.last, and
 * shift records are employee.date.start.end.shiftID, with times as integers such as 730. The tests
 * cover the static date's moves and notifications, the day, week and employee filters, conversion
 * to Shift objects, and employee lookups.
 */
package com.example.schedulerapp;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The Model's date moves, filters and conversion over lists in the form the server sends them.
 */
class ModelTest {
    private Model model;

    @BeforeEach
    void setUp() {
        // Nothing listens on port 1: the Model is built without a connection.
        model = new Model("localhost", 1);
        model.employees = new ArrayList<>(List.of("allEmployees", "4.Ann.Lee", "9.Bob.Ray"));
        model.shifts = new ArrayList<>(List.of("allShifts",
                "4.2026-01-31.730.1200.1",
                "9.2026-02-01.900.1330.2",
                "4.2026-02-01.1600.2000.3",
                "4.2026-02-07.800.900.4",
                "4.2026-02-08.800.900.5"));
    }

    private static List<Integer> ids(List<Shift> shifts) {
        return shifts.stream().map(Shift::getShiftID).collect(Collectors.toList());
    }

    private static List<String> ids(ArrayList<String> shifts) {
        // A shift's id is the text after the last dot of its record.
        return shifts.stream().map(shift -> shift.substring(shift.lastIndexOf('.') + 1)).collect(Collectors.toList());
    }

    @Test
    void dateMovesChangeTheSharedDateAndNotify() {
        int[] notified = {0};
        model.addSubscriber(() -> notified[0]++);
        // Trace: jump to 31 Jan, next gives 1 Feb, weekNext gives 8 Feb, prev gives 7 Feb, and
        // weekPrev gives 31 Jan. The five calls each notify the subscriber once, so the count is
        // 5.
        model.dateJump(LocalDate.of(2026, 1, 31));
        model.dateNext();
        assertEquals(LocalDate.of(2026, 2, 1), Model.date);
        model.weekNext();
        assertEquals(LocalDate.of(2026, 2, 8), Model.date);
        model.datePrev();
        model.weekPrev();
        assertEquals(LocalDate.of(2026, 1, 31), Model.date);
        assertEquals(5, notified[0]);
    }

    @Test
    void filtersKeepTheirDayWeekAndEmployee() {
        assertEquals(List.of("2", "3"), ids(model.getShiftsByDay("2026-02-01")));
        // The week spans January and February, both bounds inclusive.
        assertEquals(List.of("1", "2", "3", "4"), ids(model.getShiftsByWeek("2026-01-31", "2026-02-07")));
        // Shift 2 belongs to employee 9, so it is dropped.
        assertEquals(List.of("1", "3", "4"), ids(model.getEmployeeShiftsByWeek(4, "2026-01-31", "2026-02-07")));
        // The id is passed as text and there is no date bound, so shift 5 on 8 February is kept.
        assertEquals(List.of("1", "3", "4", "5"), ids(model.getEmployeeShifts("4")));
    }

    @Test
    void schedulesRunFromSundayToSaturday() {
        model.setThisEmployee(4);
        model.dateJump(LocalDate.of(2026, 2, 1)); // a Sunday starts its own week
        // The week is 1 to 7 February: shifts 1 (31 Jan) and 5 (8 Feb) fall outside it and shift 2
        // is another employee's. The daily schedule keeps both employees' shifts on 1 February.
        assertEquals(List.of(3, 4), ids(model.getWeeklySchedule()));
        assertEquals(List.of(2, 3), ids(model.getDailySchedule()));
        model.dateJump(LocalDate.of(2026, 2, 4)); // a Wednesday of the same week
        assertEquals(List.of(3, 4), ids(model.getWeeklySchedule()));
    }

    @Test
    void convertToShiftPadsThreeDigitTimes() {
        // The three-digit start 730 is read as 07:30, and 1200 as 12:00.
        Shift shift = model.convertToShift(new ArrayList<>(List.of("4.2026-01-31.730.1200.1"))).get(0);
        assertEquals(4, shift.getEmployeeID());
        assertEquals(LocalDateTime.of(2026, 1, 31, 7, 30), shift.getStart());
        assertEquals(LocalDateTime.of(2026, 1, 31, 12, 0), shift.getEnd());
        assertEquals(1, shift.getShiftID());
    }

    @Test
    void employeeLookupsSkipTheIndicator() {
        assertEquals("Bob Ray", model.getEmployeeByID(9));
        // An unknown id yields this message instead of an exception.
        assertEquals("No Employee with that ID", model.getEmployeeByID(5));
        assertEquals(List.of("Ann Lee", "Bob Ray"), model.returnFormattedEmployeeNames());
        // Index 1 counts from the first record after the indicator, so it is the second employee,
        // id 9.
        assertEquals(9, model.getIDbyIndex(1));
    }
}
