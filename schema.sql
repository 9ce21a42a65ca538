-- Creates the scheduler database that ScheduleServer works on (Staff and Schedule).
CREATE DATABASE IF NOT EXISTS scheduler;
USE scheduler;

CREATE TABLE IF NOT EXISTS Employees (
    employee_ID INT AUTO_INCREMENT PRIMARY KEY,
    first_name VARCHAR(100) NOT NULL,
    last_name VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS shifts (
    shift_id INT AUTO_INCREMENT PRIMARY KEY,
    employee_id INT NOT NULL,
    full_date DATE NOT NULL,
    start_time INT NOT NULL,
    end_time INT NOT NULL
);
