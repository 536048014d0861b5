/*
 * Groups a series key, display name and optional logo with its episode list. Equality and hashing
 * run over all four fields.
 */
package app.ui2;

import java.util.List;

import app.task.HashUtils;

/** A series with its episodes. */
public final class SeriesGroup {
    public final String key;
    public final String name;
    public final String logo;
    public final List episodes;

    /**
     * key, name and episodes are passed to r4.f_2.e with their field names; logo is not, so it may
     * be null.
     */
    public SeriesGroup(String key, String name, String logo, List episodes) {
        r4.f_2.e(key, "key");
        r4.f_2.e(name, "name");
        r4.f_2.e(episodes, "episodes");
        this.key = key;
        this.name = name;
        this.logo = logo;
        this.episodes = episodes;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeriesGroup)) {
            return false;
        }
        SeriesGroup other = (SeriesGroup) obj;
        if (!r4.f_2.a(this.key, other.key)) {
            return false;
        }
        if (!r4.f_2.a(this.name, other.name)) {
            return false;
        }
        if (!r4.f_2.a(this.logo, other.logo)) {
            return false;
        }
        if (!r4.f_2.a(this.episodes, other.episodes)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // key is dereferenced directly, and name and logo are folded in through HashUtils.mix. The
        // episodes list hash is added last, so changing the list's contents changes the hash.
        return this.episodes.hashCode() + HashUtils.mix(HashUtils.mix(this.key.hashCode() * 31, 31, this.name), 31, this.logo);
    }

    public String toString() {
        String str = this.key;
        String str2 = this.name;
        return HashUtils.builder("SeriesGroup(key=", str, ", name=", str2, ", logo=").append(this.logo).append(", episodes=").append(this.episodes).append(")").toString();
    }
}
