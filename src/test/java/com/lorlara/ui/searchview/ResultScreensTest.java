/*
 * Opens CategoryDetailActivity, BrandDetailActivity and SuppliersResultsActivity directly with the
 * extras their callers pass, and lets TestBackend answer their product queries. It then compares
 * the set of product names each screen loads into mProductBeans with the expected catalogue
 * entries. Sets drop order and duplicates, so only which products appear is checked, and an extra
 * or missing product fails. The static connectivity flag is reset before each test, as the opening
 * screens do.
 */
package com.lorlara.ui.searchview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.models.search.SearchBean;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.categateview.BrandDetailActivity;
import com.lorlara.ui.categateview.CategoryDetailActivity;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The product lists that the category screens and the supplier wall open: a sub-category, a brand, a supplier. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void fresh() {
        // as the callers do before they open the screen
        UrlUtil.isConnected = NetUtil.isNetworkConnected(RuntimeEnvironment.getApplication());
    }

    /**
     * Each screen passed here is a SearchResultsActivity, so mProductBeans is read directly once
     * it holds rows.
     */
    private static Set<String> shown(SearchResultsActivity screen) {
        TestBackend.idleUntil(() -> screen.mProductBeans != null && !screen.mProductBeans.isEmpty());
        Set<String> names = new HashSet<String>();
        for (SearchBean b : screen.mProductBeans) {
            // Beans without a name are skipped so a null never enters the compared set.
            if (b.getName() != null) {
                names.add(b.getName());
            }
        }
        return names;
    }

    @Test
    public void subCategoryListsItsKeywordsProductsUnderItsTitle() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class);
        // The extras mirror what the category screen sends; the title extra must come back as the
        // screen's title.
        it.putExtra("id", "11");
        it.putExtra("keyword", "车厘子");
        it.putExtra("categoryLevel2Id", "1");
        it.putExtra("categoryLevel3Id", "11");
        it.putExtra("title", "进口水果");
        CategoryDetailActivity activity = Robolectric.buildActivity(CategoryDetailActivity.class, it).setup().get();
        assertEquals(new HashSet<String>(Arrays.asList("智利车厘子 JJ级")), shown(activity));
        assertEquals("进口水果", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void brandListsTheBrandsProducts() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class);
        it.putExtra("brandId", "3");
        it.putExtra("brandName", "罗拉农场");
        it.putExtra("categoryid", "1");
        BrandDetailActivity activity = Robolectric.buildActivity(BrandDetailActivity.class, it).setup().get();
        assertEquals(new HashSet<String>(Arrays.asList("有机小油菜", "散养土鸡蛋")), shown(activity));
    }

    @Test
    public void supplierListsAllItsProducts() {
        Application app = RuntimeEnvironment.getApplication();
        // onStar only starts the activity on the application; the intent it recorded is taken back
        // so the screen is built with exactly those extras.
        SuppliersResultsActivity.onStar(app, "罗拉全球购·保税仓", "3");
        Intent it = Shadows.shadowOf(app).getNextStartedActivity();
        SuppliersResultsActivity activity = Robolectric.buildActivity(SuppliersResultsActivity.class, it).setup().get();
        assertEquals(new HashSet<String>(Arrays.asList("玻尿酸保湿面霜", "氨基酸无硅油洗发水", "婴儿配方奶粉", "深海鱼油软胶囊")), shown(activity));
        assertEquals("罗拉全球购·保税仓", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }
}
