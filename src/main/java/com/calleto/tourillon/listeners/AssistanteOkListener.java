package com.calleto.tourillon.listeners;

/**
 * Called from the validate button's click handler in TourillonActivity, after the current hint has
 * been checked and the assistant has moved on.
 */
public interface AssistanteOkListener {
    /**
     * Listener du clic sur le bouton Tourillon
     */
    void getValidHintButtonTapped();
}
