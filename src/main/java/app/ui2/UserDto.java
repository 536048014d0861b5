/*
 * Immutable user value of id, name and email, with equality, hash and text over all three.
 */
package app.ui2;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class UserDto {
    public final String email;
    public final int id;
    public final String name;

    public UserDto(int id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserDto)) {
            return false;
        }
        UserDto userDto = (UserDto) obj;
        if (this.id != userDto.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, userDto.name)) {
            return false;
        }
        return Intrinsics.areEqual(this.email, userDto.email);
    }

    public final int hashCode() {
        // Needs a non-null email, because its hashCode is called directly. name is folded in by
        // HashUtils.mix after id times 31.
        return this.email.hashCode() + HashUtils.mix(this.id * 31, 31, this.name);
    }

    public final String toString() {
        // Renders as UserDto(id=..., name=..., email=...), with HashUtils.appendLast adding the
        // email and the closing bracket.
        return HashUtils.appendLast(new StringBuilder("UserDto(id=").append(this.id).append(", name=").append(this.name).append(", email="), this.email, ")");
    }
}
