package com.example.schedulerapp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Receives the server's reply lines for a Model and stores the lists in it
 */
public class ReceiveThread extends Thread
    {
    private final Socket socket;
    private final Model model;

    public ReceiveThread(Socket socket, Model model)
        {
        this.socket = socket;
        this.model = model;
        setDaemon(true);
        }

    /**
     * Reads lines until the socket closes. A line is '/'-separated: the indicator, then one
     * record a field. The indicator stays at index 0 of the stored list.
     */
    @Override
    public void run()
        {
        try
            {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
                {
                ArrayList<String> list = new ArrayList<>(Arrays.asList(line.split("/")));
                if (list.get(0).equals("allEmployees"))
                    {
                    model.employees = list;
                    }
                else if (list.get(0).equals("allShifts"))
                    {
                    model.shifts = list;
                    }
                else
                    {
                    continue;
                    }
                model.notifySubscribers();
                }
            }
        catch (IOException error)
            {
            // The socket was closed, as by the Model's logOut: the thread ends.
            }
        }
    }
