package com.example.schedulerapp;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class Controller {
    @FXML
    BorderPane myBorderPane;
    @FXML
    VBox leftSideButtons;

    @FXML
    public BorderPane rootBorderPane;
    @FXML
    TextArea employees;
    @FXML
    private TextField addFirstName, addLastName, removeID;
    @FXML
    Button addShiftSubmitButton;
    @FXML
    DatePicker addShiftDatePicker;
    @FXML
    TextField addShiftStartTime, addShiftEndTime;
    @FXML
    ComboBox addShiftEmployeeBox, removeEmployeeBox, addShiftStartTimeBox, addShiftEndTimeBox;
    @FXML
    HBox addShiftEmployeeHBox;
    @FXML
    Label currentDateText;
    @FXML
    TextField loginField;


    Stage popupStage;
    Scene popupScene;
    Model model;
    DailyView dailyView;
    WeeklyView weeklyView;
    /**
     * root, header, sidePanel and bottomPanel are set by managerLoginClicked, or by
     * employeeLoginClicked to the employee window's own parts; the schedule navigation methods
     * reuse them and throw NullPointerException if neither has run yet.
     */
    BorderPane root;
    Parent header, sidePanel, bottomPanel;
    static boolean isDaily; //set to navigate to daily or weekly on clicking side bar nav buttons




    // Methods for sidebar navigation
    public void scheduleButtonClicked() throws IOException {
        System.out.println("schedule button clicked");

        //set to daily mode when going to schedule
        dailyScheduleButtonClicked();
        leftSideButtons.setVisible(true);
    }
    public void paystubButtonClicked() throws IOException {
        System.out.println("paystub button clicked");
        FXMLLoader fxmlLoader = new FXMLLoader(ScheduleApp.class.getResource("paystubView.fxml"));
        fxmlLoader.setController(this);

        // myBorderPane and leftSideButtons come from an earlier load of a view that declares them;
        // until then they are null.
        myBorderPane.setCenter(fxmlLoader.load());
        leftSideButtons.setVisible(false);
    }
    public void availabilityButtonClicked() {
        System.out.println("availability button clicked");
    }
    public void timeoffButtonClicked() {
        System.out.println("timeoff button clicked");
    }
    public void dailyScheduleButtonClicked() throws IOException {
        System.out.println("daily schedule button clicked");
        root.setTop(header);
        root.setLeft(sidePanel);
        root.setBottom(bottomPanel);
        root.setCenter(dailyView);
    }
    public void weeklyScheduleButtonClicked() throws Exception {
        System.out.println("weekly schedule button clicked");
        root.setTop(header);
        root.setLeft(sidePanel);
        root.setBottom(bottomPanel);
        root.setCenter(weeklyView);
    }
    public void pickupsButtonClicked() {
        System.out.println("pickups button clicked");
    }
    public void prevButtonClicked(MouseEvent event) throws Exception {
        System.out.println("prev button clicked");

        // The date moves before updateCurrentDate so the rebuilt panels show the new value.
        model.datePrev();
        updateCurrentDate(event);
    }
    public void jumpButtonClicked(MouseEvent event) throws Exception {
        //todo make this do stuff
        System.out.println("jump button clicked");
        updateCurrentDate(event);
    }
    public void nextButtonClicked(MouseEvent event) throws Exception {
        System.out.println("next button clicked");
        System.out.println(isDaily);
        model.dateNext();
        updateCurrentDate(event);
    }

    public void addShiftClicked() throws IOException {
        // Loading with this controller re-injects the addShift fields on this instance, so opening
        // a second popup points them at the newest window.
        FXMLLoader popupLoader = new FXMLLoader(getClass().getResource("addShiftPopup.fxml"));
        popupLoader.setController(this);

// Create popup scene
        popupScene = new Scene(popupLoader.load(), 500, 500);

// Create popup stage
        popupStage = new Stage();
        popupStage.setScene(popupScene);

// Show the popup window
        popupStage.show();

    }

    /**
     * Items are rebuilt on every click, so the list follows the model's current employees;
     * getIDbyIndex later resolves a selected index against this order.
     */
    public void populateEmployeeBox(MouseEvent event) { //how to make this generic and reusable?
        ArrayList<String> aList = model.returnFormattedEmployeeNames();
        ObservableList<String> list = FXCollections.observableArrayList();
        aList.forEach(employee -> list.add(employee));
        ComboBox box = (ComboBox) event.getSource();
        box.setItems(list);


    }
    public void addShiftSubmitClicked(MouseEvent event) {
        System.out.println("submit clicked");
        String employee = (String) addShiftEmployeeBox.getValue();
        // This is -1 when nothing is selected.
        int index = addShiftEmployeeBox.getSelectionModel().getSelectedIndex(); //index of employee in box
        String startTime = (String) addShiftStartTimeBox.getValue();
        String endTime = (String) addShiftEndTimeBox.getValue();
        // This is null if no date was picked.
        LocalDate date = addShiftDatePicker.getValue();
        // A form without an employee, a date or a time is not sent.
        if (index < 0 || date == null || startTime == null || endTime == null) {
            return;
        }
        System.out.println(date.toString());
        // Times are HHMM strings, so "0830" parses to 830 and "1330" to 1330.
        model.addShift(model.getIDbyIndex(index), date.toString(), Integer.parseInt(startTime),
                Integer.parseInt(endTime));
        System.out.println(model.getIDbyIndex(index) + "20210101" + Integer.parseInt(startTime) + Integer.parseInt(endTime));

    }
    public void managerScheduleClicked(MouseEvent event) throws IOException {
        System.out.println("manager schedule clicked");
        // With false, updateScheduleViews rebuilds through managerLoginClicked rather than the
        // daily path.
        isDaily = false;
        managerLoginClicked(event);
    }

    public void managerDailyScheduleClicked(MouseEvent mouseEvent) throws IOException {
        System.out.println("manager daily clicked");
        isDaily = true;
        System.out.println(isDaily);

        // The panels are reloaded but the model and dailyView are kept, so managerLoginClicked
        // must have run first.
        FXMLLoader headerLoader = new FXMLLoader(getClass().getResource("headerManager.fxml"));
        headerLoader.setController(this);
        header = headerLoader.load();

        FXMLLoader sideLoader = new FXMLLoader(getClass().getResource("schedSidePanel.fxml"));
        sideLoader.setController(this);
        sidePanel = sideLoader.load();

        FXMLLoader bottomPanelLoader = new FXMLLoader(getClass().getResource("schedBottomPanelManager.fxml"));
        bottomPanelLoader.setController(this);
        bottomPanel = bottomPanelLoader.load();

        root.setTop(header);
        root.setLeft(sidePanel);
        root.setBottom(bottomPanel);
        root.setCenter(dailyView);

        //Sets label on the bottom nav to reflect current date
        HBox box = (HBox) bottomPanel.getChildrenUnmodifiable().get(1);
        // These casts rely on schedBottomPanelManager.fxml keeping an HBox as the root's second
        // child, with the date Label as that HBox's second child.
        Label currentDateText = (Label) box.getChildren().get(1);
        currentDateText.setText("Current Date: " + Model.date);
        System.out.println(isDaily);
    }

    public void removeEmployeeBoxClicked(MouseEvent event) {
        System.out.println("remove employee box clicked");
        populateEmployeeBox(event);
    }

    public void addShiftTimeBoxClicked(MouseEvent event) { //generate comboboxes for times only as needed
        // todo is this the best way to generate times?
        System.out.println("add shift time box clicked");
        ArrayList<String> times = new ArrayList<>();
        // This yields 32 half-hour slots from 0800 to 2330; hours below 10 get a leading zero,
        // e.g. "0800", "0930".
        for (int i = 8; i < 24; i++) {
            String j = i + "00";
            String k = i + "30";
            if (i < 10) {
                j = "0" + j;
                k = "0" + k;
            }
            times.add(j);
            times.add(k);
        }

        ComboBox box = (ComboBox) event.getSource();
        ObservableList<String> list = FXCollections.observableArrayList(times);
        System.out.println(list);
        box.setItems(list);

    }

    public void updateCurrentDate(MouseEvent event) throws Exception {
        // A detached Label keeps setText from failing when no view has injected one; the visible
        // label is refreshed by the rebuild below.
        if (currentDateText == null) {
            currentDateText = new Label();
        }

        currentDateText.setText("Current Date: " + Model.date.toString());
        System.out.println(isDaily);
        updateScheduleViews(event);
    }

    public void updateScheduleViews(MouseEvent event) throws Exception {
        // isDaily is static and holds whichever mode the last manager schedule handler set; both
        // rebuilds show the daily view, so a weekly view that was showing is put back.
        boolean weeklyShown = root.getCenter() == weeklyView;
        if (isDaily) {
            managerDailyScheduleClicked(event);
        } else {
            managerScheduleClicked(event);
        }
        if (weeklyShown) {
            root.setCenter(weeklyView);
        }
    }

    public void managerLoginClicked(MouseEvent mouseEvent) throws IOException {
        //generate model here based on thisEmployee
        root = new BorderPane();
        FXMLLoader headerLoader = new FXMLLoader(getClass().getResource("headerManager.fxml"));
        headerLoader.setController(this);
        header = headerLoader.load();

        FXMLLoader sideLoader = new FXMLLoader(getClass().getResource("schedSidePanel.fxml"));
        sideLoader.setController(this);
        sidePanel = sideLoader.load();

        FXMLLoader bottomPanelLoader = new FXMLLoader(getClass().getResource("schedBottomPanelManager.fxml"));
        bottomPanelLoader.setController(this);
        bottomPanel = bottomPanelLoader.load();


        //create and populate model
        model = new Model("localhost", ScheduleServer.PORT);
        model.setIsManager(true); //todo and maybe some other stuff to set the app up in manager mode
        // loginField must hold an integer here, or parseInt throws NumberFormatException after the
        // panels are already loaded.
        model.setThisEmployee(Integer.parseInt(loginField.getText()));


        dailyView = new DailyView();
        dailyView.setModel(model);
        model.addSubscriber(dailyView);

        weeklyView = new WeeklyView();
        weeklyView.setModel(model);
        model.addSubscriber(weeklyView);

        root.setTop(header);
        root.setLeft(sidePanel);
        root.setBottom(bottomPanel);

        root.setCenter(dailyView);


        // The window is taken from the clicked node before its scene is replaced; the event source
        // must be a Node already shown in a Stage.
        Stage stage = (Stage) ((Node) mouseEvent.getSource()).getScene().getWindow();


        // Create a new scene for the next page
        Scene scene = new Scene(root, 800, 600);

        // Set the new scene on the stage
        stage.setTitle("Scheduler App");
        stage.setScene(scene);
        stage.show();

        //Sets label on the bottom nav to reflect current date
        HBox box = (HBox) bottomPanel.getChildrenUnmodifiable().get(1);
        Label currentDateText = (Label) box.getChildren().get(1);
        currentDateText.setText("Current Date: " + Model.date);
    }

    public void employeeLoginClicked(MouseEvent mouseEvent) throws IOException {
        FXMLLoader employeeLoader = new FXMLLoader(getClass().getResource("mainView.fxml"));
        employeeLoader.setController(this);
        // The schedule navigation methods lay the views out in the employee window's own parts.
        root = employeeLoader.load();
        header = (Parent) root.getTop();
        sidePanel = (Parent) root.getLeft();
        bottomPanel = (Parent) root.getBottom();

        model = new Model("localhost", ScheduleServer.PORT);
        model.setThisEmployee(Integer.parseInt(loginField.getText()));

        dailyView = new DailyView();
        dailyView.setModel(model);
        model.addSubscriber(dailyView);

        weeklyView = new WeeklyView();
        weeklyView.setModel(model);
        model.addSubscriber(weeklyView);


        // Get the stage from the event source (the button that was clicked)
        Stage stage = (Stage) ((Node) mouseEvent.getSource()).getScene().getWindow();


        // Create a new scene for the next page
        Scene scene = new Scene(root, 800, 600);

        // Set the new scene on the stage
        stage.setTitle("Scheduler App");
        stage.setScene(scene);
        stage.show();
    }

    public void mangerLogoutClicked(MouseEvent mouseEvent) throws IOException {
        model.logOut();
        FXMLLoader employeeLoader = new FXMLLoader(getClass().getResource("login.fxml"));
        employeeLoader.setController(this);
        // Reloading login.fxml re-injects loginField; the logged-out model and its views stay on
        // this instance until the next login replaces them.
        Parent root = employeeLoader.load();

        // Get the stage from the event source (the button that was clicked)
        Stage stage = (Stage) ((Node) mouseEvent.getSource()).getScene().getWindow();


        // Create a new scene for the next page
        Scene scene = new Scene(root, 800, 600);

        // Set the new scene on the stage
        stage.setTitle("Scheduler App");
        stage.setScene(scene);
        stage.show();
    }

    public void staffManagerClicked(MouseEvent mouseEvent) throws IOException {
        // The local root, header and sidePanel shadow the fields, so the schedule panels saved
        // there are left untouched.
        BorderPane root = new BorderPane();

        FXMLLoader gridLoader = new FXMLLoader(getClass().getResource("addEmployee.fxml"));
        gridLoader.setController(this);
        Parent grid = gridLoader.load();

        FXMLLoader headerLoader = new FXMLLoader(getClass().getResource("headerManager.fxml"));
        headerLoader.setController(this);
        Parent header = headerLoader.load();

        FXMLLoader sideLoader = new FXMLLoader(getClass().getResource("staffManagerSidePanel.fxml"));
        sideLoader.setController(this);
        Parent sidePanel = sideLoader.load();

        root.setTop(header);
        root.setLeft(sidePanel);
        root.setCenter(grid);

        Stage stage = (Stage) ((Node) mouseEvent.getSource()).getScene().getWindow();


        Scene scene = new Scene(root, 800, 600);

        stage.setTitle("Scheduler App");
        stage.setScene(scene);
        stage.show();
    }

    public void editStaffSidePanelClicked(MouseEvent mouseEvent) throws IOException {
        BorderPane root = new BorderPane();

        FXMLLoader gridLoader = new FXMLLoader(getClass().getResource("editEmployee.fxml"));
        gridLoader.setController(this);
        Parent grid = gridLoader.load();

        FXMLLoader headerLoader = new FXMLLoader(getClass().getResource("headerManager.fxml"));
        headerLoader.setController(this);
        Parent header = headerLoader.load();

        FXMLLoader sideLoader = new FXMLLoader(getClass().getResource("staffManagerSidePanel.fxml"));
        sideLoader.setController(this);
        Parent sidePanel = sideLoader.load();

        root.setTop(header);
        root.setLeft(sidePanel);
        root.setCenter(grid);

        Stage stage = (Stage) ((Node) mouseEvent.getSource()).getScene().getWindow();


        Scene scene = new Scene(root, 800, 600);

        stage.setTitle("Scheduler App");
        stage.setScene(scene);
        stage.show();
    }

    public void removeStaffSidePanelClicked(MouseEvent mouseEvent) throws IOException {
        System.out.println("remove staff side panel clicked");
        BorderPane root = new BorderPane();

        FXMLLoader gridLoader = new FXMLLoader(getClass().getResource("removeEmployee.fxml"));
        gridLoader.setController(this);
        Parent grid = gridLoader.load();

        FXMLLoader headerLoader = new FXMLLoader(getClass().getResource("headerManager.fxml"));
        headerLoader.setController(this);
        Parent header = headerLoader.load();

        FXMLLoader sideLoader = new FXMLLoader(getClass().getResource("staffManagerSidePanel.fxml"));
        sideLoader.setController(this);
        Parent sidePanel = sideLoader.load();

        root.setTop(header);
        root.setLeft(sidePanel);
        root.setCenter(grid);

        Stage stage = (Stage) ((Node) mouseEvent.getSource()).getScene().getWindow();


        Scene scene = new Scene(root, 800, 600);

        stage.setTitle("Scheduler App");
        stage.setScene(scene);
        stage.show();
    }

    public void viewStaffSidePanelClicked(MouseEvent mouseEvent) throws IOException {
        BorderPane root = new BorderPane();

        FXMLLoader gridLoader = new FXMLLoader(getClass().getResource("viewEmployees.fxml"));
        gridLoader.setController(this);
        Parent grid = gridLoader.load();
        employees.setText(String.join("\n", model.returnFormattedEmployeeNames()));

        FXMLLoader headerLoader = new FXMLLoader(getClass().getResource("headerManager.fxml"));
        headerLoader.setController(this);
        Parent header = headerLoader.load();

        FXMLLoader sideLoader = new FXMLLoader(getClass().getResource("staffManagerSidePanel.fxml"));
        sideLoader.setController(this);
        Parent sidePanel = sideLoader.load();

        root.setTop(header);
        root.setLeft(sidePanel);
        root.setCenter(grid);

        Stage stage = (Stage) ((Node) mouseEvent.getSource()).getScene().getWindow();


        Scene scene = new Scene(root, 800, 600);

        stage.setTitle("Scheduler App");
        stage.setScene(scene);
        stage.show();
    }

    public void addEmployeeClicked(MouseEvent mouseEvent) {
        String firstName = addFirstName.getText();
        String lastName = addLastName.getText();
        // Names are passed as typed, including empty text.
        model.addEmployee(firstName, lastName);
        System.out.println("Employee " + firstName + " " + lastName + " added to Staff. Welcome " + firstName + "!");

    }

    public void editEmployeeClicked(MouseEvent mouseEvent) {
    }

    public void removeEmployeeClicked(MouseEvent mouseEvent) {
        // The index maps to an ID through the order populateEmployeeBox filled the box with; it is
        // -1 when nothing is selected, and then nothing is sent.
        int index = removeEmployeeBox.getSelectionModel().getSelectedIndex(); //index of employee in box
        if (index < 0) {
            return;
        }
        String id = String.valueOf(model.getIDbyIndex(index));
        // The box keeps its old items until the next click repopulates it.
        model.removeEmployee(id);
        //clears the selection so the box no longer shows the removed employee
        removeEmployeeBox.getSelectionModel().clearSelection();
    }
}
