package com.example.schedulerapp;

import javafx.scene.control.Button;

/**
 * A button that shows a shift and keeps it for the details pop-up
 */
public class ShiftButton extends Button
    {
    private final Shift shift;

    public ShiftButton(String text, Shift shift)
        {
        super(text);
        this.shift = shift;
        }

    public Shift getShift() { return shift; }
    }
