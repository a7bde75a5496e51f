/*
 * Holds a reference to the main menu, read and written through its getter and setter.
 */
package com.yx.corelib.xml.model;

import java.util.List;

public class MenuModel {
    private MDSMenu mainMenu;

    public MDSMenu getMainMenu() {
        return mainMenu;
    }

    public void setMainMenu(MDSMenu mainMenu) {
        this.mainMenu = mainMenu;
    }

    public void setOptionNames(List<String> optionNames) {
    }
}
