/*
 * Looks a word up in the local dictionary database and returns a bean holding the original text
 * with its phonetic and its meanings.
 */
package com.beldania.repeater.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldania.repeater.model.EnglishTranslateBean;

import java.io.File;
import java.util.Locale;

/**
 * Looks a word up in the dictionary database that PlayerApp copies from raw/dictionary: one
 * table, dictionary(word lower case, phonetic, explains).
 */
public class SearchWords {

    public EnglishTranslateBean transWord(String text) {
        EnglishTranslateBean bean = new EnglishTranslateBean();
        bean.setParagraph(text);
        // The database is opened read-only on each call and closed before returning, so no
        // connection is kept between lookups.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new FileUtils().getDictionaryDir()
                + File.separator + "dictionary.db", null, SQLiteDatabase.OPEN_READONLY);
        // The key is trimmed, lower-cased and stripped of leading and trailing non-letters and
        // non-digits: "  Hello,\"" becomes "hello", while "don't" keeps its apostrophe.
        Cursor cursor = db.rawQuery("select phonetic, explains from dictionary where word = ?",
                new String[]{text.trim().toLowerCase(Locale.ENGLISH).replaceAll("^[^\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+$", "")});
        if (cursor.moveToFirst()) {
            bean.setPhonetic(cursor.getString(0));
            // Explains starts with a newline in both branches, so it sits on its own line after
            // the paragraph.
            bean.setExplains("\n" + cursor.getString(1));
        } else {
            bean.setExplains("\n词典中没有该单词");
        }
        cursor.close();
        db.close();
        return bean;
    }
}
