package app.ui2;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** User agent and referer to send when opening a stream. */
public final class StreamHeaders {

    public static final StreamHeaders DEFAULT = new StreamHeaders("VLC/3.0.20 LibVLC/3.0.20", "");

    public final String userAgent;
    public final String referer;

    public StreamHeaders(String userAgent, String referer) {
        r4.f_2.e(referer, "referer");
        this.userAgent = userAgent;
        this.referer = referer;
    }

    /** The headers a channel asks for: its own user agent (VLC's when it has none) and referer. */
    public static StreamHeaders forChannel(Channel channel) {
        String agent = channel.userAgent.trim();
        return new StreamHeaders(agent.isEmpty() ? DEFAULT.userAgent : agent, channel.referer.trim());
    }

    /** LibVLC option strings for these headers: none for the defaults, otherwise the user agent plus
     *  the referrer when one is set. */
    public final f4.c_2 toVlcOptions() {
        f4.c_2 out = new f4.c_2(10);
        if (!equals(DEFAULT)) {
            out.add(":http-user-agent=".concat(this.userAgent));
            String ref = this.referer;
            if (!x4.k_2.J(ref)) {
                out.add(":http-referrer=".concat(ref));
            }
        }
        return android.support.v4.media.session.a_2.c(out);
    }

    /** HTTP request headers: the caller's defaults plus a Referer when one is set. Returns
     *  {@code defaults} unchanged when there is no referer. */
    public final Map withReferer(Map defaults) {
        r4.f_2.e(defaults, "defaults");
        String ref = this.referer;
        if (x4.k_2.J(ref)) {
            return defaults;
        }
        d4.c_2 refEntry = new d4.c_2("Referer", ref);
        if (defaults.isEmpty()) {
            return e4.x_2.S(refEntry);
        }
        AbstractMap mutable = new LinkedHashMap<>(defaults);
        mutable.put("Referer", ref);
        return mutable;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamHeaders)) {
            return false;
        }
        StreamHeaders other = (StreamHeaders) obj;
        if (!r4.f_2.a(this.userAgent, other.userAgent)) {
            return false;
        }
        if (!r4.f_2.a(this.referer, other.referer)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.referer.hashCode() + (this.userAgent.hashCode() * 31);
    }

    public String toString() {
        return "StreamHeaders(userAgent=" + this.userAgent + ", referer=" + this.referer + ")";
    }
}
