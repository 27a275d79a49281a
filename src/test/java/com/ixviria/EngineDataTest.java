/*
 * Checks EngineHelper's storage on Robolectric's real SQLite: records are written with
 * saveCustomData, saveCustomDataAsync or saveNotifications and read back with getDetail,
 * getDetailAsync or queryEntries. For the asynchronous reads, capture() hands out a DetailCallback
 * that writes into the shared found and called arrays, and Wait.until polls called[0] before the
 * test reads found[0]. Records name their table through typeName, so one saveNotifications list
 * can fill several tables at once.
 */
package com.ixviria;

import static org.junit.Assert.*;

import com.ellavik.android.engine.callback.DetailCallback;
import com.ellavik.android.engine.core.model.NotificationEntry;
import com.ellavik.android.engine.data.model.AccessFragment;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.model.PreviewDataFragment;
import com.ellavik.android.engine.data.model.ServiceFragment;
import com.ellavik.android.engine.data.model.SubscriberRecord;
import com.ellavik.android.engine.helper.async.EngineHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The app's database as EngineHelper gives it to the screens. */
@RunWith(RobolectricTestRunner.class)
public class EngineDataTest {
    /**
     * JUnit makes a new test instance per test method, so the helper and both arrays below start
     * afresh for each test (found[0] null, called[0] false).
     */
    final EngineHelper helper = new EngineHelper(RuntimeEnvironment.getApplication());
    /**
     * One-element arrays let the callback lambda write results it could not assign to a local;
     * called is kept apart because a null record is also a valid result.
     */
    final BaseRecord[] found = new BaseRecord[1];
    final boolean[] called = new boolean[1];

    /**
     * found is set before called, so once Wait.until sees called[0] true, found[0] already holds
     * the record, even when that record is null.
     */
    DetailCallback capture() {
        return record -> {
            found[0] = record;
            called[0] = true;
        };
    }

    /**
     * Only id, type and validTo vary; pdrId is derived as "PDR_" + id, so service("SER_1", ...)
     * gets PDR_SER_1, the same key the PREVIEW_DATA record below is saved under.
     */
    static ServiceFragment service(String id, String type, long validTo) {
        ServiceFragment service = new ServiceFragment();
        service.typeName = "SERVICES";
        service.serviceId = id;
        service.serviceTypeId = type;
        service.serviceName = "Name " + id;
        service.pdrId = "PDR_" + id;
        service.validFrom = 100;
        service.validTo = validTo;
        service.weight = 7;
        return service;
    }

    @Test
    public void savedConfigIsReadBackAsync() throws Exception {
        // Every value is saved as a string, but SubscriberRecord reads them back typed:
        // 919876543210 and 3900000000 as longs (both above Integer.MAX_VALUE), 1.0 as a float.
        HashMap<String, String> config = new HashMap<>();
        config.put("MSISDN", "919876543210");
        config.put("TIMESTAMP", "3900000000");
        config.put("CURRENT_VERSION", "1.0");
        // The read is started from the save's completion callback, so it cannot run before the row
        // exists.
        helper.saveCustomDataAsync("APPLICATIONCONFIGTABLE", config, () -> helper.getDetailAsync("APPLICATIONCONFIGTABLE",
                Arrays.asList("MSISDN"), capture()));
        Wait.until(() -> called[0]);
        SubscriberRecord record = (SubscriberRecord) found[0];
        assertEquals(919876543210L, record.msisdn);
        assertEquals(3900000000L, record.timeStamp);
        assertEquals(1.0f, record.savedVersion, 0);
        // Saving only IMSI to the same table must update the existing row: the MSISDN written
        // above is still read back beside the new IMSI.
        HashMap<String, String> imsi = new HashMap<>();
        imsi.put("IMSI", "404450000000001");
        helper.saveCustomData("APPLICATIONCONFIGTABLE", imsi);
        record = (SubscriberRecord) helper.getDetail("APPLICATIONCONFIGTABLE", null, null, null);
        assertEquals("one row, updated", 919876543210L, record.msisdn);
        assertEquals("404450000000001", record.imsi);
    }

    @Test
    public void recordsOfSeveralTablesComeBackTyped() {
        AccessFragment access = new AccessFragment();
        access.typeName = "ACCESS";
        access.id = "ACC_1";
        access.serviceRef = "SER_1";
        access.currentType = 200;
        access.currentUrl = "aHR0cDovL3gveS4zZ3A=";
        PreviewDataFragment preview = new PreviewDataFragment();
        preview.typeName = "PREVIEW_DATA";
        preview.id = "PDR_SER_1";
        preview.pictureUri = "http://x/y.png";
        NotificationEntry entry = new NotificationEntry();
        entry.typeName = "NOTIFICATION_MAINTABLE";
        entry.id = "N1";
        entry.nextTriggerTime = 1234;
        entry.primaryDesc = "Hello";
        ServiceFragment old = service("SER_1", "1", 500);
        // The list holds two SERVICES records with the same key SER_1, type "1" first and type
        // "30" last; the later one is expected to replace the earlier row.
        helper.saveNotifications(new ArrayList<BaseRecord>(Arrays.asList(old, access, preview, entry, service("SER_1", "30", 900))));

        List services = helper.queryEntries("SERVICES", null, null, null);
        assertEquals("the same key replaces the row", 1, services.size());
        ServiceFragment service = (ServiceFragment) services.get(0);
        assertEquals("30", service.serviceTypeId);
        assertEquals("PDR_SER_1", service.pdrId);
        assertEquals(7, service.weight);
        // With a column and a value, queryEntries filters on that column; ACCESS is found here
        // through the service reference SER_1.
        AccessFragment readAccess = (AccessFragment) helper.queryEntries("ACCESS", "SERVICE_REFERENCE_ID", "SER_1", null).get(0);
        assertEquals(200, readAccess.currentType);
        // The currentUrl string is only checked to come back exactly as it was stored.
        assertEquals("aHR0cDovL3gveS4zZ3A=", readAccess.currentUrl);
        // getDetail gives a single record rather than a list; the preview is found by its PDR key,
        // which matches the service's pdrId.
        assertEquals("http://x/y.png", ((PreviewDataFragment) helper.getDetail("PREVIEW_DATA", "PDR_ID_NAME", "PDR_SER_1", null)).pictureUri);
        assertEquals("Hello", ((NotificationEntry) helper.queryEntries("NOTIFICATION_MAINTABLE", "NOTIFICATION_ID", "N1", null).get(0)).primaryDesc);

        // A record marked deleted is not stored; saving it removes the row with the same key,
        // leaving SERVICES empty.
        ServiceFragment withdrawn = service("SER_1", "30", 900);
        withdrawn.deleted = true;
        helper.saveNotifications(new ArrayList<BaseRecord>(Arrays.asList(withdrawn)));
        assertEquals(0, helper.queryEntries("SERVICES", null, null, null).size());
    }

    @Test
    public void expiredRecordsAreRemoved() throws Exception {
        // The two services differ only in validTo (1000 and 5000); the delayed task is just a
        // point to wait for, after which only the record with validTo 1000 is expected to be gone.
        helper.saveNotifications(new ArrayList<BaseRecord>(Arrays.asList(service("OLD", "1", 1000), service("NEW", "1", 5000))));
        helper.runAfterDelay(2000, () -> called[0] = true);
        Wait.until(() -> called[0]);
        List services = helper.queryEntries("SERVICES", null, null, null);
        assertEquals(1, services.size());
        assertEquals("NEW", ((ServiceFragment) services.get(0)).serviceId);
    }

    @Test
    public void unknownTableOrEmptyResultReachesTheCaller() throws Exception {
        // An unknown table gives null, not an empty list.
        assertNull(helper.queryEntries("NO_SUCH_TABLE", null, null, null));
        // On an empty table the callback still runs, with a null record; this is why the test
        // waits on called rather than on found.
        helper.getDetailAsync("SERVICES", null, capture());
        Wait.until(() -> called[0]);
        assertNull(found[0]);
    }
}
