// Stand-in for JEI's IGuiProperties: a screen's GUI box and screen size.
package mezz.jei.api.gui.handlers;

public interface IGuiProperties {
    int getGuiLeft();

    int getGuiTop();

    int getGuiXSize();

    int getGuiYSize();

    int getScreenWidth();

    int getScreenHeight();
}
