package com.example.schedulerapp;

/**
 * Interface for passing in an update function
 */
public interface ModelSubscriber
{
    /**
     * Called when the model's date, selection or shift requests change.
     */
    void modelChanged();
}
