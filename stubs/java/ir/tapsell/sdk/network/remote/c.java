/* Stand-in for the Tapsell SDK's answer to a request (not served by a registry here). */
package ir.tapsell.sdk.network.remote;

public class c {
    private final int status;

    public c(int status) {
        this.status = status;
    }

    /** The status code, -1 when no answer came. */
    public Integer a() {
        return status;
    }

    /** True for a 2xx answer. */
    public boolean d() {
        return status >= 200 && status < 300;
    }
}
