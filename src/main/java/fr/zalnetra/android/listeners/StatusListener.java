package fr.zalnetra.android.listeners;

/**
 * Reçoit l'état d'une requête (identification, envoi ou téléchargement d'un prospect)
 */
public interface StatusListener {
    void onStatus(String status);
}
