package fm.qingting.qtradio.model;

/**
 * The navigation settings the main view hands to its NavigationController.
 */
public class NavigationSettingController {
}
