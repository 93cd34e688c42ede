/*
 * Tests the feed-side models and requests against TestBackend, with every request reporting into a
 * Calls object whose await idles the main looper until the callback fires. The first test pages
 * one channel's StreamModel from refresh through each loadMore until hasMore is false, then checks
 * that a freshly built StreamModel for that channel already holds the paged items. The other tests
 * change the selected channels, then chain search, detail, related items, favoriting and a
 * signed-in comment, each checked against a later request's answer. Model listeners are awaited
 * with Calls.awaitTrue on a flag or counter the listener sets.
 */
package com.talnetra.app.meitian.android.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.channel.ChannelListRequest;
import com.talnetra.app.meitian.android.channel.ChannelSubscribeRequest;
import com.talnetra.app.meitian.android.channel.RecommendedChannelRequest;
import com.talnetra.app.meitian.android.comment.CommentListRequest;
import com.talnetra.app.meitian.android.comment.PostCommentRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.network.Calls;
import com.talnetra.app.meitian.android.network.api.entity.FavoriteEntitiesRequest;
import com.talnetra.app.meitian.android.network.api.entity.RelatedEntitiesRequest;
import com.talnetra.app.meitian.android.network.api.entity.SaleEntityRequest;
import com.talnetra.app.meitian.android.network.api.entity.SearchEntityRequest;
import com.talnetra.app.meitian.android.network.api.entity.StatsRequest;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Channels, a channel's feed paged to its end with its local cache, search, detail, actions, comments. */
@RunWith(RobolectricTestRunner.class)
public class FeedModelTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /**
     * Loads the full channel list and returns the entity whose id matches exactly; an unknown id
     * fails the test with an AssertionError rather than returning null, so callers can use the
     * result without checks.
     */
    private static Entity channel(String id) throws Exception {
        Calls<List<Entity>> all = new Calls<>();
        ChannelListRequest.loadAllChannels(all);
        for (Entity e : all.await().data) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        throw new AssertionError("no channel " + id);
    }

    @Test
    public void channelFeedPagesToTheCursorEndAndIsCached() throws Exception {
        Entity food = channel("ch-food");
        // The model under test comes from ModelCache, while the StreamModel built by hand further
        // down is what checks the locally kept items.
        final StreamModel model = ModelCache.obtainModel(food);
        // A one-element array lets the anonymous listener change a counter, since anonymous
        // classes can only capture effectively final locals.
        final int[] calls = new int[1];
        model.setListener(new StreamCallback() {
            @Override
            public void onResult(boolean ok, boolean refreshed, String message) {
                assertTrue(ok);
                calls[0]++;
            }
        });
        model.refresh();
        // Page N is finished once the listener has fired N times: refresh brings page 1 and each
        // loadMore one more, so with three pages the loop waits for counts 1, 2 and 3, calls
        // loadMore twice and breaks when hasMore turns false.
        for (int page = 1; ; page++) {
            // A final copy of page is needed for the anonymous Callable, and it must be taken each
            // round because page changes.
            final int expected = page;
            Calls.awaitTrue(new Callable<Boolean>() {
                public Boolean call() {
                    return calls[0] == expected;
                }
            });
            if (!model.hasMore()) {
                break;
            }
            // While more pages remain, the list ends in the loadMore placeholder; once the end is
            // reached it ends in streamEnd instead, as asserted below.
            assertEquals(PresetEntities.loadMore, model.getItems().get(model.getItems().size() - 1));
            model.loadMore();
        }
        List<Entity> items = model.getItems();
        // More than one callback proves the feed really took several pages, so loadMore was
        // exercised at least once.
        assertTrue(calls[0] > 1);
        assertEquals(PresetEntities.streamEnd, items.get(items.size() - 1));
        // A loadMore after the end must not start a request, which is why loading is still false
        // right after the call.
        model.loadMore();
        assertFalse(model.loading);

        // Built directly with no refresh and no awaited callback, this model can only have its
        // items from what the paging above left behind, so equal size and no more pages tie the
        // paging to the local cache.
        StreamModel cached = new StreamModel(food, null);
        assertEquals(items.size(), cached.getItems().size());
        assertFalse(cached.hasMore());
    }

    @Test
    public void subscribedChannelShowsInTheSelectedList() throws Exception {
        Calls<List<Entity>> selected = new Calls<>();
        ChannelListRequest.loadSelectedChannels(selected);
        List<Entity> channels = new ArrayList<>(selected.await().data);
        // Dropping the last channel makes the saved list differ from the old one by exactly one
        // entry; an empty selection would throw here instead.
        Entity last = channels.remove(channels.size() - 1);
        Calls<List<Entity>> saved = new Calls<>();
        ChannelSubscribeRequest.subscribeChannels(channels, saved);
        assertTrue(saved.await().success);

        Calls<List<Entity>> again = new Calls<>();
        ChannelListRequest.loadSelectedChannels(again);
        assertEquals(channels.size(), again.await().data.size());
        // again.data is the field filled by the await above, which returns the same Calls object.
        assertFalse(again.data.contains(last));
    }

    @Test
    public void searchDetailFavoriteAndCommentShowInLaterAnswers() throws Exception {
        Calls<List<Entity>> found = new Calls<>();
        SearchEntityRequest.searchEntities("图集", null, found);
        // The first search hit is used for the rest of the test; an empty result list throws here.
        Entity hit = found.await().data.get(0);

        Calls<Entity> detail = new Calls<>();
        // called as the screens call it: (id, type)
        SaleEntityRequest.fetchSaleEntity(hit.id, hit.type, detail);
        // The detail answer must equal the hit itself, so the detail and search answers describe
        // the same entity.
        assertEquals(hit, detail.await().data);
        Calls<List<Entity>> related = new Calls<>();
        RelatedEntitiesRequest.fetchRelatedEntities(hit.id, hit.type, related);
        // The related list must not repeat the entity it was asked for.
        assertFalse(related.await().data.contains(hit));
        Calls<List<Entity>> channels = new Calls<>();
        RecommendedChannelRequest.loadRecommendedChannels(hit.id, hit.type, channels);
        assertEquals(90, channels.await().data.get(0).type);

        Calls<Stats> fav = new Calls<>();
        // The favorite is sent before any sign-in, and the favorites list fetched next must
        // already contain the hit.
        StatsRequest.favorite(hit.id, hit.type, hit.context, true, fav);
        assertTrue(fav.await().success);
        Calls<List<Entity>> favorites = new Calls<>();
        FavoriteEntitiesRequest.fetchFavoriteEntities(null, favorites);
        assertTrue(favorites.await().data.contains(hit));

        // The comment is posted signed in, and the session is logged out at the end so later tests
        // do not start signed in.
        UserSessionTest.signInBySms("13800000004");
        Calls<Entity> posted = new Calls<>();
        PostCommentRequest.postComment(hit.id, hit.type, "写得真好", Collections.<com.fasterxml.jackson.databind.JsonNode>emptyList(), null, null, posted);
        assertTrue(posted.await().success);
        Calls<List<Entity>> comments = new Calls<>();
        CommentListRequest.loadComments(hit.id, hit.type, null, comments);
        // The comment just posted must be first in the list, so the newest comment comes first.
        assertEquals("写得真好", comments.await().data.get(0).fullComment.comment.getTextContent());
        UserSession.getInstance().logout();
    }

    @Test
    public void searchModelFindsEntitiesAndTheWordsListKeepTheQuery() throws Exception {
        final AuthorSearchModel search = new AuthorSearchModel();
        final boolean[] done = new boolean[1];
        search.setListener(new AuthorSearchCallback() {
            @Override
            public void onResult(boolean ok, boolean refresh, String msg) {
                assertTrue(ok);
                done[0] = true;
            }
        });
        // The listener sets done only after asserting ok, so a failed search fails inside the
        // callback instead of letting the wait pass.
        search.search("图集");
        Calls.awaitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        // The first result's id equals the query itself, and more than two results means at least
        // three.
        assertEquals("图集", search.getResults().get(0).id);
        assertTrue(search.getResults().size() > 2);
        SearchHistory.getInstance().addHistory("图集");
        // The entry just added is read back at index 0, so the newest history entry comes first.
        assertEquals("图集", SearchHistory.getInstance().getHistory().get(0));

        final boolean[] words = new boolean[1];
        SearchKeywords.getInstance().setListener(new SearchKeywordsCallback() {
            @Override
            public void onResult(boolean ok, boolean changed, String msg) {
                // Storing ok rather than true means a failed refresh leaves the flag false, and
                // the wait below times out after 15 seconds instead of passing.
                words[0] = ok;
            }
        });
        SearchKeywords.getInstance().refresh();
        Calls.awaitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return words[0];
            }
        });
        // The keyword list must contain the query used earlier in this same test.
        assertTrue(SearchKeywords.getInstance().recentKeywords.contains("图集"));
    }

    @Test
    public void anErrorStatusReachesTheCallbackAsAFailure() throws Exception {
        Calls<Entity> missing = new Calls<>();
        // An id the backend does not know must come back as a failure with no data, not as a
        // success holding an empty entity.
        SaleEntityRequest.fetchSaleEntity("nope", 10, missing);
        assertFalse(missing.await().success);
        assertNull(missing.data);
    }
}
