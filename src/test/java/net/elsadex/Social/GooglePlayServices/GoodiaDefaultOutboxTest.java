package net.elsadex.Social.GooglePlayServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodiaDefaultOutboxTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private long loaded() {
        GoodiaDefaultOutbox outbox = new GoodiaDefaultOutbox();
        outbox.loadLocal(ctx);
        return outbox.getLeaderboard_world_ranking();
    }

    @Test
    public void pendingScoreIsSavedLoadedAndCleared() {
        GoodiaDefaultOutbox outbox = new GoodiaDefaultOutbox();
        assertTrue(outbox.isEmpty());
        outbox.loadLocal(ctx);
        assertTrue(outbox.isEmpty());

        outbox.saveLocal(ctx, 0);
        assertFalse(outbox.isEmpty());
        outbox.saveLocal(ctx, 120);
        assertEquals(120, loaded());

        // NODATA and anything below RESET leave the pending score alone
        outbox.saveLocal(ctx);
        outbox.saveLocal(ctx, -1000);
        assertEquals(120, loaded());

        outbox.saveLocal(ctx, -999);
        GoodiaDefaultOutbox reloaded = new GoodiaDefaultOutbox();
        reloaded.loadLocal(ctx);
        assertTrue(reloaded.isEmpty());
    }
}
