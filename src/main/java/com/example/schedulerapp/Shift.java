/*
 * Holds one employee's shift as fixed values: the employee id, start and end times, and the
 * shift's own id, which the views read through the getters.
 */
package com.example.schedulerapp;

import java.time.LocalDateTime;

/**
 * One shift of an employee, as built by Model.convertToShift
 */
public class Shift
    {
    private final int employeeID;
    private final LocalDateTime start;
    private final LocalDateTime end;
    /**
     * The last field of a shift record; removeShift and editShift requests name it.
     */
    private final int shiftID;

    public Shift(int employeeID, LocalDateTime start, LocalDateTime end, int shiftID)
        {
        this.employeeID = employeeID;
        this.start = start;
        this.end = end;
        this.shiftID = shiftID;
        }

    public int getEmployeeID() { return employeeID; }

    public LocalDateTime getStart() { return start; }

    public LocalDateTime getEnd() { return end; }

    public int getShiftID() { return shiftID; }
    }
