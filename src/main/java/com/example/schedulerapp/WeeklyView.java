package com.example.schedulerapp;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.application.Platform;
import javafx.scene.control.Label;

/**
 * Shows the selected employee's shifts from Sunday to Saturday of the model's week, a column per day
 */
public class WeeklyView extends ScheduleView
    {
    /**
     * Rebuilds the grid on the JavaFX application thread: the time labels in column 0, a column
     * headed by the day and its date for each day, and each shift in its day's column
     */
    @Override
    public void draw()
        {
        Platform.runLater(() ->
            {
            clearToTimes();

            //Sunday is 7 and starts its own week, as in Model.getWeeklySchedule
            LocalDate sunday = Model.date.minusDays(Model.date.getDayOfWeek().getValue() % 7);
            for (int day = 0; day < 7; day++)
                {
                contents.add(new Label(sunday.plusDays(day).format(DateTimeFormatter.ofPattern("EEE MMM dd"))), day + 1, 0);
                }

            for (Shift shift : model.getWeeklySchedule())
                {
                int column = shift.getStart().getDayOfWeek().getValue() % 7 + 1;
                contents.add(formatShiftButton(shift), column, shiftGetRow(shift), 1, shiftGetLength(shift));
                }
            });
        }
    }
