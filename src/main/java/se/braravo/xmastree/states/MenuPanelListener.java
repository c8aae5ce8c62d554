/*
 * Callbacks the main menu makes when a button is clicked, one method per button.
 */
package se.braravo.xmastree.states;

public interface MenuPanelListener {
    void openStats();

    void openSettings();

    void openHelp();

    void openAbout();

    void openPlay();
}
