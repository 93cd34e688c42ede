package com.talnetra.app.meitian.android.viewholders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talnetra.app.meitian.android.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The countdown text of an open sale row: days only when there are any, the clock zero-padded.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleCountdownTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void formatsRemainingSeconds() {
        assertEquals("距结束 1天01:01:01", SaleItemHolder.formatCountdown("距结束 ", 90061, 20f).toString());
        assertEquals("距开始 00:59:59", SaleItemHolder.formatCountdown("距开始 ", 3599, 20f).toString());
        assertNull(SaleItemHolder.formatCountdown("距结束 ", -1, 20f));
    }
}
