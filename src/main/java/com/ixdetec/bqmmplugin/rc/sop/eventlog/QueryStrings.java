/*
 * Joins a map into "key=value" pairs separated by "&", either in map order or sorted by key, and
 * tests strings for emptiness.
 */
package com.ixdetec.bqmmplugin.rc.sop.eventlog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QueryStrings {

    public static boolean isEmpty(final String str)
    {
        // True for null or ""; a string made only of spaces is not empty.
        return (str == null || str.length() < 1);
    }

    public static String joinParams(final Map<String, String> params)
    {
        // Unsorted: the pairs follow the map's own iteration order.
        return QueryStrings.joinParamsOrdered(params, false);
    }

    public static String joinParamsOrdered(final Map<String, String> params, boolean ordered)
    {
        // A null map gives "", the same as an empty one.
        if (params == null) {
            return "";
        }

        StringBuilder requestUrl = new StringBuilder();

        if (ordered) {
            List<String> sortedKeys=  new ArrayList<String>();
            sortedKeys.addAll(params.keySet());
            // Uses natural String order, so {b=2, a=1} becomes "a=1&b=2".
            Collections.sort(sortedKeys);
            for (String key : sortedKeys) {
                requestUrl.append(key).append("=").append(params.get(key)).append("&");
            }
        } else {
            for (String key : params.keySet()) {
                requestUrl.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        // drop the trailing "&"
        if (requestUrl.length() > 0) {
            requestUrl.delete(requestUrl.length() - 1, requestUrl.length());
        }
        return requestUrl.toString();
    }

}
