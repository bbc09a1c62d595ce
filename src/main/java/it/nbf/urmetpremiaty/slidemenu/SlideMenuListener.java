package it.nbf.urmetpremiaty.slidemenu;

/**
 * Hears the slide menu row the user tapped.
 */
public interface SlideMenuListener {
    void onMenuItemSelected(SlideMenu.SlideMenuItem item);
}
