/* Stand-in for the Tapsell SDK's queued request (not served by a registry here): where it goes and what it carries. */
package ir.tapsell.sdk.network.b;

public class a {
    public String url;
    public String body;

    public a(String url, String body) {
        this.url = url;
        this.body = body;
    }
}
