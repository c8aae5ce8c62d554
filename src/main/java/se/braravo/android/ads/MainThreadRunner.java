package se.braravo.android.ads;

/**
 * Runs UI work on the main thread. Implemented by AdManager2 and handed to every ad unit.
 */
public interface MainThreadRunner
{
    void runOnUiThread(Runnable r);
}
