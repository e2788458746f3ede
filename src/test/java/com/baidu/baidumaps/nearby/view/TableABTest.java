/*
 * Builds a TableAB from hot words, draws it and reads the ButtonA texts back row by row. From
 * these it checks how the words are laid out and what each button carries. One helper turns
 * strings into an ordered set of HotWord objects, and the other turns the drawn table back into
 * lists of strings.
 */
package com.baidu.baidumaps.nearby.view;

import android.view.View;
import android.widget.TableRow;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.hotwords.HotWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/**
 * The nearby hot word table lays the words into rows of four short words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TableABTest {

    private static Set<HotWord> words(String... texts) {
        // A LinkedHashSet keeps the order given, so the words reach the table in the order listed.
        Set<HotWord> set = new LinkedHashSet<HotWord>();
        for (String text : texts) {
            HotWord word = new HotWord();
            word.setWord(text);
            set.add(word);
        }
        return set;
    }

    /** The words shown, row by row. */
    private static List<List<String>> rows(TableAB table) {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            // Only TableRow children count, so any other child of the table is skipped. A row with
            // no ButtonA still adds an empty list, so row counts stay true.
            if (child instanceof TableRow) {
                List<String> row = new ArrayList<String>();
                TableRow tableRow = (TableRow) child;
                for (int j = 0; j < tableRow.getChildCount(); j++) {
                    View cell = tableRow.getChildAt(j);
                    if (cell instanceof ButtonA) {
                        row.add(((ButtonA) cell).getText().toString());
                    }
                }
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void hotWordsFillRowsOfFourAndEveryWordIsShown() {
        TableAB table = new TableAB(RuntimeEnvironment.getApplication());
        // Six words are passed, with null and false for the other two arguments.
        table.setHotData(words("美食", "酒店", "银行", "超市", "加油站", "公交站"), null, false);

        table.drawTable();

        List<List<String>> rows = rows(table);
        // Six words at four per row give a first row of 4 and a second row of 2. That makes 公交站,
        // sixth in the list, the second word of row two.
        assertEquals(2, rows.size());
        assertEquals(4, rows.get(0).size());
        assertEquals("公交站", rows.get(1).get(1));
    }

    @Test
    public void aTappedWordCarriesItsHotWord() {
        TableAB table = new TableAB(RuntimeEnvironment.getApplication());
        table.setHotData(words("美食"), null, false);

        table.drawTable();

        TableRow row = (TableRow) table.getChildAt(0);
        ButtonA button = (ButtonA) row.getChildAt(0);
        // Each button carries two tags: the HotWord under tag_hotword and the plain word as its
        // default tag.
        assertEquals("美食", ((HotWord) button.getTag(R.id.tag_hotword)).getText());
        assertEquals("美食", button.getTag());
    }
}
