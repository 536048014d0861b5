/*
 * Immutable record of one channel entry: identity and display text, the stream url, DRM scheme and
 * license, header values, and a number, a rating and an added timestamp. One constructor stores
 * all sixteen values as given. A second constructor fills masked arguments with empty or zero
 * defaults and derives initials from the name. copy rebuilds an instance where only logo and
 * number can change. Equality, hashing and the text form cover every field.
 */
package app.ui2;

import app.kotlin.Intrinsics;

import java.io.Serializable;

public final class Channel implements Serializable {

public final String id;
public final String name;
public final String group;
public final String url;
public final String logo;
public final String kind;
public final String description;
public final String tvgId;
public final String initials;
public final int number;
public final double rating;
public final long addedTs;
public final String drmScheme;
public final String drmLicense;
public final String userAgent;
public final String referer;

/**
 * Stores every value unchanged; initials is the only reference parameter not passed to
 * Intrinsics.e here.
 */
public Channel(String id, String name, String group, String url, String logo, String kind, String description, String tvgId, String initials, int number, double rating, long addedTs, String drmScheme, String drmLicense, String userAgent, String referer) {
   super();
   Intrinsics.e(id, "id");
   Intrinsics.e(name, "name");
   Intrinsics.e(group, "group");
   Intrinsics.e(url, "url");
   Intrinsics.e(logo, "logo");
   Intrinsics.e(kind, "kind");
   Intrinsics.e(description, "description");
   Intrinsics.e(tvgId, "tvgId");
   Intrinsics.e(drmScheme, "drmScheme");
   Intrinsics.e(drmLicense, "drmLicense");
   Intrinsics.e(userAgent, "userAgent");
   Intrinsics.e(referer, "referer");
   this.id = id;
   this.name = name;
   this.group = group;
   this.url = url;
   this.logo = logo;
   this.kind = kind;
   this.description = description;
   this.tvgId = tvgId;
   this.initials = initials;
   this.number = number;
   this.rating = rating;
   this.addedTs = addedTs;
   this.drmScheme = drmScheme;
   this.drmLicense = drmLicense;
   this.userAgent = userAgent;
   this.referer = referer;
}

/**
 * Fills the masked optional arguments with their defaults; initials always come from the name.
 */
public Channel(String id, String name, String group, String url, String logo, String kind, String description, String tvgId, int number, double rating, long addedTs, String drmScheme, String drmLicense, String userAgent, String referer, int mask) {
   // Each mask bit swaps one argument for its default: 64 description, 128 tvgId, 512 number, 1024
   // rating, 2048 addedTs, 4096 drmScheme, 8192 drmLicense, 16384 userAgent and 32768 referer. For
   // example, mask 192 (64 + 128) blanks description and tvgId and keeps the rest. Bits below 64
   // are not read here, so id, name, group, url, logo and kind are always taken as passed.
   this(id, name, group, url, logo, kind, ((mask & 64) != 0 ? "" : description), ((mask & 128) != 0 ? "" : tvgId), Abbreviator.toInitials(name), ((mask & 512) != 0 ? 0 : number), ((mask & 1024) != 0 ? 0.0 : rating), ((mask & 2048) != 0 ? 0L : addedTs), ((mask & 4096) != 0 ? "" : drmScheme), ((mask & 8192) != 0 ? "" : drmLicense), ((mask & 16384) != 0 ? "" : userAgent), ((mask & 32768) != 0 ? "" : referer));
}

/**
 * Copies the channel; masked bits keep the original logo (16) or number (512).
 */
public static Channel copy(Channel channel, String logo, int number, int mask) {
   // Every field except logo and number is carried over from the source. Initials are copied as
   // stored and are not recomputed from the name.
   String id = channel.id;
   String name = channel.name;
   String group = channel.group;
   String url = channel.url;
   // When bit 16 is set the logo argument is ignored. For example, copy(c, null, 5, 16) keeps
   // c.logo and sets number to 5.
   String newLogo = (mask & 16) != 0 ? channel.logo : logo;
   String kind = channel.kind;
   String description = channel.description;
   String tvgId = channel.tvgId;
   String initials = channel.initials;
   int newNumber = (mask & 512) != 0 ? channel.number : number;
   double rating = channel.rating;
   long addedTs = channel.addedTs;
   String drmScheme = channel.drmScheme;
   String drmLicense = channel.drmLicense;
   String userAgent = channel.userAgent;
   String referer = channel.referer;
   channel.getClass();
   Intrinsics.e(id, "id");
   Intrinsics.e(name, "name");
   Intrinsics.e(group, "group");
   Intrinsics.e(url, "url");
   Intrinsics.e(newLogo, "logo");
   Intrinsics.e(kind, "kind");
   Intrinsics.e(description, "description");
   Intrinsics.e(tvgId, "tvgId");
   Intrinsics.e(initials, "initials");
   Intrinsics.e(drmScheme, "drmScheme");
   Intrinsics.e(drmLicense, "drmLicense");
   Intrinsics.e(userAgent, "userAgent");
   Intrinsics.e(referer, "referer");
   return new Channel(id, name, group, url, newLogo, kind, description, tvgId, initials, newNumber, rating, addedTs, drmScheme, drmLicense, userAgent, referer);
}

  @Override
public final boolean equals(Object obj) {
   if (this == obj) { return true; }
   if (obj instanceof Channel == false) { return false; }
   Channel that = (Channel) obj;
   if (!Intrinsics.areEqual(this.id, that.id)) { return false; }
   if (!Intrinsics.areEqual(this.name, that.name)) { return false; }
   if (!Intrinsics.areEqual(this.group, that.group)) { return false; }
   if (!Intrinsics.areEqual(this.url, that.url)) { return false; }
   if (!Intrinsics.areEqual(this.logo, that.logo)) { return false; }
   if (!Intrinsics.areEqual(this.kind, that.kind)) { return false; }
   if (!Intrinsics.areEqual(this.description, that.description)) { return false; }
   if (!Intrinsics.areEqual(this.tvgId, that.tvgId)) { return false; }
   if (!Intrinsics.areEqual(this.initials, that.initials)) { return false; }
   if (this.number != that.number) { return false; }
   // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==. This
   // keeps equals consistent with the Double hash used in hashCode.
   if (Double.compare(this.rating, that.rating) != 0) { return false; }
   if (this.addedTs != that.addedTs) { return false; }
   if (!Intrinsics.areEqual(this.drmScheme, that.drmScheme)) { return false; }
   if (!Intrinsics.areEqual(this.drmLicense, that.drmLicense)) { return false; }
   if (!Intrinsics.areEqual(this.userAgent, that.userAgent)) { return false; }
   return Intrinsics.areEqual(this.referer, that.referer);
}

  @Override
public final int hashCode() {
   int hash;
   // A standard 31-multiplier chain over the fields in declaration order, with the Double and Long
   // hashes reducing the 64-bit values to int. Every string field is dereferenced, so a null one
   // would throw NullPointerException here.
   hash = ((((((((((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.group.hashCode()) * 31 + this.url.hashCode()) * 31 + this.logo.hashCode()) * 31 + this.kind.hashCode()) * 31 + this.description.hashCode()) * 31 + this.tvgId.hashCode()) * 31 + this.initials.hashCode()) * 31 + this.number) * 31 + Double.valueOf(this.rating).hashCode()) * 31 + Long.valueOf(this.addedTs).hashCode();
   // Continues the same chain with the four trailing string fields. Splitting it into two
   // statements does not change the result.
   return ((((hash * 31 + this.drmScheme.hashCode()) * 31 + this.drmLicense.hashCode()) * 31 + this.userAgent.hashCode()) * 31 + this.referer.hashCode());
}

  @Override
public final String toString() {
   // The text lists every field, including drmLicense and the header values.
   StringBuilder result = new StringBuilder("Channel(id=");
   result.append(this.id);
   result.append(", name=");
   result.append(this.name);
   result.append(", group=");
   result.append(this.group);
   result.append(", url=");
   result.append(this.url);
   result.append(", logo=");
   result.append(this.logo);
   result.append(", kind=");
   result.append(this.kind);
   result.append(", description=");
   result.append(this.description);
   result.append(", tvgId=");
   result.append(this.tvgId);
   result.append(", initials=");
   result.append(this.initials);
   result.append(", number=");
   result.append(this.number);
   result.append(", rating=");
   result.append(this.rating);
   result.append(", addedTs=");
   result.append(this.addedTs);
   result.append(", drmScheme=");
   result.append(this.drmScheme);
   result.append(", drmLicense=");
   result.append(this.drmLicense);
   result.append(", userAgent=");
   result.append(this.userAgent);
   result.append(", referer=");
   result.append(this.referer);
   result.append(")");
   return result.toString();
}
}
