/*
 * Drives the older activity screens under Robolectric. Each test builds an activity, often with a
 * Parcelable extra from with(), then polls with waitUntil until the screen's views show what the
 * models fetched. Tests share the homepage article list through homepage(), which fetches it only
 * while the model holds no articles and otherwise reads the stored list. fetch() wraps any model
 * call that takes a BaseModel.Listener: it blocks until onSuccess and turns onError into a test
 * failure. The offline tests set the http.proxyPort system property to 1 and call
 * TestBackend.start again before their later steps.
 */
package com.talnetra.app.meitian.android.activities;

import static com.talnetra.app.meitian.android.home.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.BaseModel;
import com.talnetra.app.meitian.android.models.CategoryModel;
import com.talnetra.app.meitian.android.models.UserModel;
import com.talnetra.app.meitian.android.models.datamodels.Comment;
import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;
import com.talnetra.app.meitian.android.tasks.ArticleTask;
import com.talnetra.app.meitian.android.utils.OfflineDownloadManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The oldest family's screens, started with the extras their code reads, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class OldFamilyTest {

    @Before
    public void setUp() {
        // Every test here fetches through the models or the screens, so the backend is started
        // before each one rather than once per class.
        TestBackend.start();
    }

    /** Runs one model fetch and waits for its answer. */
    static void fetch(java.util.function.Consumer<BaseModel.Listener> call) throws Exception {
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals; onSuccess sets it and waitUntil polls it.
        final boolean[] done = new boolean[1];
        call.accept(new BaseModel.Listener() {
            public void onSuccess(Object object) {
                done[0] = true;
            }

            // An error becomes an AssertionError carrying the message, so a failed fetch is
            // reported instead of leaving done false for the wait to poll.
            public void onError(int errorCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        // Returns once onSuccess has run; the answer object is not kept, so callers read the
        // result back from the model.
        waitUntil(() -> done[0]);
    }

    /**
     * Callers take get(0) or get(1) of this list, so they depend on the backend answering with at
     * least one or two articles.
     */
    static List<HomePageArticle> homepage() throws Exception {
        if (ArticleModel.getArticleModel("isHomepage").getArticles().isEmpty()) {
            fetch(l -> ArticleModel.getArticleModel("isHomepage").fetchArticles(l));
        }
        return ArticleModel.getArticleModel("isHomepage").getArticles();
    }

    /**
     * Builds an explicit intent for the screen with one Parcelable extra under the given key;
     * callers chain further extras onto the returned intent.
     */
    static Intent with(Class<?> screen, String key, android.os.Parcelable value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    @Test
    public void homePageListsArticlesThenAuthorsThenDiscovery() throws Exception {
        // setup() takes the activity through create, start and resume, so its fetches are already
        // under way when the views are looked up.
        final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // Waits for more than two pages so at least one article page sits beside the two fixed
        // ones; for example, 10 homepage articles give 12 pages.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
        // a refresh page, the articles, an end page
        assertEquals(ArticleModel.getArticleModel("isHomepage").getArticles().size() + 2, pager.getAdapter().getCount());

        // The author list may exist only after the tab click, so the wait checks that the view is
        // present before reading its adapter.
        home.findViewById(R.id.btn_author).performClick();
        waitUntil(() -> home.findViewById(R.id.discovery_authors) != null
                && ((ListView) home.findViewById(R.id.discovery_authors)).getAdapter().getCount() > 1);
        assertEquals(home.getString(R.string.menu_author_cn_name),
                ((TextView) home.findViewById(R.id.topbar_title_text)).getText().toString());

        // Same pattern for the discovery tab, which must show more than two rows before the test
        // ends.
        home.findViewById(R.id.btn_discovery).performClick();
        waitUntil(() -> home.findViewById(R.id.discovery_articles) != null
                && ((ListView) home.findViewById(R.id.discovery_articles)).getAdapter().getCount() > 2);
    }

    @Test
    public void splashGoesToTheOldHomePage() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Idling the main looper for two seconds runs the splash's delayed work; the splash should
        // then have started the homepage and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(HomePageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void articleDetailLoadsThePageAndTheAuthor() throws Exception {
        // The whole first homepage article goes in as the article extra; its URL and author name
        // are what the screen is checked against.
        HomePageArticle article = homepage().get(0);
        final ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class,
                with(ArticleDetailActivity.class, "article", article)).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.article_content);
        // The URL is loaded asynchronously, so the test polls the WebView shadow's last loaded URL
        // before comparing it.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(article.getArticle().getUrl(), shadowOf(web).getLastLoadedUrl());
        // The shadow WebView loads nothing, so the test calls the screen's own client's
        // onPageFinished itself and then waits for the author panel to fill.
        shadowOf(web).getWebViewClient().onPageFinished(web, article.getArticle().getUrl());
        final TextView author = (TextView) detail.findViewById(R.id.author_panel).findViewById(R.id.author_name);
        waitUntil(() -> author.getText().length() > 0);
        assertEquals(article.getAuthor().getAuthorName(), author.getText().toString());
        // Only the started intent is checked; the comment screen itself is not built here.
        detail.findViewById(R.id.comment_layout).performClick();
        assertEquals(ArticleCommentActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void focusArticleFromAPushLoadsABlankPageWhenOffline() throws Exception {
        // A push carries the article id and the type focus instead of the whole article, unlike
        // the other detail test.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("from_push", true)
                .putExtra("article_id", homepage().get(0).getArticle().getArticleId()).putExtra("article_type", "focus");
        // The port is set only after homepage() has run, since the extras above are evaluated
        // first, so the list fetch goes out online and only the screen's own requests are made
        // offline.
        System.setProperty("http.proxyPort", "1");
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, push).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.article_content);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The backend is started again before the assertion, as the comments test also does after
        // its offline part; the expected result offline is a blank page.
        TestBackend.start();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void articleCommentsListTheArticlesComments() throws Exception {
        HomePageArticle withComments = null;
        // Fetches comments for each homepage article in turn and keeps the first that has any; if
        // none has comments, withComments stays null and the later getArticle call throws.
        for (HomePageArticle a : homepage()) {
            String id = a.getArticle().getArticleId();
            // id is a fresh local on each pass, which lets the lambda capture it; each article
            // gets its own byArticle model keyed by its id.
            fetch(l -> ArticleModel.getArticleModel("byArticle", id).fetchComments(id, l));
            if (!ArticleModel.getArticleModel("byArticle", id).getComments().isEmpty()) {
                withComments = a;
                break;
            }
        }
        // offline, a failed fetch is answered, and the next fetch on that model goes out again
        System.setProperty("http.proxyPort", "1");
        // Two passes on the same gone model check that a failed fetch reports onError and that the
        // model still sends a second fetch after that failure; each error must arrive before the
        // next pass starts.
        for (int i = 0; i < 2; i++) {
            final String[] error = new String[1];
            ArticleModel.getArticleModel("byArticle", "gone").fetchComments("gone", new BaseModel.Listener() {
                public void onSuccess(Object object) {
                    throw new AssertionError("answered");
                }

                public void onError(int errorCode, String errorMsg) {
                    // String.valueOf turns a null message into the text null, so the wait ends
                    // even when the error carries no message.
                    error[0] = String.valueOf(errorMsg);
                }
            });
            waitUntil(() -> error[0] != null);
        }
        TestBackend.start();
        // These comments were fetched while online above, so this stored list is what the screen's
        // rows must match.
        final List<Comment> comments = ArticleModel.getArticleModel("byArticle", withComments.getArticle().getArticleId()).getComments();
        ArticleCommentActivity screen = Robolectric.buildActivity(ArticleCommentActivity.class,
                with(ArticleCommentActivity.class, "article", withComments)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.common_detail_list_view);
        // ListView counts header and footer views in its adapter, so they are subtracted; for
        // example, 1 header, 1 footer and 5 comments give a count of 7.
        waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == comments.size());
        // The first comment is the item right after the headers; its row is built through getView
        // and its text compared with the comment's full content.
        Comment first = (Comment) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(first.getFullContent(), ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.comment_content)).getText().toString());
    }

    @Test
    public void authorDetailListsTheAuthorsArticles() throws Exception {
        HomePageArticle article = homepage().get(0);
        AuthorDetailActivity screen = Robolectric.buildActivity(AuthorDetailActivity.class,
                with(AuthorDetailActivity.class, "author", article.getAuthor())).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.common_detail_list_view);
        // Waits for at least one row beyond headers and footers before reading the author's model.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Every article stored in the author's byAuthor model must carry that author's id.
        for (HomePageArticle a : ArticleModel.getArticleModel("byAuthor", article.getAuthor().getAuthorId()).getArticles()) {
            assertEquals(article.getAuthor().getAuthorId(), a.getAuthor().getAuthorId());
        }
        // list.findViewById returns the first author_name view among the list's descendants.
        assertEquals(article.getAuthor().getAuthorName(), ((TextView) list.findViewById(R.id.author_name)).getText().toString());
    }

    @Test
    public void categoryDetailPagesThroughTheGroups() throws Exception {
        // The category tree is fetched first so its groups can be handed to the screen as extras.
        fetch(l -> CategoryModel.getInstance().fetchAllCategory(l));
        ArrayList<android.os.Parcelable> groups = new ArrayList<>();
        for (CategoryModel.DetailedCategoryGroup g : CategoryModel.getInstance().getAllCategory()) {
            groups.add(g.categoryGroup);
        }
        // Group index 1 is passed as the selected group with the full list, so the pager should
        // open on page 1 of groups.size() pages; this needs at least two groups.
        Intent intent = with(CategoryDetailActivity.class, "categoryGroup", groups.get(1)).putParcelableArrayListExtra("categoryList", groups);
        CategoryDetailActivity screen = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.category_articles);
        assertEquals(groups.size(), pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        waitUntil(() -> {
            // pager.findViewById returns the first matching list among the pages the pager has
            // created, which need not be the current page.
            ListView list = (ListView) pager.findViewById(R.id.common_detail_list_view);
            return list != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        });
    }

    @Test
    public void favoritesListWhatWasFavored() throws Exception {
        // Uses the second homepage article and waits for the favoring request's JSON answer before
        // the favorites screen is opened.
        final String id = homepage().get(1).getArticle().getArticleId();
        final JSONObject[] answer = new JSONObject[1];
        ArticleTask.setFavoriateArticle(id, true, r -> answer[0] = r);
        waitUntil(() -> answer[0] != null);
        FavoriteArticleActivity screen = Robolectric.buildActivity(FavoriteArticleActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.common_detail_list_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The favored article is expected as the first item after the headers.
        assertEquals(id, ((HomePageArticle) list.getAdapter().getItem(list.getHeaderViewsCount())).getArticle().getArticleId());
    }

    @Test
    public void webViewAndShopPagesLoadTheirUrl() {
        // No wait follows: the test expects each screen to have loaded its url extra by the time
        // setup returns.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "http://www.app.example/x")).setup().get();
        assertEquals("http://www.app.example/x", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        Activity shop = Robolectric.buildActivity(YouZanActivity.class, new Intent().putExtra("url", "http://www.app.example/shop")).setup().get();
        assertEquals("http://www.app.example/shop", shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void accountProfileListsItsRowsAndOpensLogin() {
        AccountProfileActivity profile = Robolectric.buildActivity(AccountProfileActivity.class).setup().get();
        ListView rows = (ListView) profile.findViewById(R.id.account_profile_item_list);
        assertTrue(rows.getAdapter().getCount() > 3);
        profile.findViewById(R.id.login_btn).performClick();
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The login screen is built from a plain intent, not from the one just started; its back
        // button should finish it.
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login.findViewById(R.id.btnBack).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void qqLoginSignsInAndLogoutSignsOut() throws Exception {
        // Logging out first removes any user left by earlier tests; with no user, the logout
        // screen should finish once the main looper idles.
        UserModel.getInstance().logOut();
        Activity none = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(none.isFinishing());

        Activity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_qq_login).performClick();
        // Polls until the current user is valid, then expects the login screen to have started the
        // homepage.
        waitUntil(() -> UserModel.getCurrentUser().isValidUser());
        assertEquals(HomePageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        Activity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        assertEquals(UserModel.getCurrentUser().getNickName(), ((TextView) logout.findViewById(R.id.user_name)).getText().toString());
        logout.findViewById(R.id.btn_logout).performClick();
        // Checked with no wait, so the logout click is expected to clear the user synchronously.
        assertFalse(UserModel.getCurrentUser().isValidUser());
    }

    @Test
    public void internalReportShowsTheBuild() {
        Activity report = Robolectric.buildActivity(InternalReportActivity.class).setup().get();
        // Checks only that the report text contains the application's package name.
        assertTrue(((TextView) report.findViewById(R.id.text)).getText().toString().contains("com.talnetra.app.meitian.android"));
    }

    @Test
    public void offlineDownloadStoresTheHomepageArticles() throws Exception {
        final HomePageArticle first = homepage().get(0);
        OfflineDownloadActivity screen = Robolectric.buildActivity(OfflineDownloadActivity.class).setup().get();
        final WebView web = (WebView) screen.findViewById(R.id.webView);
        // The offline screen is expected to load the first homepage article's URL into its
        // WebView.
        waitUntil(() -> first.getArticle().getUrl().equals(shadowOf(web).getLastLoadedUrl()));
        // Before the page finishes, the article is not cached yet, while processUrl already
        // returns a non-null value for its URL.
        assertFalse(OfflineDownloadManager.getInstance().isInCache(first.getArticle().getArticleId()));
        assertTrue(OfflineDownloadManager.getInstance().processUrl(first.getArticle().getUrl()) != null);
        // onPageFinished is called by hand since the shadow WebView never calls it; caching may
        // complete later, so the cache check is polled.
        shadowOf(web).getWebViewClient().onPageFinished(web, first.getArticle().getUrl());
        waitUntil(() -> OfflineDownloadManager.getInstance().isInCache(first.getArticle().getArticleId()));
    }
}
