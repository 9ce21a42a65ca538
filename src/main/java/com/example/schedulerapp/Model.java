package com.example.schedulerapp;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 *  Model Class for the schedulerApp program
 *
 *  The Model requests data from the server over a socket and formats it so it can be traversed/read easily.
 *  It is primarily used to be fed data so the View can display it for the user to interact with.
 *
 *  All communication initiated by the Model are parsable requests sent to and from the server.
 *
 */
public class Model
    {
    /**
     * The model's actual date - Static so that any new Model objects will use the same Date
     */
    static LocalDate date;

    /**
     * List of shifts from the server
     * Each shift is a period separated string of its fields
     */
    protected ArrayList<String> shifts;

    /**
     * List of employees from the server
     */
    protected ArrayList<String> employees;

    /**
     * List of objects subscribing to the model to inject any model changes data into their views
     */
    protected ArrayList<ModelSubscriber> subscribers = new ArrayList<>();

    /**
     * Boolean, true if the user is a manger
     */
    private boolean isManager;

    /**
     * Integer representation of an employee.
     * The current employee who is logged in
     */
    private int thisEmployee;

    /**
     * Integer representation of an employee.
     * The employee whose data is currently being viewed
     */
    private int selectedEmployee;

    /**
     * Requests are written through this; it and socket stay null if the constructor could not
     * connect.
     */
    private PrintWriter writer;
    private Socket socket;

    /**
     Model for connecting to the server
        the Model will default it's date to the Current date if an instance of the date is not already present.
     @param hostname
     @param port
     */
    public Model(String hostname, int port)
        {
        // date is static and shared by every Model, so only the first Model sets it to today;
        // later ones keep wherever navigation left it.
        if (date == null) { date = LocalDate.now(); }
        isManager = false;
        shifts = new ArrayList<>();
        employees = new ArrayList<>();
        try
            {
            // Connection failures are printed, not thrown, so the Model is still built, with no
            // socket or writer.
            InetAddress ip = InetAddress.getByName(hostname);
            socket = new Socket(ip, port);

            System.out.println("Connected to the scheduling server");

            //Start Asynchronous data receiving
            new ReceiveThread(socket, this).start();

            //Prepares socket for sending updates to the server
            OutputStream output = socket.getOutputStream();
            // Autoflush is on, so each println is sent at once without an explicit flush.
            writer = new PrintWriter(output, true);
            }
        catch (UnknownHostException error)
            {
            System.out.println("Server not found: " + error.getMessage());
            }
        catch (IOException error)
            {
            System.out.println("I/O Error: " + error.getMessage());
            }
        }

    //////////////////////////////////////////////////////////////////////////////////////////
    //  set and get for various
    //////////////////////////////////////////////////////////////////////////////////////////


    /**
     * Sets whether or not the model will function as a manager of employees and schedules
     * @param aBool true if for a manager
     */
    public void setIsManager(boolean aBool)
        {
        isManager = aBool;
        }

    /**
     * Determines if the current model is a manager
     * @return true if the model is a manger, otherwise false
     */
    public boolean getIsManager()
        {
        return isManager;
        }

    /**
     * Sets the employee id is the current logged on employee
     * @param id the employee's id
     */
    public void setThisEmployee(int id)
        {
        // Also resets the viewed employee, so a new login starts on its own schedule; unlike
        // setSelectedEmployee, subscribers are not notified.
        selectedEmployee = id;
        thisEmployee = id;
        }

    /**
     * Returns the id of the current logged in employee
     * @return the employee's id
     */
    public int getThisEmployee() { return thisEmployee; }

    /**
     * Sets the employee id is a currently viewed employee
     * @param id the employee's id
     */
    public void setSelectedEmployee(int id)
        {
        selectedEmployee = id;

        notifySubscribers();
        }

    /**
     * Returns the id of the currently viewed employee
     * @return the id of the employee
     */
    public int getSelectedEmployee() { return selectedEmployee; }

    //////////////////////////////////////////////////////////////////////////////////////////
    //  Date Commands
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Increases the static date by one day
     * Notifies subscribers
     */
    public void dateNext()
        {
        // this.date is the static field, so moving the date here moves it for every Model.
        this.date = this.date.plusDays(1);
        notifySubscribers();
        }

    /**
     * Increases the static date by one week
     * Notifies subscribers
     */
    public void weekNext()
        {
        this.date = this.date.plusDays(7);
        notifySubscribers();
        }

    /**
     * Decreases the static date by one day
     * Notifies subscribers
     */
    public void datePrev()
        {
        this.date = this.date.minusDays(1);
        notifySubscribers();
        }

    /**
     * Decreases the static date by one week
     * Notifies subscribers
     */
    public void weekPrev()
        {
        this.date = this.date.minusDays(7);
        notifySubscribers();
        }

    /**
     * Sets the value of the model's static date
     * @param date the date to jump to
     */
    public void dateJump(LocalDate date)
        {
        this.date = date;
        notifySubscribers();
        }

    //////////////////////////////////////////////////////////////////////////////////////////
    //  Database Commands
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Does nothing; employees are requested with updateAllEmployees
     */
    void getAllEmployees()
        {

        }

    /**
     * Calls for an updated shift table from the server
     */
    void updateAllShifts()
        {
        // Returns as soon as the request is written; the reply arrives on the receive thread, so
        // shifts is not yet updated here.
        writer.println("allShifts");
        //Subscribers are notified from another location
        }

    /**
     * Calls for an updated employee table from the server
     */
    void updateAllEmployees()
        {
        writer.println("allEmployees");
        //Subscribers are notified from another location
        }

    /**
     * Sends a request to the server to add a new employee to the database
     * @param first_name
     * @param last_name
     */
    void addEmployee(String first_name, String last_name)
        {
        // Request fields are '/'-separated, in the order the server reads them: command, first
        // name, last name.
        writer.println("addEmployee/"+ first_name + "/" + last_name);
        // The employee list is asked for again right away; both lines go out in order on the same
        // socket.
        updateAllEmployees();
        //Subscribers are notified from another location
        }

    /**
     * Sends a request to the server to remove an employee from the database
     * @param employeeID of the employee to remove
     */
    void removeEmployee(String employeeID)
        {
        writer.println("removeEmployee/"+ employeeID);
        updateAllEmployees();
        //Subscribers are notified from another location
        }

    /**
     * Prints the list of employees excluding the first element ("allEmployees" indicator)
     */
    void printAllEmployees()
        {
        // Works on a copy so the stored list keeps its indicator; index 0 must be the
        // "allEmployees" indicator, and an empty list throws here.
        ArrayList<String> list = (ArrayList<String>) employees.clone();
        list.remove(0);
        System.out.println(list);
        }

    /**
     * Gets the amount of employees, minus 1 for the "allEmployees" indicator
     * @return the amount of employees
     */
    int employeeSize() { return employees.size() - 1; }

    /**
     * Gets the employee's name, given their id
     * @param id the employee's id
     * @return the employee's first and last name
     */
    String getEmployeeByID(int id)
        {
        // Entries are "id.first.last". A list holding only the indicator returns "No Employee with
        // that ID", not "No Employees".
        if(!employees.isEmpty())
            {
            for (String e : employees)
                {
                if (!e.equals("allEmployees"))
                    {
                    // split takes a regex, so the period is escaped; a bare "." would match every
                    // character.
                    String[] eSplit = e.split("\\.");
                    try
                        {
                        if (Integer.parseInt(eSplit[0]) == id)
                            {
                            return eSplit[1] + " " + eSplit[2];
                            }
                        }
                    catch (NumberFormatException exception)
                        {
                        // An entry with a non-numeric id is logged and skipped, and the search
                        // goes on.
                        System.out.println("getEmployeeByID: string cannot be integer parsed");
                        }
                    }
                }
            return "No Employee with that ID";
            }
        else {return "No Employees";}
        }

    /**
     * Sends a request to the server to add a shift to the database
     * @param id of the employee the shift applies to
     * @param date of the shift
     * @param start time of the shift
     * @param end time of the shift
     */
    void addShift(int id, String date, int start, int end)
        {
        // This does not request allShifts, so subscribers redraw from the shifts list as it
        // stands.
        writer.println("addShift/" + id + "/" + date + "/" + start + "/" + end);
        notifySubscribers();
        }

    /**
     * Sends a request to the server to remove a shift from the database
     * @param shiftID
     */
    void removeShift(int shiftID)
        {
        writer.println("removeShift/" + shiftID);
        notifySubscribers();
        }

    /**
     * Sends a request to the server to edit an existing shifts in the database
     * @param shiftID the shift to edit
     * @param day of the shift
     * @param start time of the shift
     * @param end time of the shift
     */
    void editShift(int shiftID, String day, int start, int end)
        {
        writer.println("editShift/" + shiftID + "/" + day + "/" + start + "/" + end);
        notifySubscribers();
        }

    /**
     * Prints the list of shifts
     */
    void printAllShifts()
        {
        System.out.println(shifts);
        }

    /**
     * Obtains all shifts on a given date
     * @param date the day to obtain the shifts for
     * @return the list of shifts
     */
    ArrayList<String> getShiftsByDay(String date)
        {
        // Expects "yyyy-MM-dd". Parts are compared as numbers, so "03" and "3" match.
        String[] split = date.split("-");
        ArrayList<String> output = new ArrayList<>();

        for (String shift : shifts)
            {
            // The indicator entry has no date field and is skipped.
            if (!shift.equals("allShifts"))
                {
                String[] shiftSplit = shift.split("\\.");
                String[] dateSplit = shiftSplit[1].split("-");
                try
                    {
                    if (Integer.parseInt(split[0]) == Integer.parseInt(dateSplit[0]))
                        {
                        if (Integer.parseInt(split[1]) == Integer.parseInt(dateSplit[1]))
                            {
                            if (Integer.parseInt(split[2]) == Integer.parseInt(dateSplit[2]))
                                {
                                output.add(shift);
                                }
                            }
                        }
                    }
                catch (Exception e)
                    {
                    // Entries that fail to parse are logged and skipped; the rest are still
                    // returned.
                    System.out.println("Error: Parsing string to int");
                    }
                }
            }
        return output;
        }

    /**
     * Gets all shifts between a given week as specified by the start and end dates
     * @param startOfWeek
     * @param endOfWeek
     * @return the list of shifts
     */
    ArrayList<String> getShiftsByWeek(String startOfWeek, String endOfWeek)
        {
        String[] startSplit = startOfWeek.split("-");
        String[] endSplit = endOfWeek.split("-");
        ArrayList<String> output = new ArrayList<>();

        for (String shift : shifts)
            {
            if (!shift.equals("allShifts"))
                {
                String[] shiftSplit = shift.split("\\.");
                String[] dateSplit = shiftSplit[1].split("-");
                try
                    {
                    //Dates as yyyymmdd numbers so weeks spanning two months compare correctly
                    int startDay = Integer.parseInt(startSplit[0]) * 10000 + Integer.parseInt(startSplit[1]) * 100 + Integer.parseInt(startSplit[2]);
                    int endDay = Integer.parseInt(endSplit[0]) * 10000 + Integer.parseInt(endSplit[1]) * 100 + Integer.parseInt(endSplit[2]);
                    int shiftDay = Integer.parseInt(dateSplit[0]) * 10000 + Integer.parseInt(dateSplit[1]) * 100 + Integer.parseInt(dateSplit[2]);
                    // Both bounds are inclusive. As yyyymmdd numbers, the 31st of one month
                    // (...0131) is below the 1st of the next (...0201).
                    if (startDay <= shiftDay && shiftDay <= endDay)
                        {
                        output.add(shift);
                        }
                    }
                catch (Exception e)
                    {
                    System.out.println("Error: Parsing string to int");
                    }
                }
            }
        return output;
        }

    /**
     * Gets the list of shifts of the selected employee for the week of the model's static date
     * @return the list of shifts
     */
    public ArrayList<Shift> getWeeklySchedule()
        {
        String start;
        String end;

        //Gets the integer representation of the day of the week (1 is Monday and 7 is Sunday)
        int today = date.getDayOfWeek().getValue();

        //Sets the naming range for checking against Shifts based on the selectedEmployee's shifts
        if (today == 7)
            {   //If today is Sunday set the time period  from this Sunday to next Saturday
            // Sunday has value 7; minusDays(7) would land on the previous week's Sunday, so it is
            // the start itself.
            start = date.toString();
            end = date.plusDays(6).toString();
            }
        else
            {   //Otherwise set the time period from last Sunday to this Saturday
            // E.g. Wednesday (3): start is date minus 3 (Sunday), end is date plus 3 (Saturday).
            start = date.minusDays(today).toString();
            end = date.plusDays(6-today).toString();
            }
        // Only the selected employee's shifts are kept, not the logged-in employee's.
        return convertToShift(getEmployeeShiftsByWeek(selectedEmployee, start,end));
        }

    /**
     * Gets the list of shifts for the model's static date
     * @return the list of shifts
     */
    public ArrayList<Shift> getDailySchedule()
        {
        //Converts the String shifts data from getShiftsByDay Into objects
        return convertToShift(getShiftsByDay(date.toString()));
        }

    /**
     * Converts shift data in strings to shift objects
     * @param input list of shift data in string form
     * @return list of shift objects
     */
    protected ArrayList<Shift> convertToShift(ArrayList<String> input)
        {
        // The date and the four-digit time are joined with no separator, e.g. "yyyy-MM-dd" plus
        // "0730".
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-ddHHmm");
        ArrayList<Shift> output = new ArrayList<>();
        //Splitting shift integers by the period
        //At this point in the String constructing the field order is as follows
        //employee id, shift date, start time, end time, shift id
        for (String dbShift : input)
            {
            String[] strings = dbShift.split("\\.");
            // Unlike the filters there is no try here, so one malformed entry throws out of the
            // whole conversion.
            int id = Integer.parseInt(strings[0]);
            // Times are stored as integers and lose the leading zero. Only three-digit values are
            // padded, so a time must have three or four digits to parse.
            if(strings[2].length() == 3)
                {
                strings[2] = "0" + strings[2]; // Inserts a time leading 0 where needed 730 -> 0730
                }
            if(strings[3].length() == 3)
                {
                strings[3] = "0" + strings[3]; // Inserts a time leading 0 where needed 730 -> 0730
                }
            LocalDateTime start = LocalDateTime.parse((strings[1] + strings[2]), formatter);
            LocalDateTime end = LocalDateTime.parse((strings[1] + strings[3]), formatter);
            // Field 4 is the shift id, matching the order Schedule.allShifts writes.
            int shiftID = Integer.parseInt(strings[4]);
            output.add(new Shift(id, start, end, shiftID));
            }
        return output;
        }

    /**
     * Fetches all shifts for a given employee
     * @param id of an employee
     * @return list of shifts as a string
     */
    ArrayList<String> getEmployeeShifts(String id)
        {
        ArrayList<String> output = new ArrayList<>();
        //Split the shift up using period for easy parsing
        for (String shift : shifts)
            {
            String[] shiftSplit = shift.split("\\.");
            // Compared as text, so "07" does not match "7"; the indicator entry never matches a
            // numeric id.
            if(shiftSplit[0].equals(id))
                {
                output.add(shift);
                }
            }
        return output;
        }

    /**
     * Gets the shifts of a given employee ID between a start and end date
     * @param employeeID
     * @param startOfWeek Date string in format: YYYY-MM-DD
     * @param endOfWeek Date string in format: YYYY-MM-DD
     * @return array list of shifts according to the parameters as a strings
     */
    ArrayList<String> getEmployeeShiftsByWeek(int employeeID, String startOfWeek, String endOfWeek)
        {
        String[] startSplit = startOfWeek.split("-");
        String[] endSplit = endOfWeek.split("-");
        ArrayList<String> output = new ArrayList<>();

        for (String shift: shifts)
            {
            if (!shift.equals("allShifts"))
                {
                String[] shiftSplit = shift.split("\\.");
                String[] dateSplit = shiftSplit[1].split("-");
                try
                    {
                    // Other employees' entries are skipped before any date parsing.
                    if(Integer.parseInt(shiftSplit[0]) == employeeID)
                        {
                        //Dates as yyyymmdd numbers so weeks spanning two months compare correctly
                        int startDay = Integer.parseInt(startSplit[0]) * 10000 + Integer.parseInt(startSplit[1]) * 100 + Integer.parseInt(startSplit[2]);
                        int endDay = Integer.parseInt(endSplit[0]) * 10000 + Integer.parseInt(endSplit[1]) * 100 + Integer.parseInt(endSplit[2]);
                        int shiftDay = Integer.parseInt(dateSplit[0]) * 10000 + Integer.parseInt(dateSplit[1]) * 100 + Integer.parseInt(dateSplit[2]);
                        if (startDay <= shiftDay && shiftDay <= endDay)
                            {
                            output.add(shift);
                            }
                        }
                    }
                catch (Exception e)
                    {
                    System.out.println("Error: Parsing string to int");
                    }
                }
            }
        return output;
        }

    /**
     * Logs the user out of the system and closes the connection to the server
     */
    void logOut()
        {
        // logout is sent before the socket closes so the server receives it; any blocking read on
        // this socket then fails.
        writer.println("logout");
        try
            {
            socket.close();
            } catch (IOException ex)
            {
            System.out.println("Error: Failed to close socket");
            }
        }

    /**
     * Test main for the model
     * @param args
     */
    public static void main(String[] args)
        {
        String hostname = "localhost";
        int port = ScheduleServer.PORT;

        Model client = new Model(hostname, port);

        System.out.print("Retrieving Data");
        // Stops once either list has data. If the constructor failed to connect, nothing fills
        // them and this loops indefinitely.
        while (client.employees.isEmpty() && client.shifts.isEmpty())
            {
            System.out.print(".");
            try
                {
                TimeUnit.SECONDS.sleep(1);
                }
            catch (InterruptedException e)
                {
                // An interrupt is only logged; the wait continues.
                System.out.println("Error: ScheduleClient main. Interrupted while retrieving data ");
                }
            }
        System.out.println();
        System.out.println("Data retrieved.");

        System.out.println("ScheduleClient is ready to use!");
        }

    /**
     * Gets the names of all employees on the server, each formatted as "first last"
     * @return ArrayList of employee names
     */
    public ArrayList<String> returnFormattedEmployeeNames()
    {
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> temp = (ArrayList<String>) employees.clone();
        String tempName = "";
        // Drops the "allEmployees" indicator at index 0.
        temp.remove(0);
        
        for (int i = 0; i < temp.size(); i++)
        {

            String[] templist = temp.get(i).split("\\.");
            // Joins fields 1 and 2 with a space: "3.A.B" becomes "A B"; the id in field 0 is left
            // out.
            for(int j = 0; j< 3; j++)
            {
                if(j == 1 || j == 2)
                    tempName +=templist[j];
                if(j == 1)
                    tempName+= " ";
            }
            result.add(tempName);
            tempName = "";
        }
        System.out.println(result);
        return result;
    }


    /**
     * Gets the id of the employee at the given index, skipping the "allEmployees" indicator
     * @param index the employee's index
     * @return the employee's id
     */
    public int getIDbyIndex(int index)
    {
        // index + 1 skips the indicator, so index 0 is the first employee, in the same order as
        // returnFormattedEmployeeNames.
        String tempEmployee = employees.get(index+1);

        String[] splitString = tempEmployee.split("\\.");

        return Integer.parseInt(splitString[0]);
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //  Subscriber functions
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Adds a Subscriber allowing it to be notifies and updated when the Model data changes
     * @param sub Subscriber to add
     */
    public void addSubscriber(ModelSubscriber sub)
        {
        subscribers.add(sub);
        }

    /**
     * Notifies subscribers and updates them when the model changes
     */
    public void notifySubscribers()
        {
        // Runs on the caller's thread, in the order subscribers were added; there is no way to
        // remove one.
        for (ModelSubscriber sub : subscribers)
            {
            sub.modelChanged();
            }
        }

    }
