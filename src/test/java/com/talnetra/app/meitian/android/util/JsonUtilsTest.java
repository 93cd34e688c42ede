/*
 * Checks JsonUtils under Robolectric with the plain Application class. A JSON array becomes a list
 * of Article, with unknown keys skipped and missing ones left at Java defaults. Malformed text
 * makes parseTree return null rather than throw.
 */
package com.talnetra.app.meitian.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.talnetra.app.meitian.android.models.datamodels.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilsTest {

    @Test
    public void readsArticlesOfTheBackendShapeAndIgnoresUnknownFields() {
        List<Article> articles = JsonUtils.readList(JsonUtils.parseTree(
                "[{\"articleId\":\"a1\",\"title\":\"今日\",\"publishTime\":12,\"extra\":1},{\"articleId\":\"a2\"}]"),
                Article.class);
        assertEquals(2, articles.size());
        assertEquals("今日", articles.get(0).title);
        assertEquals(12L, articles.get(0).publishTime);
        // The second object holds only articleId, so categoryId keeps the int default 0.
        assertEquals(0, articles.get(1).categoryId);
    }

    @Test
    public void brokenJsonGivesNullInsteadOfThrowing() {
        assertNull(JsonUtils.parseTree("{not json"));
    }
}
