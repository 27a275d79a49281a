package com.ixviria;

import static org.junit.Assert.*;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.fragment.PurchaseDataFragment;
import com.ellavik.android.engine.data.fragment.PurchaseItemFragment;
import com.ellavik.android.engine.data.model.AccessFragment;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.data.responses.AccountResponse;
import com.ellavik.android.engine.data.responses.RecommendationData;
import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ellavik.android.engine.helper.dm.DmRequestManager;
import com.ellavik.android.engine.helper.parser.AptvParser;
import com.ellavik.android.engine.network.ResponseListener;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The account enquiry and the missing purchase items, from the stand-in server through the parser to the database. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {
    StubServer server;
    final List<Object[]> stages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AppConfig.getInstance().setSgduIp("127.0.0.1:" + StubServer.PORT);
        AppConfig.getInstance().msisdnTag = "x-msisdn";
    }

    void enquire() throws Exception {
        new DmRequestManager(RuntimeEnvironment.getApplication()).requestTimeStamp(
                (records, account, code, headers, stage, finished) -> stages.add(new Object[] {records, account, code, headers, stage, finished}));
        Wait.until(() -> !stages.isEmpty() && (Boolean) stages.get(stages.size() - 1)[5]);
    }

    @Test
    public void accountEnquirySavesTheCatalog() throws Exception {
        AppConfig.getInstance().msisdn = "919876543210";
        enquire();
        Object[] last = stages.get(stages.size() - 1);
        assertEquals(4, last[4]);
        assertEquals(200, last[2]);
        AccountResponse account = (AccountResponse) last[1];
        assertEquals(0, account.statusCode);
        assertEquals("9876543210", account.userId);
        assertEquals("true", ((HashMap) last[3]).get("isAllowedMsisdn"));
        boolean recommendation = false;
        for (Object record : (List) last[0])
            recommendation |= record instanceof RecommendationData;
        assertTrue(recommendation);
        assertEquals("9876543210", server.requests("/IxviRia/TimeStampRequest").get(0).headers.get("x-msisdn").substring(2));

        EngineHelper helper = new EngineHelper(RuntimeEnvironment.getApplication());
        ServiceFragment video = (ServiceFragment) helper.getDetail("SERVICES", "SERVICE_ID_NAME", "SER_V101", null);
        assertEquals("City Lights", video.serviceName);
        assertEquals("1", video.serviceTypeId);
        AccessFragment access = (AccessFragment) helper.queryEntries("ACCESS", "SERVICE_REFERENCE_ID", "SER_V101", null).get(0);
        assertEquals(200, access.currentType);
        assertEquals(server.base() + "/media/SER_V101.3gp", EngineUtils.decodeString(access.currentUrl));
        assertEquals(1, helper.queryEntries("SUBSCRIPTION_DETAILS", null, null, null).size());
        assertTrue("the server's clock", Math.abs(EngineUtils.getServerTime() - StubServer.ntpNow()) < 5);
    }

    @Test
    public void missingPurchaseItemsAreParsed() throws Exception {
        final List[] parsed = new List[1];
        final boolean[] done = new boolean[1];
        new DmRequestManager(RuntimeEnvironment.getApplication()).requestMissingPurchases(Arrays.asList("PI_VIDEOPACK", "PI_RINGPACK"), new ResponseListener() {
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
        assertEquals("PI_VIDEOPACK,PI_RINGPACK", server.requests("/IxviRia/MissingPurchaseItems").get(0).query.get("pitemId"));
        assertEquals(4, parsed[0].size());
        assertEquals("PI_VIDEOPACK", ((PurchaseItemFragment) parsed[0].get(0)).id);
        assertEquals("PI_VIDEOPACK", ((PurchaseDataFragment) parsed[0].get(1)).purchaseItemRef);
        assertEquals(30f, ((PurchaseDataFragment) parsed[0].get(1)).price, 0);
        assertEquals("PI_RINGPACK", ((PurchaseItemFragment) parsed[0].get(2)).id);
        assertEquals(10f, ((PurchaseDataFragment) parsed[0].get(3)).price, 0);
    }

    @Test
    public void noServerEndsTheEnquiryWithoutAnswer() throws Exception {
        AppConfig.getInstance().setSgduIp("127.0.0.1:1");
        enquire();
        Object[] last = stages.get(stages.size() - 1);
        assertEquals(1, last[4]);
        assertNull(last[1]);
        assertNotEquals(200, last[2]);
    }
}
