/*
 * Immutable contact card holding name, phone, WhatsApp, Telegram and email strings, any of which
 * may be null. It implements Serializable, so it can be written with Java serialization. equals
 * and hashCode use all five fields in declaration order, which keeps instances that compare equal
 * hashing equally.
 */
package app.ui2;

import app.task.HashUtils;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/** Reseller contact card. */
public final class ResellerContact implements Serializable {
    public final String name;
    public final String phone;
    public final String whatsapp;
    public final String telegram;
    public final String email;
    public ResellerContact(String name, String phone, String whatsapp, String telegram, String email) {
        this.name = name;
        this.phone = phone;
        this.whatsapp = whatsapp;
        this.telegram = telegram;
        this.email = email;
    }

    /**
     * Each string is compared with Intrinsics.areEqual, which counts two nulls as equal, and the
     * first difference returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResellerContact)) {
            return false;
        }
        ResellerContact resellerContact = (ResellerContact) o;
        if (!Intrinsics.areEqual(this.name, resellerContact.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.phone, resellerContact.phone)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.whatsapp, resellerContact.whatsapp)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.telegram, resellerContact.telegram)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.email, resellerContact.email)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        String str = this.name;
        // Every field is null-tolerant, and a null contributes 0 to the chain. For example, a card
        // with all five fields null hashes to 0.
        int iHashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.phone;
        int iHashCode2 = (iHashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.whatsapp;
        int iHashCode3 = (iHashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.telegram;
        int iHashCode4 = (iHashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.email;
        // email is added last without a trailing multiply, which matches the usual 31-based chain.
        return iHashCode4 + (str5 != null ? str5.hashCode() : 0);
    }

    public String toString() {
        // The output starts with ResellerContact( and lists the fields in declaration order. The
        // later fields go through HashUtils helpers.
        StringBuilder sb = new StringBuilder("ResellerContact(name=");
        sb.append(this.name);
        sb.append(", phone=");
        sb.append(this.phone);
        sb.append(", whatsapp=");
        HashUtils.appendAll(sb, this.whatsapp, ", telegram=", this.telegram, ", email=");
        return HashUtils.appendAndBuild(sb, this.email, ")");
    }
}
