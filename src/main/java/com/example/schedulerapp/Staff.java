/*
 * Adds, removes and lists rows of the Employees table over a JDBC connection passed in at
 * construction. Listing returns one string: the "allEmployees" tag, then one "/"-prefixed record
 * per employee as id.first.last, which is the period-separated layout Model splits. Removing an
 * employee also deletes that employee's shifts.
 */
package com.example.schedulerapp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class Staff {
    private Connection dbConnection;

    protected Staff(Connection c){
        dbConnection = c;
    }

    protected void addEmployee(String firstName, String lastName) {
        try (PreparedStatement myStatement = dbConnection.prepareStatement("insert into Employees (first_name,last_name) values (?, ?)")) {
            myStatement.setString(1, firstName);
            myStatement.setString(2, lastName);
            myStatement.executeUpdate();
        }catch(Exception e){
            System.out.println(e.fillInStackTrace());
            // Returning here skips the "Employee Added" message, so it prints only after the
            // insert succeeds.
            return;
        }
        System.out.println("Employee Added");
    }

    protected void removeEmployee(int ID ) {
        try (Statement myStatement = dbConnection.createStatement()) {
            // Shifts go first; if this update throws, the employee row is not deleted.
            myStatement.executeUpdate("DELETE FROM shifts WHERE (employee_ID =" + ID + ")");
            myStatement.executeUpdate("delete from Employees where employee_id = " + ID);
        }catch(Exception e){
            System.out.println(e.fillInStackTrace());
            return;
        }
        System.out.println("Employee Removed");
    }

    protected String getEmployees(){
        String response = "allEmployees";
        try (Statement myStatement = dbConnection.createStatement()) {
            ResultSet myRs = myStatement.executeQuery("select * from Employees");
            while (myRs.next())
            {
                //ID, first name, last name
                response = response +"/"+ myRs.getString("employee_ID")+"."+myRs.getString("first_name")+"." + myRs.getString("last_name");
            }
        }catch(Exception e){
            System.out.println(e.fillInStackTrace());
            // Any failure replaces the whole response with "fail", even if some records were
            // already appended.
            return "fail";
        }
        return response;
    }


}
