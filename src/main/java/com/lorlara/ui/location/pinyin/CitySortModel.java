package com.lorlara.ui.location.pinyin;

/**
 * A city and the upper-case initial it is sorted under.
 */
public class CitySortModel {
    private String name;
    private String sortLetters;

    public CitySortModel(String name, String sortLetters) {
        this.name = name;
        this.sortLetters = sortLetters;
    }

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
