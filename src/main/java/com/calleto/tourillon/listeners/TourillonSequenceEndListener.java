package com.calleto.tourillon.listeners;

/**
 * Listener de fin de tutoriel.
 */
public interface TourillonSequenceEndListener {
    /**
     * Listener de fin de tuto
     */
    void onTourillonSequenceEnd();
}
