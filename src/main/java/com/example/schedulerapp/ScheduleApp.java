/*
 * Starts the JavaFX client by loading the login screen into an 800 by 600 window, with a new
 * Controller handling that screen.
 */
package com.example.schedulerapp;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * The client: opens the login screen, whose Controller leads to the other screens.
 */
public class ScheduleApp extends Application {
    @Override
    public void start(Stage stage) throws IOException {
        FXMLLoader loginLoader = new FXMLLoader(ScheduleApp.class.getResource("login.fxml"));
        // The controller is set in code, so login.fxml must not name one of its own, or FXMLLoader
        // fails when loading.
        loginLoader.setController(new Controller());
        Scene scene = new Scene(loginLoader.load(), 800, 600);
        stage.setTitle("Scheduler App");
        stage.setScene(scene);
        stage.show();
    }

    public static void main(String[] args) {
        launch();
    }
}
