/*
 * Serializable value type for one cast member, with equals, hashCode and toString built over its
 * three fields: name, character and photoUrl.
 */
package app.ui2;

import java.io.Serializable;

import app.task.HashUtils;

/** One member of a movie or series cast. {@code character} and {@code photoUrl} may be null. */
public final class CastMember implements Serializable {
    public final String name;
    public final String character;
    public final String photoUrl;

    public CastMember(String name, String character, String photoUrl) {
        this.name = name;
        this.character = character;
        this.photoUrl = photoUrl;
    }

    /**
     * Compares name, then character, then photoUrl through r4.f_2.a. The first mismatch returns
     * false.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CastMember)) {
            return false;
        }
        CastMember other = (CastMember) obj;
        if (!r4.f_2.a(this.name, other.name)) {
            return false;
        }
        if (!r4.f_2.a(this.character, other.character)) {
            return false;
        }
        if (!r4.f_2.a(this.photoUrl, other.photoUrl)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // name is dereferenced directly, so a null name throws here. For name hash h with both
        // other fields null, the result is h*31*31 = h*961.
        int result = this.name.hashCode() * 31;
        String character = this.character;
        // A null character or photoUrl adds 0, so null and absent values hash the same.
        result = (result + (character == null ? 0 : character.hashCode())) * 31;
        String photoUrl = this.photoUrl;
        return result + (photoUrl != null ? photoUrl.hashCode() : 0);
    }

    public String toString() {
        return HashUtils.finish(HashUtils.builder("CastMember(name=", this.name, ", character=", this.character, ", photoUrl="), this.photoUrl, ")");
    }
}
