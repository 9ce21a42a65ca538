package com.example.schedulerapp;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Centralized class for holding and hosting manipulation functions for employee shift's for the database
 * Fetches, adds, edits and removes shifts or any other data related to shifts
 */
public class Schedule
    {
    /**
     * The connection is shared and only used here; this class never closes it.
     */
    private final Connection dbConnection;

    protected Schedule(Connection c){
        dbConnection = c;
    }

    /**
     * Adds a shift to the database
     * @param ID id of the employee who we are adding the shift to
     * @param date
     * @param start
     * @param end
     */
    protected void addShift(int ID, String date, int start, int end) {
        // Date.valueOf needs "yyyy-[m]m-[d]d"; a bad date throws IllegalArgumentException before
        // the try, and the SQLException handler does not catch it.
        Date newDate = Date.valueOf(date);
        try(Statement myStatement = dbConnection.createStatement()){
        myStatement.executeUpdate("INSERT INTO shifts (employee_id, full_date, start_time, end_time) VALUES ('"+ ID + "', '" + newDate + "', '" + start + "', '" + end + "')");
        }
        catch(SQLException e){
            e.printStackTrace();
        }
    }
    /**
     * Removes a shift from the database
     * @param shiftID id of the shift to remove
     */
    protected void removeShiftByID(String shiftID) {
        try(PreparedStatement myStatement = dbConnection.prepareStatement("DELETE FROM shifts WHERE (shift_id = ?)")){
            myStatement.setString(1, shiftID);
            myStatement.executeUpdate();
            }
        catch(SQLException e){
            e.printStackTrace();
            }
        }

    /**
     * Changes the date and times of an existing shift
     * @param shift_id id of the shift to edit
     * @param date
     * @param start
     * @param end
     */
    protected void editShift(Integer shift_id, String date, String start, String end) {
        // Same date rule as addShift; the printout is only diagnostic.
        Date newDate = Date.valueOf(date);
        System.out.println(newDate);
        try(PreparedStatement myStatement = dbConnection.prepareStatement("update shifts set full_date=?,start_time=?,end_time=? where shift_id=?")){
            myStatement.setDate(1, newDate);
            // Start and end arrive as strings here, while addShift takes integers.
            myStatement.setString(2, start);
            myStatement.setString(3, end);
            myStatement.setObject(4, shift_id);
            myStatement.executeUpdate();
        }
        catch(SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Gets the shifts on a given date
     * @param date
     * @return the shifts as a "/" separated response string
     */
    protected String getShifts(String date) {
        Date newDate = Date.valueOf(date);
        String response = "getShifts";
        try(PreparedStatement myStatement = dbConnection.prepareStatement("SELECT * FROM shifts WHERE (full_date = ?)")){
            myStatement.setDate(1, newDate);
            ResultSet myRs = myStatement.executeQuery();
            while (myRs.next())
            {
                // Field order here is date, employee, start, end, with no shift id; allShifts uses
                // a different order.
                response = response +"/"+ myRs.getString("full_date")+"."+myRs.getString("employee_id")+"." + myRs.getString("start_time") + "." + myRs.getString("end_time");
            }
        }
        catch(SQLException e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Gets the shifts between a start and end date
     * @param startDate
     * @param endDate
     * @return the shifts as a "/" separated response string
     */
    protected String getShiftsByWeek(String startDate, String endDate) {
        Date newStart = Date.valueOf(startDate);
        Date newEnd = Date.valueOf(endDate);
        String response = "getShiftsByWeek";
        try(PreparedStatement myStatement = dbConnection.prepareStatement("SELECT * FROM shifts WHERE (full_date >= ?) AND (full_date <= ?)")){
            myStatement.setDate(1, newStart);
            myStatement.setDate(2, newEnd);
            ResultSet myRs = myStatement.executeQuery();
            while (myRs.next())
            {
                response = response +"/"+ myRs.getString("full_date")+"."+myRs.getString("employee_id")+"." + myRs.getString("start_time") + "." + myRs.getString("end_time");
            }
        }
        catch(SQLException e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Gets the shifts of one employee between a start and end date
     * @param ID
     * @param startDate
     * @param endDate
     * @return the shifts as a "/" separated response string
     */
    protected String getEmployeeShiftsByWeek(int ID, String startDate, String endDate) {
        Date newStart = Date.valueOf(startDate);
        Date newEnd = Date.valueOf(endDate);
        String response = "getEmployeeShiftsByWeek";
        try(PreparedStatement myStatement = dbConnection.prepareStatement("SELECT * FROM shifts WHERE (full_date >= ?) AND "
                    + "(full_date <= ?) AND (employee_id = ?)")){
            myStatement.setDate(1, newStart);
            myStatement.setDate(2, newEnd);
            myStatement.setInt(3, ID);
            ResultSet myRs = myStatement.executeQuery();
            while (myRs.next())
                {
                response = response +"/"+ myRs.getString("full_date")+"."+myRs.getString("employee_id")+"." + myRs.getString("start_time") + "." + myRs.getString("end_time");
                }
        }
        catch(SQLException e){
            e.printStackTrace();
        }
        return response;
    }

    protected String allShifts(){
        // The reply starts with the "allShifts" indicator, which the Model recognises and skips.
        // With no rows it is just the indicator.
        String response = "allShifts";
        try(Statement myStatement = dbConnection.createStatement()){
            ResultSet myRs = myStatement.executeQuery("SELECT * FROM shifts");
            while (myRs.next())
            {
                // Order is employee id, date, start, end, shift id, the order Model.convertToShift
                // reads. Rows are '/'-separated and fields '.'-separated.
                response = response + "/" + myRs.getString("employee_id")+ "." +myRs.getString("full_date") +"." + myRs.getString("start_time") + "." + myRs.getString("end_time") +"." +myRs.getString("shift_id");
            }
        }
        catch(SQLException e){
            // On an SQL error the reply built so far is still returned.
            e.printStackTrace();
        }
        return response;
    }
}
