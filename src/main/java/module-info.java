/**
 * Declares the app module's dependencies on JavaFX controls, FXML and JDBC.
 */
module com.example.schedulerapp {
    requires javafx.controls;
    requires javafx.fxml;
    requires java.sql;


    // FXMLLoader reflects into this package to inject @FXML fields and call handlers.
    opens com.example.schedulerapp to javafx.fxml;
    exports com.example.schedulerapp;
}
