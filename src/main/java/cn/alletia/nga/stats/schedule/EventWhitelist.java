/*
 * Names the event keys that StatReporter.flushCounters stores at priority 2; any other key goes to
 * priority 3. isWhitelisted checks only whether the key is present, so the number stored for each
 * name is never consulted.
 */
package cn.alletia.nga.stats.schedule;

import java.util.HashMap;
import java.util.Map;

final class EventWhitelist {

    private final static Map<String, Integer> whitelist = new HashMap<String, Integer>();

    static {
        whitelist.put("startup", 2);
        whitelist.put("err_uuid", 2);
        whitelist.put("activate", 2);
        whitelist.put("msg_request", 2);
        whitelist.put("btn_down", 2);
        whitelist.put("btn_delete", 2);
        whitelist.put("downsuccess", 2);
        whitelist.put("downloadfailed", 2);
        whitelist.put("breakdown", 2);
        whitelist.put("jnibreakdown", 2);
        whitelist.put("btn_play", 2);
        whitelist.put("detail_game", 2);
        whitelist.put("ipc_conn", 2);
    }

    public static boolean isWhitelisted(String event) {
        Integer level = whitelist.get(event);
        return level != null;
    }

}
