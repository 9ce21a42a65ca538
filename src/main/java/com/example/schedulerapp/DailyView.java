package com.example.schedulerapp;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.scene.control.Label;

/**
 * Shows the shifts of the model's date, a column per employee
 */
public class DailyView extends ScheduleView
    {
    /**
     * Rebuilds the grid on the JavaFX application thread: the time labels in column 0, and a
     * column headed by the employee's name for each employee with a shift that day
     */
    @Override
    public void draw()
        {
        Platform.runLater(() ->
            {
            clearToTimes();

            //The ids of the employees in column order, column 1 first
            ArrayList<Integer> columns = new ArrayList<>();
            for (Shift shift : model.getDailySchedule())
                {
                if (!columns.contains(shift.getEmployeeID()))
                    {
                    columns.add(shift.getEmployeeID());
                    contents.add(new Label(model.getEmployeeByID(shift.getEmployeeID())), columns.size(), 0);
                    }
                int column = columns.indexOf(shift.getEmployeeID()) + 1;
                contents.add(formatShiftButton(shift), column, shiftGetRow(shift), 1, shiftGetLength(shift));
                }
            });
        }
    }
