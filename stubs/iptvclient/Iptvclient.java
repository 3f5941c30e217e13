// Stands in for the IPTV client library the app was built against, which can't be had: only the
// factory the app calls.
package iptvclient;

public class Iptvclient {

    public static ApiClient newApiClient() {
        return new ApiClient();
    }
}
