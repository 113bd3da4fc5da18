/*
 * Inserts eleven terms and then repeats one, reads the history back through a new
 * SearchHistoryUtils on the same context so it comes from storage, and checks the cap of ten, the
 * order and clearing.
 */
package com.lorlara.ui.searchview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The search screen's history: newest first, a repeated term moves up, ten at most, kept across screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryUtilsTest {

    @Test
    public void keepsTheLatestTenTermsNewestFirstUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        SearchHistoryUtils history = new SearchHistoryUtils(context);
        // With a cap of ten, inserting 词1 to 词11 pushes 词1 out.
        for (int i = 1; i <= 11; i++) {
            history.insertSearchHistoryRecord("词" + i);
        }
        // 词5 moves to the front without a duplicate: 词5, 词11, 词10 … 词6, 词4, 词3, 词2, still ten,
        // with 词2 last.
        history.insertSearchHistoryRecord("词5");

        List<String> saved = new SearchHistoryUtils(context).getSearchHistoryList();
        assertEquals(10, saved.size());
        assertEquals(Arrays.asList("词5", "词11", "词10", "词9"), saved.subList(0, 4));
        assertEquals("词2", saved.get(9));

        history.clearSearchHistoryRecord();
        // A fresh instance again, so the cleared state must have reached storage.
        assertTrue(new SearchHistoryUtils(context).getSearchHistoryList().isEmpty());
    }
}
