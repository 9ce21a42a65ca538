package com.example.schedulerapp;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Popup;

/**
 * The main view for displaying shift data.
 * It contains a GridPane that is redrawn as the Model changes.
 * Clicking a shift opens a pop-up with the shift's details.
 */
public class ScheduleView extends ScrollPane implements ModelSubscriber
    {
    /**
     * The models of the scheduling system
     */
    Model model;

    /**
     * List of time labels for shift times
     */
    ArrayList<Label> times;

    /**
     * The parents popup for a shift
     */
    Popup dropShift;

    /**
     * The main container of the view, holds all parts of the schedule view
     */
    GridPane contents;

    /**
     * Formats for the dates and times shown in the pop-up
     */
    DateTimeFormatter dateFormatView;
    DateTimeFormatter timeFormat;

    /**
     * Opens the details pop-up for the clicked shift
     */
    EventHandler<ActionEvent> dropShiftPopUp = event ->
        {
        // The event source must be a ShiftButton. Each click builds a fresh popup, replacing the
        // previous one.
        drawPopUp(((ShiftButton) event.getSource()).getShift());
        // The popup is placed from the button's scene transform, 100 to the left and 20 above.
        int sceneX = (int) ((Node)event.getSource()).getLocalToSceneTransform().getTx() - 100;
        int sceneY = (int) ((Node)event.getSource()).getLocalToSceneTransform().getTy() - 20;
        dropShift.show(this.contents.getScene().getWindow(), sceneX, sceneY);
        };

    /**
     * The event handler for the drop shift button
     */
    EventHandler<ActionEvent> dropShiftConfirm = event ->
        {
        dropShift.hide();
        };

    /**
     * The close button's event handler for the popup
     */
    EventHandler<ActionEvent> cancelDrop = event ->
        {
        dropShift.hide();
        };

    /**
     * Event handler for the remove shift button
     */
    EventHandler<ActionEvent> removeShift = event ->
        {
        dropShift.hide();
        };

    /**
     * The event handler for the edit shift tool button
     */
    EventHandler<ActionEvent> editShift = event ->
        {
        dropShift.hide();
        };

    /**
     * Default constructor
     */
    public ScheduleView()
        {
        contents = new GridPane();
        this.setContent(contents);

        //Setting up labels for the time row of the schedule
        times = new ArrayList<>();
        // Builds 32 labels in half-hour steps, 0800 through 2330, one per grid row.
        for(int i = 8; i < 24; i++)
            {
            String j = i + "00";
            String k = i + "30";
            // Hours below 10 get a leading zero, so 8 gives "0800" and "0830".
            if(i < 10)
                {
                j = "0" + j;
                k = "0" + k;
                }
            Label jLabel = new Label(j);
            Label kLabel = new Label(k);
            times.add(jLabel);
            times.add(kLabel);
            }

        //Sizing time labels the same as the shift buttons
        for (Label label : times)
            {
            label.setPrefHeight(18);
            }

        //Format for the pop-up details under a cards
        dateFormatView = DateTimeFormatter.ofPattern("MMM dd, yyyy");
        // "kk" is clock hour 1 to 24, so midnight shows as 24:00, not 00:00.
        timeFormat = DateTimeFormatter.ofPattern("kk:mm");
        }

    /**
     * For connecting the view to a model
     * This starts a timer to draw the View showing changes to the table.
     * @param newModel
     */
    public void setModel(Model newModel)
        {
        model = newModel;

        //Set up a dedicated time thread to draw on
        Timer drawTimer = new Timer(true);

        // A daemon timer does not keep the program alive. draw() runs every second after a
        // one-second delay, on the timer's thread, not the JavaFX application thread. Each call to
        // setModel starts another timer.
        drawTimer.scheduleAtFixedRate(new TimerTask()
            {
            @Override
            public void run()
                {
                draw();
                }
            }, 1000, 1000);
        }

    /**
     * Redraws the view; does nothing here, subclasses override it to render the schedule
     */
    public void draw()
        {
        }

    /**
     * Empties the grid but for the time labels, in column 0 from row 1; row 0 is left for headers
     */
    protected void clearToTimes()
        {
        contents.getChildren().clear();
        for (int i = 0; i < times.size(); i++)
            {
            contents.add(times.get(i), 0, i + 1);
            }
        }

    /**
     * Opens a popup that gives details for a shift on a given day
     * @param shift The shift who's details will be shown
     */
    public void drawPopUp(Shift shift)
        {
        // A new popup is built for every shift shown; the old one is replaced.
        dropShift = new Popup();
        dropShift.setHeight(300);
        dropShift.setWidth(300);

        VBox details = new VBox();
        details.setStyle("-fx-background-color: papayawhip; -fx-border-color: black");
        details.setPadding(new Insets(20));
        details.setSpacing(20);
        // Shows the employee's id number, not a name.
        Label name = new Label("Name: " + shift.getEmployeeID());
        Label date = new Label("Date: " + shift.getStart().format(dateFormatView));
        Label start = new Label("Start: " + shift.getStart().format(timeFormat));
        Label end = new Label("End: " + shift.getEnd().format(timeFormat));

        //Setting up buttons
        GridPane buttons = new GridPane();
        buttons.setHgap(10);
        buttons.setVgap(10);
        Button cancel = new Button("Cancel");
        // A cancel button is also fired by the Escape key.
        cancel.setCancelButton(true);
        cancel.setOnAction(cancelDrop);
        Button drop = new Button("Drop Shift");
        drop.setOnAction(dropShiftConfirm);
        Button remove = new Button("Remove Shift");
        // The lambda captures this shift's id, so the button removes the shift it was built for.
        remove.setOnAction(event -> removeShiftTest(shift.getShiftID()));
        Button edit = new Button("Edit Shift");
        edit.setOnAction(editShift);

        buttons.add(cancel, 0,0);

        //This compares the ID of the logged in employee with the shift's employee
        // and if they are the same, allows the employee to drop a shift
        if (model.getThisEmployee() == shift.getEmployeeID())
            {
            //Only enable dropping a shift if it's your own shift
            buttons.add(drop, 1,0);
            }

        //Only managers have the ability to edit and remove shifts
        if (model.getIsManager())
            {
            buttons.add(edit, 0, 1);
            buttons.add(remove, 1, 1);
            }

        // Every child added above is a Button, so the cast holds.
        for (Node button : buttons.getChildren())
            {
            ((Button) button).setMaxWidth(200);
            }

        details.getChildren().addAll(name, date, start, end, buttons);
        dropShift.getContent().add(details);
        // Auto-hide closes the popup when the user clicks outside it.
        dropShift.setAutoHide(true);
        }

    /**
     * Method for the Model to call when it is changed.
     * Redraws the view.
     */
    @Override
    public void modelChanged()
        {
        draw();
        }

    /////////////////////////////////////////////////////////////////////
    //  Methods for modifying the shift GridPanes at a high level
    /////////////////////////////////////////////////////////////////////

    /**
     * Formats the shift start and end times to look like a time range
     * @param shift The shift who's details will be shown
     * @return the shift's start and end times formatted as a range
     */
    public String formatShiftTimeLabel(Shift shift)
        {
        String text = shift.getStart().format(timeFormat);
        // Gives a three-line label: start time, a dash, end time.
        text += "\n" + "   -" + "   " + "\n";
        text += shift.getEnd().format(timeFormat);
        return text;
        }

    /**
     * Builds a button that displays a shift
     * When the button is clicked it runs the dropShiftPopUp method
     * @param shift The shift this button will display
     * @return a button that displays a shift
     */
    public ShiftButton formatShiftButton(Shift shift)
        {
        ShiftButton shiftRep = new ShiftButton(formatShiftTimeLabel(shift), shift);
        shiftRep.setMaxHeight(700);
        shiftRep.setMaxWidth(100);

        GridPane.setFillHeight(shiftRep, true);
        GridPane.setFillWidth(shiftRep, true);
        shiftRep.setStyle("-fx-background-color: skyblue");
        // Every shift button opens the same details popup, built from that button's shift.
        shiftRep.setOnAction(dropShiftPopUp);

        return shiftRep;
        }

    /**
     * Takes a shift and calculates the row that it would take up in a view that goes in half hours from 8:00 to 23:30
     * @param shift a shift
     * @return the row of the shift's start
     */
    public int shiftGetRow(Shift shift)
        {
        // Row 0 holds the headers, so 8:00 is row 1. E.g. 9:30 gives (9 - 8) * 2 + 1 + 1 = 4.
        // Minutes other than 30 fall into the on-the-hour row.
        int row = (shift.getStart().getHour() - 8) * 2 + 1;
        if(shift.getStart().getMinute() == 30)
            {
            row ++;
            }

        return row;
        }

    /**
     * Takes as input a shift and calculates the number of rows/half hours it spans
     * i.e. A shift from 7:30-8:30 would return 2
     * @param shift a shift
     * @return the length of the shift
     */
    public int shiftGetLength(Shift shift)
        {
        // E.g. 9:00 to 17:30 gives (17 - 9) * 2 + 1 = 17 rows. An end hour before the start hour
        // gives a negative length.
        int length = (shift.getEnd().getHour() - shift.getStart().getHour()) * 2;
        if(shift.getStart().getMinute() == 30)
            {
            length --;
            }
        if(shift.getEnd().getMinute() == 30)
            {
            length ++;
            }

        return length;
        }

    private void removeShiftTest(int shiftID)
        {
        // Sends the request; the redraw uses the shifts list as it stands.
        model.removeShift(shiftID);
        }
    }
