/*
 * Drives AdResponseHandler and AdConfigs directly with hand-written server answers, recording each
 * outcome as success or as fail plus its message. Each answer sets a fresh Recorder on the shared
 * feed properties, so platform work the handler starts has a listener to call. The handler is
 * called straight through onResponse, with no network involved.
 */
package cn.alletia.nga.ad;

import static cn.alletia.nga.TestSupport.*;
import static org.junit.Assert.*;

import cn.alletia.nga.net.core.HttpResponse;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAFeedProperties;
import cn.alletia.nga.properties.NGAVideoProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private final List<String> outcomes = new ArrayList<>();
    private final NGAFeedProperties properties = new NGAFeedProperties(activity(), APP_ID, "rules");

    /**
     * Synchronized because success may be reported from another thread, which is why the second
     * test awaits it.
     */
    private synchronized void add(String outcome) {
        outcomes.add(outcome);
    }

    private synchronized boolean has(String outcome) {
        return outcomes.contains(outcome);
    }

    private void answer(int status, String body) throws Exception {
        properties.setListener(new cn.alletia.nga.TestSupport.Recorder());
        new AdResponseHandler(sdk(), properties, new AdListener() {
            @Override
            public void onSuccess() {
                add("success");
            }

            @Override
            public void onFail(Throwable t) {
                add("fail " + t.getMessage());
            }
        }).onResponse(new HttpResponse(status, body));
    }

    @Test
    public void responseHandlerFailsOnBadAnswers() throws Exception {
        // Outcomes arrive in the order of the answers: a 500 status, a body lacking seatbids, no
        // entries at all, a seatbid that is not an object, and only a 3rdsdks entry of a platform
        // id the handler skips.
        answer(500, "{}");
        answer(200, "{\"data\":{\"3rdsdks\":[]}}");
        answer(200, "{\"data\":{\"3rdsdks\":[],\"seatbids\":[]}}");
        answer(200, "{\"data\":{\"3rdsdks\":[],\"seatbids\":[1]}}");
        answer(200, "{\"data\":{\"3rdsdks\":[{\"platformId\":7}],\"seatbids\":[]}}");
        assertEquals("fail http respone error.", outcomes.get(0));
        assertTrue(outcomes.get(1).startsWith("fail "));
        assertEquals("fail no ad return", outcomes.get(2));
        assertTrue(outcomes.get(3).startsWith("fail "));
        assertEquals("fail no ad return", outcomes.get(4));
    }

    @Test
    public void responseHandlerPrefersSeatbidsAndSkipsOtherPlatforms() throws Exception {
        // With both a seatbid and a 3rdsdks entry, the handler picks TIT from the seatbid.
        answer(200, "{\"data\":{\"3rdsdks\":[{\"platformId\":1,\"slotId\":\"s\"}],\"seatbids\":[{\"title\":\"t\"}]}}");
        await(() -> has("success"));
        assertEquals(AdConfigs.Platform.TIT.getId(), AdConfigs.from(properties).getPlatformId());

        outcomes.clear();
        // The platform id 7 entry is passed over and slot s of the next entry is chosen. One
        // outcome in the list shows success was reported exactly once.
        answer(200, "{\"data\":{\"3rdsdks\":[{\"platformId\":7},{\"platformId\":1,\"slotId\":\"s\"}],\"seatbids\":[]}}");
        await(() -> has("success"));
        assertEquals("s", AdConfigs.from(properties).getSlotId());
        assertEquals(1, outcomes.size());
    }

    @Test
    public void adConfigsChooseAnEntryAndResolveTheAdType() throws Exception {
        AdConfigs configs = new AdConfigs(properties);
        configs.parse(new JSONObject("{\"data\":{\"3rdsdks\":[{\"slotId\":\"a\"},{\"slotId\":\"b\",\"bid\":\"9\",\"subType\":6}],\"seatbids\":[]}}"));
        // Index 1 picks the second 3rdsdks entry, so slot b, bid 9 and subType 6 are read from it,
        // and resolveAdType keeps the given subtype.
        configs.setPlatform(AdConfigs.Platform.AFP, 1);
        assertEquals("b", configs.getSlotId());
        assertEquals("9", configs.getBid());
        assertEquals(6, AdConfigs.resolveAdType(properties, configs.getSubType()));
        try {
            // Index 0 into an empty seatbids array must throw JSONException.
            configs.setPlatform(AdConfigs.Platform.TIT, 0);
            fail("no seatbid to choose");
        } catch (JSONException expected) {
        }

        assertNotSame(AdConfigs.from(properties), AdConfigs.from(properties));
        properties.setExtraData(configs);
        assertSame(configs, AdConfigs.from(properties));
        // With no subtype, the type follows the properties class: 1 for a banner, 5 for a video,
        // even with a null activity.
        assertEquals(1, AdConfigs.resolveAdType(new NGABannerProperties(null, APP_ID, "p", null), null));
        assertEquals(5, AdConfigs.resolveAdType(new NGAVideoProperties(null, APP_ID, "p"), null));
    }
}
