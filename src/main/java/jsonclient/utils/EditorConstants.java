package main.java.jsonclient.utils;

/**
 * mainly used for text editors textual limitations.
 */
public interface EditorConstants {

    /**
     * Character count above which editor text is not displayed; CONTENT_TOO_LONG_MESSAGE is meant
     * to be shown instead.
     */
    int MAX_PANEL_TEXT_LENGTH = 200000;
    String CONTENT_TOO_LONG_MESSAGE = "Content is too long to display. Please use 'Save Attachment' button below to save your content.";

}
