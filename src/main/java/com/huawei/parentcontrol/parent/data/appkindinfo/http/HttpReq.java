/*
 * Collects the parts of an HTTP request (protocol, method, host, port, path, fragment, headers and
 * query parameters) for HttpClient to assemble into a URL and a connection. Headers and parameters
 * are kept in hash maps keyed by name, where the first value given for a name is kept. They are
 * handed out as name-sorted lists, so the query string has a stable order. Setters can URL-encode
 * the host, path and parameters as UTF-8, while the getters HttpClient reads are package-private.
 */
package com.huawei.parentcontrol.parent.data.appkindinfo.http;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpReq {
    private static final String TAG = HttpReq.class.getSimpleName();

    private static final String URL_ENCODE = "UTF-8";

    private Map<String, NameValuePair> mHeaders = new HashMap<String, NameValuePair>();

    /**
     * Keyed by the stored name, which for parameters added with encoding is the encoded name.
     */
    private Map<String, NameValuePair> mQueries = new HashMap<String, NameValuePair>();

    private String mProtocol = HTTP;

    private String mMethod = HTTP_GET;

    private String mHost = "";

    /**
     * Stays empty until setPort is called, and HttpClient omits the port while it is empty.
     */
    private String mPort = "";

    private String mFile = "";

    private String mRef = "";

    public HttpReq() {

    }

    private void addNameValuePair(Map<String, NameValuePair> map, String name, String value) {
        // A repeated name is ignored, so the first value added wins: adding a=1 and then a=2 keeps
        // a=1.
        if (map.containsKey(name)) {
            return;
        }
        map.put(name, new NameValuePair(name, value));
    }

    /**
     * Copies the map's values, skips null pairs and sorts by name so the result does not depend on
     * HashMap iteration order; a null map yields an empty list.
     */
    private List<NameValuePair> getNameValuePairList(Map<String, NameValuePair> map) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (map == null) {
            return list;
        }
        Set<Entry<String, NameValuePair>> entry = map.entrySet();
        Iterator<Entry<String, NameValuePair>> iterator = entry.iterator();
        while (iterator.hasNext()) {
            NameValuePair pair = iterator.next().getValue();
            if (pair == null) {
                continue;
            }
            list.add(pair);
        }
        list.sort(NameComparator.NAME_COMPARATOR);// android N 新增
        return list;
    }

    /**
     * Encodes each slash-separated segment on its own so the slashes stay literal; for example a/b
     * c becomes /a/b+c, since URLEncoder turns a space into a plus.
     */
    private String urlEncodeFile(String name) {
        if (StringUtils.isEmptyString(name)) {
            return "/";
        }
        StringBuffer sb = new StringBuffer();
        String[] path = name.split("/");
        // split drops trailing empty strings, so input made only of slashes gives an empty array
        // and maps to a single slash.
        if (path.length < 1) {
            sb.append("/");
            return sb.toString();
        }
        try {
            for (String value : path) {
                sb.append("/").append(URLEncoder.encode(value, URL_ENCODE));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "UnsupportedEncodingException :" + e);
            return null;
        }
        return sb.toString();
    }

    /**
     * When encoding fails the parameter is logged and not added at all.
     */
    public void addParam(String name, String value, boolean urlEncode) {
        if (urlEncode) {
            try {
                String encodedName = URLEncoder.encode(name, URL_ENCODE);
                String encodedValue = URLEncoder.encode(value, URL_ENCODE);
                addNameValuePair(mQueries, encodedName, encodedValue);
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, "addParam error name is " + name + " value is " + value + " :"
                        + e);
                return;
            }
        } else {
            addNameValuePair(mQueries, name, value);
        }
    }

    String getFile() {
        return mFile;
    }

    List<NameValuePair> getHeaderList() {
        return getNameValuePairList(mHeaders);
    }

    String getHost() {
        return mHost;
    }

    String getMethod() {
        return mMethod;
    }

    /**
     * Returns the map's live values view in hash order, unlike the sorted list prepareQueries
     * uses.
     */
    public Collection<NameValuePair> getParam() {
        return mQueries.values();

    }

    String getPort() {
        return mPort;
    }

    String getProtocol() {
        return mProtocol;
    }

    String getQueries() {
        return prepareQueries();
    }

    String getRef() {
        return mRef;
    }

    /**
     * Joins the sorted pairs as name=value separated by &, then removes the trailing &; parameters
     * b=2 and a=1 give a=1&b=2, and no parameters give an empty string.
     */
    protected String prepareQueries() {
        StringBuilder sb = new StringBuilder();
        List<NameValuePair> list = getNameValuePairList(mQueries);
        boolean appendBegin = false;
        for (NameValuePair query : list) {
            sb.append(query.getName()).append("=").append(query.getValue()).append("&");
            appendBegin = true;
        }
        if (appendBegin) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public void setFile(String file, boolean urlEncode) {
        if (!urlEncode) {
            mFile = file;
        } else {
            mFile = urlEncodeFile(file);
        }
    }

    /**
     * If encoding fails, the unencoded host is stored instead.
     */
    public void setHost(String host, boolean urlEncode) {
        if (!urlEncode) {
            mHost = host;
        } else {
            try {
                host = URLEncoder.encode(host, URL_ENCODE);
                mHost = host;
            } catch (UnsupportedEncodingException e) {
                mHost = host;
            }
        }
    }

    /**
     * Stored as text, so setPort(8080) stores 8080, which HttpClient appends after a colon.
     */
    public void setPort(int port) {
        mPort = String.valueOf(port);
    }

    public static final String HTTP = "http";

    public static final String HTTP_GET = "GET";

    public static final String HTTP_HEAD = "HEAD";

    public static class NameValuePair {
        String mName;

        String mValue;

        NameValuePair(String name, String value) {
            mName = name;
            mValue = value;
        }

        public String getName() {
            return mName;
        }

        public String getValue() {
            return mValue;
        }
    }
}
