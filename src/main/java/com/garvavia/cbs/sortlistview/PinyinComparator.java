/*
 * Orders SortModel items by their sortLetters, with "#" after every letter. Items with equal
 * sortLetters are then ordered by the full pinyin of their names, which is converted again on
 * every comparison.
 */
package com.garvavia.cbs.sortlistview;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#"排在最后；首字母相同的按全拼排序
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        // Exactly one of the two is "#", and that one goes last.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int letters = o1.getSortLetters().compareTo(o2.getSortLetters());
        if (letters != 0) {
            return letters;
        }
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
    }
}
