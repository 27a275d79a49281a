package com.ixviria;

import static org.junit.Assert.*;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.fragment.PurchaseDataFragment;
import com.ellavik.android.engine.data.fragment.PurchaseItemFragment;
import com.ellavik.android.engine.helper.dm.DmRequestManager;
import com.ellavik.android.engine.helper.parser.AptvParser;
import com.ellavik.android.engine.network.ResponseListener;
import com.ixviria.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/** The missing purchase items, from the stand-in server through the parser. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AppConfig.getInstance().setSgduIp("127.0.0.1:" + StubServer.PORT);
    }

    @Test
    public void missingPurchaseItemsAreParsed() throws Exception {
        // One-element arrays give the anonymous listener and the lambda somewhere to write results
        // that the test reads afterwards.
        final List[] parsed = new List[1];
        final boolean[] done = new boolean[1];
        new DmRequestManager(RuntimeEnvironment.getApplication()).requestMissingPurchases(Arrays.asList("PI_VIDEOPACK", "PI_RINGPACK"), new ResponseListener() {
            // The response code is ignored; only a delivered stream leads to parsing, so done
            // stays false if none arrives.
            public void onResponseCode(int code) {
            }

            public void onResponseStream(InputStream stream) {
                new AptvParser(RuntimeEnvironment.getApplication()).parseGzipAsync(stream, records -> {
                    parsed[0] = records;
                    done[0] = true;
                });
            }
        });
        Wait.until(() -> done[0]);
        // Both ids reach the server as one comma-joined pitemId parameter, in the order given.
        assertEquals("PI_VIDEOPACK,PI_RINGPACK", server.requests("/IxviRia/MissingPurchaseItems").get(0).query.get("pitemId"));
        // Each item is followed by its purchase data, giving item, data, item, data: a price of 30
        // for the video pack and 10 for the ring pack.
        assertEquals(4, parsed[0].size());
        assertEquals("PI_VIDEOPACK", ((PurchaseItemFragment) parsed[0].get(0)).id);
        assertEquals("PI_VIDEOPACK", ((PurchaseDataFragment) parsed[0].get(1)).purchaseItemRef);
        assertEquals(30f, ((PurchaseDataFragment) parsed[0].get(1)).price, 0);
        assertEquals("PI_RINGPACK", ((PurchaseItemFragment) parsed[0].get(2)).id);
        assertEquals(10f, ((PurchaseDataFragment) parsed[0].get(3)).price, 0);
    }
}
