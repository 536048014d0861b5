/*
 * Serializable value type for a message from the server, carrying an id, kind, title and body plus
 * playlist title, expiry text and contact. equals, hashCode and toString cover all seven fields.
 */
package app.ui2;

import java.io.Serializable;

public final class ServerMessage implements Serializable {

    public final String id;

    public final String kind;

    public final String title;

    public final String body;

    public final String playlistTitle;

    public final String expiredAt;

    public final ResellerContact contact;

    public ServerMessage(String id, String kind, String title, String body, String playlistTitle, String expiredAt, ResellerContact contact) {
        this.id = id;
        this.kind = kind;
        this.title = title;
        this.body = body;
        this.playlistTitle = playlistTitle;
        this.expiredAt = expiredAt;
        this.contact = contact;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerMessage)) {
            return false;
        }
        ServerMessage serverMessage = (ServerMessage) obj;
        // All seven fields must match, including contact, which is compared through its own
        // equals.
        return r4.f_2.a(this.id, serverMessage.id) && r4.f_2.a(this.kind, serverMessage.kind) && r4.f_2.a(this.title, serverMessage.title) && r4.f_2.a(this.body, serverMessage.body) && r4.f_2.a(this.playlistTitle, serverMessage.playlistTitle) && r4.f_2.a(this.expiredAt, serverMessage.expiredAt) && r4.f_2.a(this.contact, serverMessage.contact);
    }

    public final int hashCode() {
        // id.hashCode() is called directly, so id must be non-null for hashing. Only the last
        // three fields are null-checked below, and each contributes 0 when null.
        int hash = a0.g_2.f(a0.g_2.f(a0.g_2.f(this.id.hashCode() * 31, 31, this.kind), 31, this.title), 31, this.body);
        String playlistTitle = this.playlistTitle;
        // Each step adds the field's hash and then multiplies by 31, so swapping two field values
        // changes the result.
        int hash2 = (hash + (playlistTitle == null ? 0 : playlistTitle.hashCode())) * 31;
        String expiredAt = this.expiredAt;
        int hash3 = (hash2 + (expiredAt == null ? 0 : expiredAt.hashCode())) * 31;
        ResellerContact contact = this.contact;
        return hash3 + (contact != null ? contact.hashCode() : 0);
    }

    public final String toString() {
        StringBuilder builder = a0.g_2.r("ServerMessage(id=", this.id, ", kind=", this.kind, ", title=");
        a0.g_2.y(builder, this.title, ", body=", this.body, ", playlistTitle=");
        a0.g_2.y(builder, this.playlistTitle, ", expiredAt=", this.expiredAt, ", contact=");
        // contact is appended through its own toString, or as "null" when absent.
        builder.append(this.contact);
        builder.append(")");
        return builder.toString();
    }
}
