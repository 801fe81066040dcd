/*
 * Pushes translated captions, tooltips and accessible names for the Swing file chooser into
 * UIManager, reading each one from the shared Language message source. ui() copies one value per
 * FileChooser key, and the message key is the UIManager key with the "FileChooser." prefix
 * dropped, so the translations file must use those stripped names. Look-and-feel delegates read
 * these defaults when a chooser's UI is installed, so ui() has to run before any JFileChooser is
 * built. Choosers that already exist keep their old text until their UI is installed again.
 */
package com.main;

import com.zalroren.lang.Language;

import javax.swing.UIManager;

/**
 * Holds no state; its only job is to be called once at startup, or after the language changes, to
 * refresh the file chooser texts.
 */
public class FileChooserLocation {

    /**
     * UIManager.put stores each value in the developer defaults layer, which takes priority over
     * the look-and-feel's own values and survives a look-and-feel switch. Entries are written one
     * by one, so a failing lookup partway through leaves the earlier keys already replaced.
     */
    public static void ui(){
        UIManager.put("FileChooser.acceptAllFileFilterText", getString("acceptAllFileFilterText"));
        UIManager.put("FileChooser.cancelButtonText", getString("cancelButtonText"));
        UIManager.put("FileChooser.cancelButtonToolTipText", getString("cancelButtonToolTipText"));
        UIManager.put("FileChooser.deleteFileButtonText", getString("deleteFileButtonText"));
        UIManager.put("FileChooser.deleteFileButtonToolTipText", getString("deleteFileButtonToolTipText"));
        UIManager.put("FileChooser.detailsViewButtonAccessibleName", getString("detailsViewButtonAccessibleName"));
        UIManager.put("FileChooser.detailsViewButtonToolTipText", getString("detailsViewButtonToolTipText"));
        UIManager.put("FileChooser.directoryDescriptionText", getString("directoryDescriptionText"));
        UIManager.put("FileChooser.directoryOpenButtonText", getString("directoryOpenButtonText"));
        UIManager.put("FileChooser.directoryOpenButtonToolTipText", getString("directoryOpenButtonToolTipText"));
        UIManager.put("FileChooser.enterFilenameLabelText", getString("enterFilenameLabelText"));
        UIManager.put("FileChooser.fileDescriptionText", getString("fileDescriptionText"));
        UIManager.put("FileChooser.fileNameLabelText", getString("fileNameLabelText"));
        UIManager.put("FileChooser.filesLabelText", getString("filesLabelText"));
        UIManager.put("FileChooser.filesOfTypeLabelText", getString("filesOfTypeLabelText"));
        UIManager.put("FileChooser.filterLabelText", getString("filterLabelText"));
        UIManager.put("FileChooser.foldersLabelText", getString("foldersLabelText"));
        UIManager.put("FileChooser.folderNameLabelText", getString("folderNameLabelText"));
        UIManager.put("FileChooser.helpButtonText", getString("helpButtonText"));
        UIManager.put("FileChooser.helpButtonToolTipText", getString("helpButtonToolTipText"));

        UIManager.put("FileChooser.homeFolderAccessibleName", getString("homeFolderAccessibleName"));
        UIManager.put("FileChooser.homeFolderToolTipText", getString("homeFolderToolTipText"));
        UIManager.put("FileChooser.listViewButtonAccessibleName", getString("listViewButtonAccessibleName"));
        UIManager.put("FileChooser.listViewButtonToolTipText", getString("listViewButtonToolTipText"));
        UIManager.put("FileChooser.lookInLabelText", getString("lookInLabelText"));

        UIManager.put("FileChooser.newFolderAccessibleName", getString("newFolderAccessibleName"));
        UIManager.put("FileChooser.newFolderButtonText", getString("newFolderButtonText"));
        UIManager.put("FileChooser.newFolderButtonToolTipText", getString("newFolderButtonToolTipText"));
        UIManager.put("FileChooser.newFolderDialogText", getString("newFolderDialogText"));
        UIManager.put("FileChooser.newFolderErrorSeparator", getString("newFolderErrorSeparator"));
        UIManager.put("FileChooser.newFolderErrorText", getString("newFolderErrorText"));
        UIManager.put("FileChooser.newFolderToolTipText", getString("newFolderToolTipText"));

        UIManager.put("FileChooser.openButtonText", getString("openButtonText"));
        UIManager.put("FileChooser.openButtonToolTipText", getString("openButtonToolTipText"));
        UIManager.put("FileChooser.openDialogTitleText", getString("openDialogTitleText"));

        // Pattern pairs read when the chooser creates a new folder: the plain entry names the
        // first folder, and the "subsequent" entry is used when that name is already taken in the
        // directory. Separate entries exist for the Windows file system view and for other
        // platforms.
        UIManager.put("FileChooser.other.newFolder", getString("other.newFolder"));
        UIManager.put("FileChooser.other.newFolder.subsequent", getString("other.newFolder.subsequent"));
        UIManager.put("FileChooser.win32.newFolder", getString("win32.newFolder"));
        UIManager.put("FileChooser.win32.newFolder.subsequent", getString("win32.newFolder.subsequent"));

        UIManager.put("FileChooser.pathLabelText", getString("pathLabelText"));
        UIManager.put("FileChooser.renameFileButtonText", getString("renameFileButtonText"));
        UIManager.put("FileChooser.renameFileButtonToolTipText", getString("renameFileButtonToolTipText"));
        UIManager.put("FileChooser.renameFileDialogText", getString("renameFileDialogText") );
        UIManager.put("FileChooser.renameFileErrorText", getString("renameFileErrorText"));
        UIManager.put("FileChooser.renameFileErrorTitle", getString("renameFileErrorTitle"));

        UIManager.put("FileChooser.saveButtonText", getString("saveButtonText"));
        UIManager.put("FileChooser.saveButtonToolTipText", getString("saveButtonToolTipText"));
        UIManager.put("FileChooser.saveDialogTitleText", getString("saveDialogTitleText"));
        UIManager.put("FileChooser.saveInLabelText", getString("saveInLabelText"));

        UIManager.put("FileChooser.updateButtonText", getString("updateButtonText"));
        UIManager.put("FileChooser.updateButtonToolTipText", getString("updateButtonToolTipText"));
        UIManager.put("FileChooser.upFolderAccessibleName", getString("upFolderAccessibleName"));
        UIManager.put("FileChooser.upFolderToolTipText", getString("upFolderToolTipText"));
    }

    /**
     * Resolves a key against whatever message set Language currently holds, so the text depends on
     * the language active when ui() runs.
     */
    private static String getString(String val){
        return Language.getInstance().getMessages().getString(val);
    }
}
