package com.quararex.ttcontact.utils;

/**
 * Names of the portrait files of received cards in the app's files dir.
 */
public final class CardFileNames {

    public static String portraitFileName(String portraitId) {
        return "portrait_" + portraitId;
    }
}
