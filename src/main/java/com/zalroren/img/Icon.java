/*
 * Names the image resources and loads one of them as a Swing icon. createIcon resolves a name
 * relative to this class's package with Class.getResource. When the resource is found it wraps the
 * URL in an ImageIcon; otherwise it prints the missing name to standard error and returns null, so
 * callers must cope with a null icon.
 */
package com.zalroren.img;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Constants are file names resolved next to this class in com/zalroren/img.
 */
public class Icon {
	public static final String TETRA_LOGO = "tetra_logo.png";
	public static final String ARCHIVE_ICON = "archive_icon.png";
	public static final String DEFAULT_ICON = "default_meas.png";
	public static final String EXIT_ICON = "exit_icon.png";
	public static final String MANUAL_ICON = "manual_icon.png";
	public static final String NO_REDACT_ICON = "noredact.png";
	public static final String INDICATOR_OFF_ARCHIVE = "archive_write_off.png";
	public static final String INDICATOR_ON_ARCHIVE = "archive_write_on.png";
	public static final String NSTATUS_ICON = "nstatus.png";
	public static final String GSTATUS_ICON = "gstatus.png";
	public static final String RSTATUS_ICON = "rstatus.png";
	public static final String WSTATUS_ICON = "wstatus.png";
	public static final String YSTATUS_ICON = "ystatus.png";
	public static final String PREFARENCES_ICON = "preferences_icon.png";
	public static final String READ_ICON = "read_icon.png";
	public static final String REDACT_ICON = "redact_icon.png";
	public static final String REDACT = "redact.png";
	public static final String RESTART_ALL_ICON = "restart_all.png";
	public static final String RESTART_MEAS_ICON = "restart_meas.png";
	public static final String TETRA_CHECKER_ICON = "tetra_checker_icon.png";
	/**
	 * The entry class also reads this one directly with getResourceAsStream for the window icon,
	 * without going through createIcon.
	 */
	public static final String TETRA_CHECKER = "tetra_checker.png";
	public static final String UPDATE_ICON = "update_icon.png";
	public static final String WAIT_ADDRESS = "wait_address.png";
	public static final String YES_ADDRESS = "yes_address.png";
	public static final String NO_ADDRESS = "no_address.png";
	public static final String CLEAR_ICON = "clear_icon.png";
	public static final String BROWSE_ICON = "browse_icon.png";
	public static final String SAVE_ICON = "save_icon.png";
	/**
	 * Example: createIcon(INDICATOR_ON_ARCHIVE) looks for archive_write_on.png beside this class;
	 * an argument with a leading slash would resolve from the classpath root instead.
	 */
	public static ImageIcon createIcon(String path) {
        URL imgURL = Icon.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            System.err.println("File not found " + path);
            return null;
        }
    }
}
