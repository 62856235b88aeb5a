/*
 * Contract for showing and hiding the bottom menu; one hide variant also takes a MenuStateListener
 * whose wasShowing receives a boolean.
 */
package io.ajax.nta.modules.Main;

public interface MainMenuHandler {

    void hideBottomMenu();

    void showBottomMenu();

    void hideBottomMenu(MenuStateListener listener);


    interface MenuStateListener {
        void wasShowing(boolean show);
    }

}
